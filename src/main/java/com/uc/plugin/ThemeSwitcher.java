/*
 * Switches ThemeManager between night and day. Night loads NIGHT_THEME. Day reloads the day theme
 * kept from earlier or, if none has been loaded since start, applies the saved skin index through
 * SkinManager. Both paths end in ThemeManager.update, so listeners redraw.
 */
package com.uc.plugin;

import com.uc.core.AppSettings;
import com.uc.theme.SkinManager;
import com.uc.theme.ThemeManager;

/**
 * Switches the theme between night and the day skin last in use.
 */
public class ThemeSwitcher {

    public static void applyDayTheme() {
        ThemeManager tm = ThemeManager.getInstance();
        if (tm.getDayTheme() == null) { // started at night: the skin saved in the settings (-1: none chosen yet)
            int index = Integer.parseInt(AppSettings.getInstance().getValue("uc_pref_skin_index"));
            // Math.max turns the default -1 into skin 0. applySkinByIndex calls update itself,
            // hence the return.
            new SkinManager(null).applySkinByIndex(Math.max(0, index));
            return;
        }
        tm.loadTheme(tm.getDayTheme());
        tm.update();
    }

    public static void applyNightTheme() {
        ThemeManager tm = ThemeManager.getInstance();
        tm.loadTheme(ThemeManager.NIGHT_THEME);
        tm.update();
    }
}
