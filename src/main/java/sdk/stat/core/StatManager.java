/*
 * Counts live in one preferences file opened by init. addCount bumps an integer under the key
 * category:name and marks the data unsaved; getBoolean reports that mark for the store name, and
 * saveData commits and clears it. Every method locks the class, so counts added from several
 * threads are not lost between the read and the write. Before init, addCount does nothing and
 * saveData only clears the mark.
 */
package sdk.stat.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * Usage counters kept on the device, in the preferences file "StatData". The category is 0 for
 * actions, 1 for states and modes, 2 for free-text tags; the key names what is counted.
 */
public final class StatManager {
    /**
     * Keys for crash counts, one per kind of error.
     */
    public static final String STAT_CRASH_NULL_POINTER = "crash_null_pointer",
            STAT_CRASH_ARRAY_INDEX = "crash_array_index", STAT_CRASH_OUT_OF_MEMORY = "crash_out_of_memory",
            STAT_CRASH_OTHER = "crash_other";
    public static final String HELP = "help", FEEDBACK = "feedback", SHORTCUT = "shortcut",
            MULTI_WINDOW = "multi_window", TRAFFIC = "traffic", TOOLBOX = "toolbox", REFRESH_TIMER = "refresh_timer",
            NIGHT_MODE = "night_mode", DAY_MODE = "day_mode", REPORT_INTRODUCE = "report_introduce",
            SETTINGS = "settings", DOWNLOAD = "download", FILE_MAINTAIN = "file_maintain",
            PICTURE_QUALITY = "picture_quality", FULL_SCREEN = "full_screen", PAGE_UP_DOWN = "page_up_down";
    public static final String LINK_NEW_WINDOW = "link_new_window", LINK_OPEN = "link_open",
            LINK_DOWNLOAD = "link_download", LINK_BOOKMARK = "link_bookmark", LINK_NAVI = "link_navi",
            LINK_BACKGROUND_WINDOW = "link_background_window";
    public static final String KEY_SUGGEST_BOOKMARK = "suggest_bookmark", KEY_SUGGEST_NAVIGATION = "suggest_navigation",
            KEY_SUGGEST_HOT_SITE = "suggest_hot_site", KEY_ADDRESS_SUBMIT = "address_submit";
    public static final String EVENT_MODEL_FIRST = "model_first", EVENT_MODEL_THIRD = "model_third",
            EVENT_TRAFFIC_OPEN = "traffic_open", EVENT_TRAFFIC_CANCEL = "traffic_cancel", BACK_EXIT = "back_exit",
            STAT_BACKGROUND_WINDOW = "background_window", STAT_NETWORK_CHECK = "network_check";
    public static final String STAT_BROWSE_MODE_1 = "browse_mode_1", STAT_BROWSE_MODE_2 = "browse_mode_2",
            STAT_BROWSE_MODE_3 = "browse_mode_3", STAT_BROWSE_MODE_4 = "browse_mode_4",
            STAT_BROWSE_MODE_5 = "browse_mode_5", STAT_BROWSE_MODE_6 = "browse_mode_6";
    public static final String NEW_WINDOW = "new_window", CLOSE_WINDOW = "close_window", ADD_BOOKMARK = "add_bookmark",
            BOOKMARK_EDIT = "bookmark_edit", SAVE_PAGE = "save_page", OFFLINE_DOWNLOAD = "offline_download",
            OPEN_IN_BACKGROUND = "open_in_background", OPEN_IN_NEW_WINDOW = "open_in_new_window",
            SEARCH_TEXT = "search_text";

    private static final String STORE = "StatData";
    /**
     * Null until init; addCount ignores calls until then.
     */
    private static SharedPreferences prefs;
    /** True while counts were added that saveData has not yet written out. */
    private static boolean unsaved;

    public static synchronized void init(Context context) {
        prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static synchronized void addCount(int category, String key) {
        if (prefs != null && key != null) {
            // Category and key form one name; e.g. addCount(0, HELP) raises 0:help from 0 to 1,
            // while addCount(1, HELP) raises a separate counter.
            String name = category + ":" + key;
            // apply updates the in-memory map at once and writes the file later, so the next
            // getInt already sees the new count.
            prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply();
            unsaved = true;
        }
    }

    /**
     * For the store name "StatData": whether it holds counts not yet saved. Other names give def.
     */
    public static synchronized boolean getBoolean(String name, boolean def) {
        // Any other name, including null, returns def unchanged.
        return STORE.equals(name) ? unsaved : def;
    }

    /** Writes the counts out now, on the calling thread. */
    public static synchronized void saveData() throws IOException {
        // A failed commit throws before the mark is cleared, so getBoolean keeps reporting unsaved
        // counts.
        if (prefs != null && !prefs.edit().commit()) {
            throw new IOException("StatData not written");
        }
        unsaved = false;
    }
}
