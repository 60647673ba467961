/*
 * Lists a fixed table of search engines and builds query URLs from it. An engine's index is its
 * position in the table. When a call names no valid engine, the stored setting picks one.
 */
package com.uc.core;

import common.data.model.BookmarkEntry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * The search engines offered to the user; the chosen one is the "uc_pref_search_engine" setting.
 */
public class SearchEngineManager {
    /**
     * Pairs of name and query prefix: engine i's name is at 2i and its prefix at 2i+1.
     */
    private static final String[] ENGINES = {
            "Google", "https://www.google.com/search?q=",
            "Bing", "https://www.bing.com/search?q=",
            "Baidu", "https://www.baidu.com/s?wd=" };

    /** Rows with the engine's name as title and its query address as url. */
    public Vector<BookmarkEntry> getEngines() {
        Vector<BookmarkEntry> engines = new Vector<BookmarkEntry>();
        for (int i = 0; i < ENGINES.length; i += 2) {
            BookmarkEntry e = new BookmarkEntry();
            // The id is the engine index, 0 to 2.
            e.id = i / 2;
            e.title = ENGINES[i];
            e.url = ENGINES[i + 1];
            engines.add(e);
        }
        return engines;
    }

    public int getSelectedIndex() {
        try {
            int index = Integer.parseInt(AppSettings.getInstance().getValue("uc_pref_search_engine"));
            // An out-of-range value falls back to engine 0. A non-numeric value does too,
            // including null, for which parseInt also throws NumberFormatException.
            return index >= 0 && index < ENGINES.length / 2 ? index : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String buildSearchUrl(String keyword, byte engine) {
        // Any engine value outside 0..2, such as -1, means the stored setting is used.
        int index = engine >= 0 && engine < ENGINES.length / 2 ? engine : getSelectedIndex();
        try {
            // The keyword is URL-encoded as UTF-8, so spaces become + and other special characters
            // become %XX escapes.
            return ENGINES[index * 2 + 1] + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this fallback with the raw keyword does not
            // run in practice.
            return ENGINES[index * 2 + 1] + keyword;
        }
    }
}
