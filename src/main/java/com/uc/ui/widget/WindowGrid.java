/*
 * Lays windows out in two columns of equal cells, with as many rows as the count needs sharing the
 * height. cell(index) is the one source of geometry: hit testing, the close box in its top-right
 * corner and drawing all derive from it, while the base class turns keys and taps into selection
 * and listener calls. Each cell shows the top of the window's snapshot cropped to fit, or a theme
 * fill, framed in a colour that marks the selected or pressed window, with the title in a strip
 * below and a close box over the corner.
 */
package com.uc.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.uc.theme.ThemeManager;
import com.uc.ui.window.WindowThumbItem;

import java.util.Vector;

/**
 * The window switcher's grid: two columns of snapshots with the title under each and a close box
 * in the corner; the selected window is framed.
 */
public class WindowGrid extends WindowWidget {
    private static final int COLUMNS = 2;
    /**
     * Stored as passed; setWindows replaces it and asks for a redraw.
     */
    private Vector<WindowThumbItem> windows;

    public WindowGrid(Vector<WindowThumbItem> windows) {
        this.windows = windows;
    }

    public Vector<WindowThumbItem> getWindows() {
        return windows;
    }

    public void setWindows(Vector<WindowThumbItem> windows) {
        this.windows = windows;
        invalidate();
    }

    @Override
    protected int getCount() {
        return windows != null ? windows.size() : 0;
    }

    @Override
    protected int keyStep(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return -1;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return 1;
        case KeyEvent.KEYCODE_DPAD_UP:
            // Up and down move a whole row; a step past either end is dropped by the base class,
            // e.g. from index 1 of 3, down to 3 is ignored.
            return -COLUMNS;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return COLUMNS;
        default:
            return 0;
        }
    }

    private int cellHeight() {
        // Rows are count/2 rounded up and at least 1, so an empty grid divides by 1; e.g. 5
        // windows in height 600 give 3 rows of 200.
        return height / Math.max(1, (getCount() + COLUMNS - 1) / COLUMNS);
    }

    /** The cell of a window, less a margin. */
    private Rect cell(int index) {
        // A margin of a twelfth of the cell height on every side; e.g. width 480, cell 200 and
        // index 3 give left 240, top 200, pad 16, so Rect(256, 216, 464, 384).
        int w = width / COLUMNS, h = cellHeight(), pad = h / 12;
        int left = index % COLUMNS * w, top = index / COLUMNS * h;
        return new Rect(left + pad, top + pad, left + w - pad, top + h - pad);
    }

    private int titleHeight() {
        // A fifth of the cell height, used both for the title strip and the close box side.
        return cellHeight() / 5;
    }

    @Override
    protected int itemAt(int x, int y) {
        // A point in the margins between cells matches none and gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (cell(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected Rect closeBox(int index) {
        Rect c = cell(index);
        int size = titleHeight();
        // A square of the title height in the cell's top-right corner, lying over the snapshot.
        return new Rect(c.right - size, c.top, c.right, c.top + size);
    }

    public void onDraw(Canvas canvas) {
        ThemeManager theme = ThemeManager.getInstance();
        int th = titleHeight();
        // The frame stroke is an eighth of the title strip and at least 2 pixels.
        int frame = Math.max(2, th / 8);
        for (int i = 0; i < getCount(); i++) {
            WindowThumbItem item = windows.elementAt(i);
            Rect c = cell(i);
            Rect thumb = new Rect(c.left, c.top, c.right, c.bottom - th);
            Bitmap icon = item.getIcon();
            if (icon != null && !icon.isRecycled()) {
                // The top of the snapshot, cut to the thumbnail's proportions.
                int srcHeight = Math.min(icon.getHeight(), icon.getWidth() * thumb.height() / Math.max(1, thumb.width()));
                canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), srcHeight), thumb, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                // A missing or recycled snapshot is replaced by a fill in theme colour 47.
                paint.setColor(theme.getColor(47));
                canvas.drawRect(thumb, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(frame);
            // Theme colour 0 frames the selected window or one pressed outside its close box;
            // colour 70 frames the rest.
            paint.setColor(theme.getColor(i == selectedIndex || (i == pressedIndex && !pressedClose) ? 0 : 70));
            canvas.drawRect(thumb, paint);
            // The stroke style is set back to fill before the title text is drawn with the same
            // paint.
            paint.setStyle(Paint.Style.FILL);
            // The title fills the strip under the thumbnail at 60% of its height.
            drawTitle(canvas, item.getTitle(), new Rect(c.left, thumb.bottom, c.right, c.bottom), th * 0.6f);
            drawCloseBox(canvas, closeBox(i), i == pressedIndex && pressedClose);
        }
    }
}
