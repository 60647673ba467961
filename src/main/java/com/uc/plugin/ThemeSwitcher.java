package com.uc.plugin;

import com.uc.theme.ThemeManager;

/**
 * Switches the theme between night and the day skin last in use.
 */
public class ThemeSwitcher {

    public static void applyDayTheme() {
        ThemeManager tm = ThemeManager.getInstance();
        tm.loadTheme(tm.getDayTheme());
        tm.update();
    }

    public static void applyNightTheme() {
        ThemeManager tm = ThemeManager.getInstance();
        tm.loadTheme(ThemeManager.NIGHT_THEME);
        tm.update();
    }
}
