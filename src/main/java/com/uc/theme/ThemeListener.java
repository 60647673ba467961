/*
 * Register through ThemeManager.addThemeListener to hear every update call.
 */
package com.uc.theme;

/**
 * Told by ThemeManager.update() that the theme or skin changed.
 */
public interface ThemeListener {
    void onThemeChanged();
}
