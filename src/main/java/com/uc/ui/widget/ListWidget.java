/*
 * Lays out window titles as rows of itemHeight separated by dividerHeight, shifted up by scrollY,
 * and hands the base class its hit tests (itemAt, closeBox) so taps, close taps and arrow keys
 * work through WindowWidget. row(index) is the one place that turns an index into view
 * coordinates, so drawing, hit testing and close boxes always agree. scrollBy keeps scrollY
 * between 0 and the overflow of the content, and setItems resets the scroll and reports the new
 * content height. onDraw skips rows outside the view and paints each row's background by state,
 * its title, its close box and its divider, then a scrollbar when the content overflows.
 */
package com.uc.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.uc.ui.graphics.ColorBrush;
import com.uc.ui.window.WindowTitleItem;

import java.util.Vector;

/**
 * The window switcher's list: one row per window title, divided by lines, scrolled by dragging
 * or by moving the selection. In mode 1 each row has a close box.
 */
public class ListWidget extends WindowWidget {
    private Vector<WindowTitleItem> items;
    private int mode;
    private int itemHeight;
    private ColorBrush divider;
    private int dividerHeight;
    /** Backgrounds of a plain, the selected and a pressed row; any may be null. */
    private Drawable[] itemBackgrounds;
    private Drawable scrollbar;
    private int scrollbarSize;
    private HeightChangeListener heightListener;
    /**
     * Pixels scrolled past the top; scrollBy keeps it within 0 to contentHeight minus height, and
     * showSelected only ever moves it inside that range.
     */
    private int scrollY;
    /**
     * Y of the last down or drag step; each drag step scrolls by the distance moved since then.
     */
    private int touchY;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setDivider(ColorBrush divider, int height) {
        this.divider = divider;
        dividerHeight = height;
    }

    public void setItemBackgrounds(Drawable[] backgrounds) {
        itemBackgrounds = backgrounds;
    }

    public void setScrollbarDrawable(Drawable drawable) {
        scrollbar = drawable;
    }

    public void setScrollbarSize(int size) {
        scrollbarSize = size;
    }

    public void setHeightListener(HeightChangeListener listener) {
        heightListener = listener;
    }

    public void setItems(Vector<WindowTitleItem> items) {
        this.items = items;
        // The old offset may exceed the new content, so scrolling restarts at the top.
        scrollY = 0;
        if (heightListener != null) {
            heightListener.onHeightChanged(getContentHeight());
        }
        invalidate();
    }

    public int getContentHeight() {
        int n = getCount();
        // Dividers sit only between rows, e.g. 3 rows of 40 with 1-pixel dividers give 3*40 + 2*1
        // = 122; no rows give 0.
        return n == 0 ? 0 : n * itemHeight + (n - 1) * dividerHeight;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Clamps the current scroll again against the new height without moving it otherwise.
        scrollBy(0);
    }

    private void scrollBy(int dy) {
        // When the content is shorter than the view the upper bound is negative and max makes it
        // 0; e.g. content 122, height 100, scrollY 10, dy 30 gives min(40, 22) = 22.
        scrollY = Math.max(0, Math.min(scrollY + dy, getContentHeight() - height));
    }

    @Override
    protected int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected int keyStep(int keyCode) {
        // Left and right give 0, so the base class returns false and lets those keys pass on.
        return keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : 0;
    }

    @Override
    protected void showSelected() {
        // Rows repeat every itemHeight + dividerHeight; a row above the view is scrolled to the
        // top, one below to the bottom, e.g. pitch 41, index 3 gives top 123, and with height 100
        // and scrollY 0, 163 > 100 makes scrollY 63.
        int top = selectedIndex * (itemHeight + dividerHeight);
        if (top < scrollY) {
            scrollY = top;
        } else if (top + itemHeight > scrollY + height) {
            scrollY = top + itemHeight - height;
        }
    }

