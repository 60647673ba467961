/*
 * Three fixed skins, each known by a theme path "theme/<name>.uct". colorOf looks the path up to
 * give ThemeManager the day bar colour.
 */
package com.uc.theme;

/**
 * A built-in day skin: a name and the bar colour it gives the day theme.
 */
public class Skin {
    /**
     * The array order is the skin index that uc_pref_skin_index stores and
     * SkinManager.applySkinByIndex reads.
     */
    static final Skin[] BUILT_IN = { new Skin("default", 0xFF2F6DA8), new Skin("green", 0xFF2E7D4F),
            new Skin("orange", 0xFFB0602A) };

    private final String name;
    private final int color;

    Skin(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    /** The theme path ThemeManager.loadTheme knows this skin by. */
    public String getPath() {
        return "theme/" + name + ".uct";
    }

    /** Built-in skins are always complete. */
    public boolean isValid() {
        return true;
    }

    static int colorOf(String path) {
        for (Skin s : BUILT_IN) {
            if (s.getPath().equals(path)) {
                return s.color;
            }
        }
        // A path that matches no skin, null included, falls back to the first skin's colour.
        return BUILT_IN[0].color;
    }
}
