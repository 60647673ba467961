/*
 * Draws from the outside in by shrinking one RectF: ring strokes a band just inside it and then
 * insets it past the band. That way the shadow rings, the fill, the frame, the border and the
 * highlight line each land inside the one before. The constructor decides which parts appear: the
 * shadow form leaves filled false, the filled form leaves shadows empty, and subclasses may set
 * both. body reports the area left inside the shadow, frame and border, for drawing overlays.
 */
package com.uc.widget.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A rounded frame with a soft shadow ring around it, or a rounded frame filled with a vertical
 * gradient and an inner highlight line.
 */
public class ShadowDrawable extends FlatDrawable {
    protected float stroke, corner, shadowWidth, lineWidth, border, innerShadow;
    protected int frame, top, bottom, line, borderColor, innerShadowColor;
    /** Shadow ring colours, outermost first. */
    protected int[] shadows = {};
    protected boolean filled;

    protected ShadowDrawable(float stroke, int frame, float corner) {
        this.stroke = stroke;
        this.frame = frame;
        this.corner = corner;
    }

    public ShadowDrawable(float stroke, int frame, int shadowIn, int shadowOut, float shadowWidth, float corner) {
        this(stroke, frame, corner);
        this.shadows = new int[] { shadowOut, shadowIn };
        this.shadowWidth = shadowWidth;
    }

    public ShadowDrawable(float stroke, int frame, int top, int bottom, int line, float lineWidth, float corner) {
        this(stroke, frame, corner);
        fill(top, bottom, line, lineWidth);
    }

    protected void fill(int top, int bottom, int line, float lineWidth) {
        this.filled = true;
        this.top = top;
        this.bottom = bottom;
        this.line = line;
        this.lineWidth = lineWidth;
    }

    /** The area inside the shadow, frame and border. */
    protected RectF body() {
        RectF r = new RectF(getBounds());
        float inset = shadowWidth + stroke + border;
        r.inset(inset, inset);
        return r;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        for (int c : shadows) {
            // Each ring gets an equal share of shadowWidth; e.g. 3 pixels over 3 colours gives
            // three 1-pixel rings.
            ring(canvas, r, shadowWidth / shadows.length, c);
        }
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
            // Opaque black sets the paint's alpha to the drawable's alpha, which the paint then
            // applies to the gradient shader.
            color(0xFF000000);
            paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, top, bottom, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(r, corner, corner, paint);
            if (innerShadow > 0) {
                paint.setShader(new LinearGradient(0, r.top, 0, r.top + innerShadow, innerShadowColor, 0,
                        Shader.TileMode.CLAMP));
                canvas.drawRoundRect(r, corner, corner, paint);
            }
            // The shader is cleared so the ring strokes that follow use plain colours.
            paint.setShader(null);
        }
        ring(canvas, r, stroke, frame);
        ring(canvas, r, border, borderColor);
        if (filled) {
            ring(canvas, r, lineWidth, line);
        }
    }

    /** Strokes a ring of the given width just inside r, then shrinks r past it. */
    protected void ring(Canvas canvas, RectF r, float width, int c) {
        // A zero width, such as an unset border, draws nothing and leaves r unchanged.
        if (width <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        color(c);
        // The two half insets centre the stroke on the path; e.g. r from 0 to 100 with width 2
        // strokes at 1, covers 0 to 2, and leaves r at 2 to 98.
        r.inset(width / 2, width / 2);
        canvas.drawRoundRect(r, corner, corner, paint);
        r.inset(width / 2, width / 2);
    }
}
