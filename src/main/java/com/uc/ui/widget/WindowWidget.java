/*
 * Holds what both window switchers share: their size, the selected index and the item being
 * pressed, and one paint for drawing. Subclasses supply the count, the step each key makes, the
 * item at a point and each item's close box, and may bring the selection into view. handleKeyEvent
 * and handleTouch use those to change the selection and to call WindowActionListener, and every
 * visible change goes through invalidate, which asks the host to redraw. drawTitle and
 * drawCloseBox give both layouts the same text and close-box look.
 */
package com.uc.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.uc.theme.ThemeManager;
import com.uc.ui.InvalidateListener;
import com.uc.ui.window.WindowActionListener;

/**
 * What the window switcher's grid and list share: size, selection, keys, taps on an item or its
 * close box, and the drawing of titles and close boxes. Subclasses place the items.
 */
abstract class WindowWidget {
    protected InvalidateListener invalidateListener;
    protected WindowActionListener actionListener;
    protected int width, height;
    /**
     * setSelectedIndex stores any value; enter opens it only when it lies in 0 to count-1, and
     * arrows only move it within that range.
     */
    protected int selectedIndex;
    /** Item under a finger that went down, or -1; pressedClose when that was on its close box. */
    protected int pressedIndex = -1;
    protected boolean pressedClose;
    /**
     * Shared by drawTitle, drawCloseBox and the subclasses, so each caller sets the style, colour
     * and size it needs before drawing.
     */
    protected final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void setInvalidateListener(InvalidateListener listener) {
        invalidateListener = listener;
    }

    public void setWindowActionListener(WindowActionListener listener) {
        actionListener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    /**
     * Asks for no redraw; ListWidget's override also clamps its scroll to the new height.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void invalidate() {
        // With no listener set, changes wait until the host redraws for its own reasons.
        if (invalidateListener != null) {
            invalidateListener.onInvalidate();
        }
    }

    protected abstract int getCount();

    /** How far a key moves the selection; 0 for keys that do not move it. */
    protected abstract int keyStep(int keyCode);

    /** The item at a point, or -1. */
    protected abstract int itemAt(int x, int y);

    /** The close box of an item. */
    protected abstract Rect closeBox(int index);

    /** Brings the selected item into view. */
    protected void showSelected() {
    }

    /** Arrows move the selection; centre or enter opens the selected window on key up. */
    public boolean handleKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Centre and enter are consumed on both down and up but open the window only on up.
        if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP && selectedIndex >= 0 && selectedIndex < getCount()
                    && actionListener != null) {
                actionListener.onWindowSelected(selectedIndex);
            }
            return true;
        }
        int step = keyStep(code);
        // Keys that do not move the selection return false so other handlers can take them.
        if (step == 0) {
            return false;
        }
        int next = selectedIndex + step;
        // Only key down moves, once per press; a step out of range is dropped but still consumed,
        // e.g. selection 0 and up give -1, ignored, true.
        if (event.getAction() == KeyEvent.ACTION_DOWN && next >= 0 && next < getCount()) {
            selectedIndex = next;
            showSelected();
            invalidate();
        }
        return true;
    }

    /** action: 0 down, 1 up, 2 move. Lifting on the item that went down picks it or closes it. */
    public boolean handleTouch(byte action, int x, int y) {
        // One hit test serves every action; onClose is checked only for an item that was hit.
        int index = itemAt(x, y);
        boolean onClose = index >= 0 && closeBox(index).contains(x, y);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A down outside every item records -1, so nothing is picked on lift.
            pressedIndex = index;
            pressedClose = onClose;
            invalidate();
            return true;
        case MotionEvent.ACTION_MOVE:
            // Leaving the item, or crossing between its body and close box, cancels the press for
            // the rest of the gesture.
            if (pressedIndex >= 0 && (index != pressedIndex || onClose != pressedClose)) {
                pressedIndex = -1;
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            // A pick needs the lift on the same item and part as the down; with nothing pressed
            // both are -1, giving -1.
            int picked = pressedIndex == index && pressedClose == onClose ? index : -1;
            pressedIndex = -1;
            // The press is cleared and the redraw asked for before the listener runs.
            invalidate();
            if (picked >= 0 && actionListener != null) {
                if (onClose) {
                    actionListener.onWindowClosed(picked);
                } else {
                    // A body tap selects the item before notifying; a close tap leaves
                    // selectedIndex unchanged.
                    selectedIndex = picked;
                    actionListener.onWindowSelected(picked);
                }
            }
            return true;
        // Actions other than down, move and up are not handled.
        default:
            return false;
        }
    }

    /** A title cut to the width of box, vertically centred in it. */
    protected void drawTitle(Canvas canvas, String title, Rect box, float textSize) {
        if (title == null || box.width() <= 0) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setColor(ThemeManager.getInstance().getColor(14));
        // Cuts the title to the box width with a trailing ellipsis.
        CharSequence text = TextUtils.ellipsize(title, paint, box.width(), TextUtils.TruncateAt.END);
        // Ascent is negative, so this centres the glyphs, e.g. centre 100, ascent -30, descent 8
        // gives baseline 100 + 11 = 111.
        canvas.drawText(text, 0, text.length(), box.left, box.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /** A dark round box with a white cross. */
    protected void drawCloseBox(Canvas canvas, Rect box, boolean pressed) {
        // Half the shorter side, so the circle fits inside the box.
        float r = Math.min(box.width(), box.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        // Pressed uses theme colour 0; otherwise a half-transparent black.
        paint.setColor(pressed ? ThemeManager.getInstance().getColor(0) : 0x80000000);
        canvas.drawCircle(box.exactCenterX(), box.exactCenterY(), r, paint);
        paint.setColor(Color.WHITE);
        // The cross stroke is a quarter of the radius but at least 2 pixels.
        paint.setStrokeWidth(Math.max(2, r / 4));
        // Each arm reaches half the radius from the centre along both axes.
        float d = r / 2;
        canvas.drawLine(box.exactCenterX() - d, box.exactCenterY() - d, box.exactCenterX() + d, box.exactCenterY() + d, paint);
        canvas.drawLine(box.exactCenterX() + d, box.exactCenterY() - d, box.exactCenterX() - d, box.exactCenterY() + d, paint);
    }
}
