/*
 * Lists and applies the built-in skins. Applying one loads its path into ThemeManager, which sets
 * the day bar colour, and update then tells the listeners. The Context is not used.
 */
package com.uc.theme;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The skins the browser offers, and applying one to the day theme.
 */
public class SkinManager {

    public SkinManager(Context context) {
    }

    public List getSkinList() {
        return Arrays.asList(Skin.BUILT_IN);
    }

    /**
     * index must be below Skin.BUILT_IN.length; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void applySkinByIndex(int index) {
        ThemeManager tm = ThemeManager.getInstance();
        tm.loadTheme(Skin.BUILT_IN[index].getPath());
        tm.update();
    }

    /** An unknown name applies the first skin. */
    public void applySkinByName(String name) {
        for (int i = 0; i < Skin.BUILT_IN.length; i++) {
            if (Skin.BUILT_IN[i].getName().equals(name)) {
                applySkinByIndex(i);
                return;
            }
        }
        applySkinByIndex(0);
    }
}
