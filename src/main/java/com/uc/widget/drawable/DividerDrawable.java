/*
 * Reports one pixel of height per colour as its natural size. When drawn at another size, it
 * splits the bounds height evenly between the bands in array order.
 */
package com.uc.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Horizontal bands stacked top to bottom, one per colour, sharing the height equally.
 */
public class DividerDrawable extends FlatDrawable {
    private final int[] colors;

    public DividerDrawable(int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getIntrinsicHeight() {
        return colors.length;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setStyle(Paint.Style.FILL);
        // A float height keeps the bands gapless; e.g. 3 px over 2 colours gives 1.5 each. With no
        // colours the loop never runs.
        float h = (float) b.height() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            color(colors[i]);
            canvas.drawRect(b.left, b.top + i * h, b.right, b.top + (i + 1) * h, paint);
        }
    }
}
