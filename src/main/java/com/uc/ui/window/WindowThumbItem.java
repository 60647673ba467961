/*
 * Adds a snapshot to a title item; WindowGrid draws it, or a plain theme fill when it is null or
 * recycled.
 */
package com.uc.ui.window;

import android.graphics.Bitmap;

/**
 * One window in the switcher's grid: its title and a snapshot.
 */
public class WindowThumbItem extends WindowTitleItem {
    private Bitmap icon;

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
