/*
 * Base class whose subclasses draw with the shared paint and call color before each shape; that
 * call is where the stored alpha takes effect.
 */
package com.uc.widget.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Common part of the plain drawables here: one anti-aliased paint, alpha and colour filter.
 */
abstract class FlatDrawable extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    /** Sets the paint colour with the drawable's alpha applied. */
    protected void color(int color) {
        paint.setColor(color);
        // Scales the colour's own alpha by the drawable's; e.g. colour alpha 128 with drawable
        // alpha 128 gives 64. setAlpha alone changes nothing until the next color call.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
