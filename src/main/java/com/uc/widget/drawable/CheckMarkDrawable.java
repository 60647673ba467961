/*
 * Strokes a two-segment tick whose corners sit at fixed fractions of the bounds, so it scales with
 * whatever size it is given.
 */
package com.uc.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * A tick drawn across its bounds.
 */
public class CheckMarkDrawable extends FlatDrawable {
    private final int markColor;

    public CheckMarkDrawable(int color) {
        this.markColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path p = new Path();
        p.moveTo(b.left + b.width() * 0.2f, b.top + b.height() * 0.5f);
        p.lineTo(b.left + b.width() * 0.42f, b.top + b.height() * 0.72f);
        p.lineTo(b.left + b.width() * 0.8f, b.top + b.height() * 0.28f);
        paint.setStyle(Paint.Style.STROKE);
        // The line width is an eighth of the bounds width but never under 2; e.g. 32 px wide gives
        // 4 and 8 px wide gives 2.
        paint.setStrokeWidth(Math.max(2, b.width() / 8f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        color(markColor);
        canvas.drawPath(p, paint);
    }
}
