/*
 * Reads and writes the download-app choice as a string setting in the AppSettings store,
 * converting it to and from an int. The one shared instance keeps no state of its own.
 */
package com.uc.config;

import com.uc.core.AppSettings;

/**
 * Whether downloads go to the external download app (1) or stay in the browser (0).
 */
public class GlobalConfig {
    private static final GlobalConfig instance = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return instance;
    }

    public int getDownloadApp() {
        return Integer.parseInt(AppSettings.getInstance().getValue("uc_pref_download_app"));
    }

    public void setDownloadApp(int on) {
        AppSettings.getInstance().setValue("uc_pref_download_app", String.valueOf(on));
    }
}
