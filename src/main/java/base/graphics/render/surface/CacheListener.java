/*
 * Wraps one ARGB_8888 bitmap, either rendered from a drawable resource or blank for offscreen
 * drawing, and lends a DrawSurface over it that is created on first use. The bitmap is fixed at
 * construction, so the surface and getBitmap always refer to the same pixels.
 */
package base.graphics.render.surface;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An image handle: a bitmap made from a drawable resource, or an offscreen bitmap that is drawn on
 * through getSurface().
 */
public final class CacheListener {
    private final Bitmap bitmap;
    private DrawSurface surface;

    private CacheListener(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static CacheListener fromResource(Resources res, int id) {
        Drawable d = res.getDrawable(id);
        // Sizes of 0 or less, as reported by drawables without an intrinsic size (-1), are raised
        // to 1, since createBitmap refuses a zero size.
        Bitmap b = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return new CacheListener(b);
    }

    /** An offscreen bitmap of w x h at the density of the canvas it will be copied to. */
    public static CacheListener create(int w, int h, Canvas target) {
        Bitmap b = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        b.setDensity(target.getDensity());
        return new CacheListener(b);
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DrawSurface getSurface() {
        if (surface == null) {
            // Every later call returns this same surface, so saves and restores made through it
            // nest across all callers.
            surface = new DrawSurface(new Canvas(bitmap));
        }
        return surface;
    }
}
