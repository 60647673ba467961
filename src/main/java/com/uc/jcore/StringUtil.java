package com.uc.jcore;

import java.util.ArrayList;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Splits at each occurrence of sep (plain text, not a pattern). With keepEmpty, empty parts
     * keep their place, so "a||b" gives {"a", "", "b"}.
     */
    public static String[] split(String s, String sep, boolean keepEmpty) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        while (true) {
            int end = s.indexOf(sep, start);
            String part = end < 0 ? s.substring(start) : s.substring(start, end);
            if (keepEmpty || part.length() > 0) {
                parts.add(part);
            }
            if (end < 0) {
                return parts.toArray(new String[parts.size()]);
            }
            start = end + sep.length();
        }
    }
}
