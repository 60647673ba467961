/*
 * Ignores its bounds. Each rectangle is copied to a new RectF, optionally filled, then outlined
 * with the stroke drawn inside its edge. Rectangles are drawn in array order, so later ones cover
 * earlier ones.
 */
package com.uc.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounded outlines around a set of rectangles (given in canvas coordinates), each filled first
 * when the fill colour is not 0.
 */
public class RectArrayDrawable extends FlatDrawable {
    private final Rect[] rects;
    private final int stroke, corner, frame, fill;

    public RectArrayDrawable(Rect[] rects, int stroke, int corner, int frame, int fill) {
        this.rects = rects;
        this.stroke = stroke;
        this.corner = corner;
        this.frame = frame;
        this.fill = fill;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Rect rect : rects) {
            RectF r = new RectF(rect);
            if (fill != 0) {
                paint.setStyle(Paint.Style.FILL);
                color(fill);
                canvas.drawRoundRect(r, corner, corner, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            // A zero stroke still draws a one-pixel outline, but the inset below is then 0, so
            // that outline is centred on the edge.
            paint.setStrokeWidth(Math.max(1, stroke));
            color(frame);
            // Insetting by half the stroke keeps the line inside the rectangle; e.g. stroke 4
            // moves the path in by 2, so the line covers the outer 4 pixels.
            r.inset(stroke / 2f, stroke / 2f);
            canvas.drawRoundRect(r, corner, corner, paint);
        }
    }
}
