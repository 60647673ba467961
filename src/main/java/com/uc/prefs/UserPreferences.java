/*
 * One shared instance that answers download questions from AppSettings. Only the exact string "1"
 * counts as yes, so the default "0" or any other text means no.
 */
package com.uc.prefs;

import com.uc.core.AppSettings;

/**
 * The user's download choices.
 */
public class UserPreferences {
    private static final UserPreferences instance = new UserPreferences();

    public static UserPreferences getInstance() {
        return instance;
    }

    /** The settings screen's "always ask for a file name". */
    public boolean alwaysAskFileName() {
        return "1".equals(AppSettings.getInstance().getValue("uc_pref_download_ask_name"));
    }
}
