/*
 * Reads and writes string settings in the SharedPreferences it is given, and supplies a built-in
 * default for each known key. DEFAULTS is a flat list of key/value pairs that is folded into one
 * shared map when the class loads. getValue falls back to that map, setValue queues a write, and
 * save commits. Every value is a string, so callers parse numbers and flags themselves.
 */
package com.uc.model;

import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The browser's key/value settings, kept in SharedPreferences. Every key that the code reads has a
 * default, so readers never get null.
 */
public class PreferenceStore {
    /** the browser's server; ActivityDebug can point each service elsewhere */
    private static final String SERVER = "http://127.0.0.1:8080";
    /**
     * Even indexes are keys and the next odd index holds that key's value: index 0
     * "uc_full_screen" pairs with index 1 "0". The length must stay even, or the loop below reads
     * one past the end.
     */
    private static final String[] DEFAULTS = {
            "uc_full_screen", "0", "sys_title_bar_fullscreen", "0", "uc_pref_titlebar_fullscreen", "0",
            "pop_button_fullscreen", "1", "uc_pref_night_mode", "0", "uc_pref_night_mode_brightness", "75",
            "uc_pref_novel_mode", "0", "uc_pref_page_up_down_location", "2", "uc_pref_picture_quality", "2",
            "bak_pic_quality", "2", "uc_pref_download_task_count", "3", "bak_dl_task_count", "3",
            "uc_pref_word_subsection", "1", "bak_page_size", "1", "uc_pref_preread_total", "0",
            "pre_read_flag", "1", "bak_prerede_type", "1", "uc_pref_skin_index", "-1",
            "uc_pref_browser_model", "1", "uc_pref_auto_landscape_lock", "0", "uc_pref_wifi_mode", "0",
            "uc_pref_website_security_hint", "0", "uc_pref_download_in_background", "0",
            "uc_pref_download_app", "0", "uc_pref_download_ask_name", "0", "uc_pref_save_psw_juc", "1",
            // under /sdcard, the storage that the file chooser and the file manager browse
            "uc_pref_download_path", "/sdcard/Download/",
            "never_tips_exit", "0", "should_show_zoom_mode_tips", "true", "should_show_novel_mode_tips", "1",
            "should_show_page_up_down_mode_tips", "1", "should_show_nightmode_tips", "1", "show_avatar", "0",
            "uc_pref_mynavi_line", "0", "file_show_type", "0", "uc_pref_search_engine", "0", "uc_pref_share_engine", "0",
            "uc_pref_offline_mode", "0", "uc_pref_homepage", "ext:startpage", "uc_install_count", "0",
            "uc_version", "0", "product_id", "0", "photo_count", "0", "debug_ip_set", "0",
            "dispatch_address", SERVER, "nemo_address", SERVER, "stat_address", SERVER, "stat_address1", SERVER };
    /**
     * Filled once by the static block below and only read after that, so every instance shares the
     * same defaults.
     */
    private static final HashMap<String, String> defaults = new HashMap<String, String>();

    static {
        // Steps two entries at a time. A key listed twice keeps its later value, because put
        // replaces the earlier one.
        for (int i = 0; i < DEFAULTS.length; i += 2) {
            defaults.put(DEFAULTS[i], DEFAULTS[i + 1]);
        }
    }

    /**
     * Supplied by the caller; this class does not choose which preferences file it uses.
     */
    private final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A stored string wins. Without one, the table's default is returned, and a key the table does
     * not list gets an empty string.
     */
    public String getValue(String key) {
        String value = defaults.get(key);
        return prefs.getString(key, value != null ? value : "");
    }

    /** Stored at once (null returns the key to its default); save() makes sure it is on disk. */
    public void setValue(String key, String value) {
        // apply() updates the in-memory values at once, so the next getValue sees the change, and
        // writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void save() {
        // commit() runs synchronously on the calling thread, unlike the apply() in setValue.
        prefs.edit().commit();
    }

    /** 0 day, 1 night: the page theme follows the night-mode setting. */
    public void setTheme(int theme) {
        // Stores the decimal text of any int: setTheme(1) stores "1".
        setValue("uc_pref_night_mode", String.valueOf(theme));
    }
}
