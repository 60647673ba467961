/*
 * Wraps a Canvas so callers can save and restore its matrix and clip; every save needs a matching
 * restore.
 */
package base.graphics.render.surface;

import android.graphics.Canvas;

/**
 * A canvas to draw on, with save and restore of its state.
 */
public class DrawSurface {
    public Canvas canvas;

    public DrawSurface(Canvas canvas) {
        this.canvas = canvas;
    }

    public void save() {
        canvas.save();
    }

    public void restore() {
        canvas.restore();
    }
}
