/*
 * A ColorDrawable that adds nothing but a constructor taking its one colour.
 */
package com.uc.ui.graphics;

import android.graphics.drawable.ColorDrawable;

/**
 * Fills its bounds with one colour.
 */
public class ColorBrush extends ColorDrawable {

    public ColorBrush(int color) {
        super(color);
    }
}
