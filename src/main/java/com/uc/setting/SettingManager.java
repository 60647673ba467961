package com.uc.setting;

import android.content.Context;

import base.system.Profile;

import com.uc.model.PreferenceStore;
import com.uc.platform.AppContext;

import java.util.HashMap;

/**
 * The values the settings screen edits: read from the profile's settings before the screen opens,
 * written back when it closes.
 */
public class SettingManager {
    private static final SettingManager instance = new SettingManager();
    private final HashMap<String, String> values = new HashMap<String, String>();
    private PreferenceStore store;

    public static SettingManager getInstance() {
        return instance;
    }

    public void load(Profile profile) {
        store = new PreferenceStore(AppContext.getContext().getSharedPreferences(profile.name, Context.MODE_PRIVATE));
        values.clear();
    }

    public void prepare() {
        if (store == null) {
            load(Profile.getDefault());
        }
        values.clear();
    }

    /** Writes the edited values and saves them. */
    public void update() {
        for (String key : values.keySet()) {
            store.setValue(key, values.get(key));
        }
        store.save();
    }

    public int getNightMode() {
        return Integer.parseInt(get("uc_pref_night_mode"));
    }

    String get(String key) {
        String value = values.get(key);
        return value != null ? value : store.getValue(key);
    }

    void set(String key, String value) {
        values.put(key, value);
    }
}
