/*
 * Draws one public bitmap, scaled down when it is larger than the view, centred, and filtered for
 * smoother shrinking. Measuring asks for the bitmap's own size.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws bitmap centred and filtered, shrunk to fit; wrap_content takes the bitmap's size.
 */
public class HightQualityImageView extends View {
    /**
     * Set directly by callers; nothing in this class remeasures or redraws when it changes.
     */
    public Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public HightQualityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = bitmap != null ? bitmap.getWidth() : 0;
        int h = bitmap != null ? bitmap.getHeight() : 0;
        // With wrap_content the bitmap size is used, capped by the parent's limit; with no bitmap
        // it is 0.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so a recycled bitmap is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Shrinks to fit the view, keeping the aspect ratio; never enlarges.
            float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
            int w = (int) (bitmap.getWidth() * scale);
            int h = (int) (bitmap.getHeight() * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
        }
    }
}