    private Rect row(int index) {
        // Content position minus scrollY gives view coordinates; the divider below the row is not
        // part of it.
        int top = index * (itemHeight + dividerHeight) - scrollY;
        return new Rect(0, top, width, top + itemHeight);
    }

    @Override
    protected int itemAt(int x, int y) {
        // Dividing by the pitch finds the row; a point on a divider maps to the row above, whose
        // Rect excludes its bottom edge, so contains rejects it, e.g. pitch 41, y 40, scrollY 0
        // gives -1.
        int index = (y + scrollY) / (itemHeight + dividerHeight);
        return y >= 0 && y < height && index < getCount() && row(index).contains(x, y) ? index : -1;
    }

    @Override
    protected Rect closeBox(int index) {
        Rect r = row(index);
        if (mode != 1) {
            // An empty Rect contains no point, so taps never close and onDraw gives the title the
            // full width.
            return new Rect();
        }
        // A square inset a quarter row from the right end, e.g. itemHeight 40 and right 480 give
        // 450 to 470 across and top+10 to bottom-10 down.
        int pad = itemHeight / 4;
        return new Rect(r.right - itemHeight + pad, r.top + pad, r.right - pad, r.bottom - pad);
    }

    /** A drag scrolls the list and cancels the press. */
    @Override
    public boolean handleTouch(byte action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            touchY = y;
        } else if (action == MotionEvent.ACTION_MOVE && (pressedIndex < 0 || Math.abs(y - touchY) > itemHeight / 4)) {
            pressedIndex = -1;
            // Moving the finger up makes touchY - y positive, which scrolls the content up.
            scrollBy(touchY - y);
            touchY = y;
            invalidate();
            return true;
        }
        // ACTION_DOWN reaches here after recording touchY, so the base class still records the
        // press.
        return super.handleTouch(action, x, y);
    }

    public void onDraw(Canvas canvas) {
        int pad = itemHeight / 4;
        // Rows lying wholly above 0 or below height are skipped.
        for (int i = 0; i < getCount(); i++) {
            Rect r = row(i);
            if (r.bottom < 0 || r.top > height) {
                continue;
            }
            // Indexes itemBackgrounds: 2 for a press on the row body, else 1 for the selected row,
            // else 0.
            int state = i == pressedIndex && !pressedClose ? 2 : i == selectedIndex ? 1 : 0;
            // A null or too short array leaves the row without a background.
            Drawable bg = itemBackgrounds != null && state < itemBackgrounds.length ? itemBackgrounds[state] : null;
            if (bg != null) {
                bg.setBounds(r);
                bg.draw(canvas);
            }
            Rect close = closeBox(i);
            // The title runs from pad to pad before the close box, or to width - pad without one,
            // at 40% of the row height.
            drawTitle(canvas, items.elementAt(i).getTitle(), new Rect(pad, r.top, close.isEmpty() ? width - pad : close.left - pad, r.bottom), itemHeight * 0.4f);
            if (!close.isEmpty()) {
                drawCloseBox(canvas, close, i == pressedIndex && pressedClose);
            }
            // A divider goes under every row but the last.
            if (divider != null && i < getCount() - 1) {
                divider.setBounds(0, r.bottom, width, r.bottom + dividerHeight);
                divider.draw(canvas);
            }
        }
        // Only an overflowing list gets a bar, which also keeps the divisor below nonzero.
        if (scrollbar != null && getContentHeight() > height && height > 0) {
            // The bar's length matches the visible share but never drops under scrollbarSize; e.g.
            // height 100, content 400 gives 25, and scrollY 300 gives top 300*75/300 = 75, so the
            // bar ends at 100.
            int barHeight = Math.max(scrollbarSize, height * height / getContentHeight());
            int top = scrollY * (height - barHeight) / (getContentHeight() - height);
            scrollbar.setBounds(width - scrollbarSize, top, width, top + barHeight);
            scrollbar.draw(canvas);
        }
    }
}
