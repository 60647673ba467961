/*
 * Reuses ShadowDrawable's ring and fill drawing with three shadow rings, a one-pixel highlight
 * line and a border. When arrow is set, it then paints a square box at the right of the body, with
 * a one-pixel divider and a downward triangle.
 */
package com.uc.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A raised button: shadow rings, frame, border, gradient face and highlight line; optionally a
 * drop-down arrow box at the right end (combo box).
 */
public class ButtonDrawable extends ShadowDrawable {
    private boolean arrow;
    private int arrowBackground, arrowColor;

    public ButtonDrawable(float stroke, int frame, int shadowIn, int shadowMid, int shadowOut, float shadowWidth,
            float corner, int top, int bottom, int line, int borderWidth, int border) {
        super(stroke, frame, corner);
        // The rings are listed outermost first, because ShadowDrawable.draw strokes them from the
        // outside in.
        this.shadows = new int[] { shadowOut, shadowMid, shadowIn };
        this.shadowWidth = shadowWidth;
        fill(top, bottom, line, 1);
        this.border = borderWidth;
        this.borderColor = border;
    }

    public ButtonDrawable(float stroke, int frame, int shadowIn, int shadowMid, int shadowOut, float shadowWidth,
            float corner, int top, int bottom, int line, int borderWidth, int border, boolean arrow,
            int arrowBackground, int arrowColor) {
        this(stroke, frame, shadowIn, shadowMid, shadowOut, shadowWidth, corner, top, bottom, line, borderWidth,
                border);
        this.arrow = arrow;
        this.arrowBackground = arrowBackground;
        this.arrowColor = arrowColor;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!arrow) {
            return;
        }
        RectF body = body();
        // The box is a square as tall as the body at its right end, clamped to the body's left
        // edge; e.g. a body 100 wide and 30 tall gives a box from 70, while a body 20 wide and 30
        // tall is covered whole.
        RectF box = new RectF(Math.max(body.left, body.right - body.height()), body.top, body.right, body.bottom);
        paint.setStyle(Paint.Style.FILL);
        color(arrowBackground);
        canvas.drawRect(box, paint);
        color(borderColor);
        canvas.drawRect(box.left, box.top, box.left + 1, box.bottom, paint);
        // The triangle spans half the box width and a quarter of it in height; e.g. a box 32 wide
        // gives w 8 and a triangle 16 wide and 8 tall, centred in the box.
        float w = box.width() / 4;
        Path p = new Path();
        p.moveTo(box.centerX() - w, box.centerY() - w / 2);
        p.lineTo(box.centerX() + w, box.centerY() - w / 2);
        p.lineTo(box.centerX(), box.centerY() + w / 2);
        p.close();
        color(arrowColor);
        canvas.drawPath(p, paint);
    }
}
