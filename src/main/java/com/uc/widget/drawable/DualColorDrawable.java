/*
 * Draws two concentric filled circles centred in the bounds; the inner one is painted second, so
 * it covers the middle of the outer one.
 */
package com.uc.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A radio dot: a disc in the outer colour with a smaller disc in the inner colour.
 */
public class DualColorDrawable extends FlatDrawable {
    private final int outer, inner;

    public DualColorDrawable(int outer, int inner) {
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The outer radius is 0.3 of the shorter side and the inner radius half that; e.g. bounds
        // 20 by 30 give radii 6 and 3.
        float r = Math.min(b.width(), b.height()) * 0.3f;
        paint.setStyle(Paint.Style.FILL);
        color(outer);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
        color(inner);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r / 2, paint);
    }
}
