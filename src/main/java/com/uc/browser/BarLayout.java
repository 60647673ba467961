/*
 * Draws a row of BarItem objects over a themed background and turns touches into item clicks.
 * layoutItems places the visible items according to the Metrics settings and runs on each size
 * change; items added, shown or hidden later get bounds only when it runs again. On touch down,
 * the visible, enabled item under the finger is picked. It stays pressed only while the finger
 * remains inside, and it is clicked through the listener on up.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;

import java.util.ArrayList;

/**
 * A control bar that lays out its items in one row, draws them over the bar background and
 * reports a click when a press is released on the item it started on.
 */
public class BarLayout extends View implements ThemeListener {

    /** Item size and arrangement of the bar. */
    public static class Metrics {
        /**
         * A value of zero or less means no limit, so each item takes its full share of the bar.
         */
        int itemWidth, itemHeight;
        byte type;

        public void setItemSize(int width, int height) {
            itemWidth = width;
            itemHeight = height;
        }

        /** 0: first item at the left end, last at the right, the rest evenly between; 1: packed at the
         * right end; 2: every item gets an equal share of the width. */
        public void setLayoutType(byte type) {
            this.type = type;
        }
    }

    public final Metrics itemLayout = new Metrics();
    private final ArrayList<BarItem> items = new ArrayList<BarItem>();
    private BarItemListener listener;
    private Drawable background;
    private BarItem pressed;

    public BarLayout(Context context) {
        this(context, null);
    }

    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = ThemeManager.getInstance().getDrawable(10253);
    }

    public void addItem(BarItem item) {
        items.add(item);
    }

    public void setItemListener(BarItemListener listener) {
        this.listener = listener;
    }

    public void setBarBackground(Drawable drawable) {
        background = drawable;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        setBarBackground(ThemeManager.getInstance().getDrawable(10253));
    }

    /** Places the shown items for the current width; hidden items get no room. */
    public void layoutItems() {
        ArrayList<BarItem> shown = new ArrayList<BarItem>();
        for (BarItem item : items) {
            if (item.getVisibility() == View.VISIBLE) {
                shown.add(item);
            }
        }
        int n = shown.size();
        int width = getWidth();
        int height = getHeight();
        if (n > 0 && width > 0) {
            // The item width is the set width capped at an equal share, or the share itself in
            // type 2 or when no width is set: 5 items on 480 pixels with itemWidth 120 give 96.
            int w = itemLayout.itemWidth > 0 && itemLayout.type != 2 ? Math.min(itemLayout.itemWidth, width / n) : width / n;
            // Height is capped the same way, and top centres the items vertically.
            int h = itemLayout.itemHeight > 0 ? Math.min(itemLayout.itemHeight, height) : height;
            int top = (height - h) / 2;
            for (int i = 0; i < n; i++) {
                int left;
                if (itemLayout.type == 1) {
                    // Type 1 packs items against the right edge: with w 60 and width 480, three
                    // items start at 300, 360 and 420.
                    left = width - (n - i) * w;
                } else if (itemLayout.type == 2 || n == 1) {
                    // A single item in type 0 would divide by n - 1 = 0 below, so it is centred in
                    // its share, as in type 2.
                    left = i * (width / n) + (width / n - w) / 2;
                } else {
                    // Left edges are spread evenly from 0 to width - w, so the first item touches
                    // the left end and the last the right: 3 items of 96 on 480 start at 0, 192
                    // and 384.
                    left = i * (width - w) / (n - 1);
                }
                shown.get(i).setBounds(left, top, left + w, top + h);
            }
        }
        // Redraws even when nothing was placed, such as before the first size is known.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        for (BarItem item : items) {
            if (item.getVisibility() == View.VISIBLE) {
                item.draw(canvas);
            }
        }
    }

    private BarItem itemAt(int x, int y) {
        for (BarItem item : items) {
            // Where bounds overlap, the first matching item in the order added wins.
            if (item.getVisibility() == View.VISIBLE && item.isItemEnabled() && item.getBounds().contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = itemAt(x, y);
            if (pressed == null) {
                // Returning false on a down outside any item lets the touch go to views below, and
                // this view gets no more events from that gesture.
                return false;
            }
            pressed.setPressed(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (pressed != null) {
                // Sliding out drops the pressed look and sliding back restores it; only the
                // pressed state at the moment of lifting decides the click.
                pressed.setPressed(pressed.getBounds().contains(x, y));
            }
            break;
        case MotionEvent.ACTION_UP:
            if (pressed != null && pressed.isPressed()) {
                pressed.setPressed(false);
                if (listener != null) {
                    // pressed still holds the item during the callback and is cleared only
                    // afterwards.
                    listener.onBarItemClick(pressed, pressed.getId());
                }
            }
            pressed = null;
            break;
        default:
            // Cancel and any other action drop the press without a click.
            if (pressed != null) {
                pressed.setPressed(false);
            }
            pressed = null;
            break;
        }
        invalidate();
        // Every event after a down that hit an item is consumed.
        return true;
    }
}
