/*
 * Buffers the settings screen's edits in a map laid over AppSettings. get returns a pending edit
 * or else the stored value, set records an edit, and update writes every pending edit and saves.
 * load and prepare empty the buffer, and one of them must run before a new session, because the
 * single instance still holds its edits after update.
 */
package com.uc.setting;

import base.system.Profile;

import com.uc.core.AppSettings;

import java.util.HashMap;

/**
 * The values the settings screen edits: read from the browser's settings (AppSettings, the default
 * profile's) while the screen is open, written back when it closes.
 */
public class SettingManager {
    private static final SettingManager instance = new SettingManager();
    private final HashMap<String, String> values = new HashMap<String, String>();

    public static SettingManager getInstance() {
        return instance;
    }

    public void load(Profile profile) {
        values.clear();
    }

    public void prepare() {
        values.clear();
    }

    /** Writes the edited values and saves them. */
    public void update() {
        for (String key : values.keySet()) {
            AppSettings.getInstance().setValue(key, values.get(key));
        }
        AppSettings.save();
    }

    /**
     * Parses the pending or stored text, whose default is "0".
     */
    public int getNightMode() {
        return Integer.parseInt(get("uc_pref_night_mode"));
    }

    /**
     * After set("uc_pref_wifi_mode", "1"), get returns "1" while AppSettings keeps the old value
     * until update.
     */
    String get(String key) {
        String value = values.get(key);
        return value != null ? value : AppSettings.getInstance().getValue(key);
    }

    /** The picture quality is kept with its copy, from which the browser restores it at each start, as the menu does. */
    void set(String key, String value) {
        values.put(key, value);
        if ("uc_pref_picture_quality".equals(key)) {
            values.put("bak_pic_quality", value);
        }
    }
}
