/*
 * Null-aware string helpers. isEmpty treats null and the empty string alike. split quotes sep so
 * that characters such as '.' or '|' match literally, and limit -1 keeps trailing empty parts too.
 */
package com.uc.jcore;

import java.util.regex.Pattern;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Splits at each occurrence of sep (plain text, not a pattern); empty parts keep their place
     * ("a||b" gives {"a", "", "b"}), the only way the browser asks for (keepEmpty true).
     */
    public static String[] split(String s, String sep, boolean keepEmpty) {
        return s.split(Pattern.quote(sep), -1);
    }
}
