/*
 * Renders the download tasks held by DownloadManager as a grid of one or more columns. It turns
 * D-pad keys and touches into selection changes, scrolling and button actions. All layout comes
 * from the list's metrics (xOffset, text sizes, state bar size) and its width and height, so
 * setSize should run before input is handled. draw, onKey and onTouch share scrollY: draw clamps
 * it to the content and the input handlers move it. After every key move or touch, invalidatePage
 * asks the callback to repaint.
 */
package com.uc.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import base.graphics.render.surface.DrawSurface;

import com.uc.jcore.download.DownloadManager;

/**
 * Draws the download list in one or two columns and takes its keys and touches. Each row shows
 * its task's button icon (the state, or the file type once done), name, progress and size. A tap
 * selects a row; a tap on its icon runs the button's action through the callback's onItemClicked.
 */
public class DownloadCore {
    private final DownloadManager list;
    /**
     * May be null; every use checks for that.
     */
    private SettingsObserver callback;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never below 1, because draw and onTouch divide by it.
     */
    private int columns = 1;
    private int scrollY;
    /**
     * Recorded on ACTION_DOWN: the finger's y and the scroll offset that a drag starts from.
     */
    private int downY, downScroll;
    /**
     * Set once the finger moves more than 20 pixels. This turns the gesture into a scroll and
     * suppresses the click on release.
     */
    private boolean dragged;

    public DownloadCore(DownloadManager list, SettingsObserver callback) {
        this.list = list;
        // Only stores the callback; setCallback also registers it with the list as its observer.
        this.callback = callback;
    }

    /** Ready for a context menu: a task is selected. */
    public boolean isReady() {
        return list.getSelected() != null;
    }

    public void reset() {
        scrollY = 0;
        list.clearSelection();
    }

    public short getSelectedId() {
        return list.getSelectedId();
    }

    public void setSelectedId(short id) {
        list.select(id);
    }

    /** The callback also receives the list's progress and state changes. */
    public void setCallback(SettingsObserver callback) {
        this.callback = callback;
        list.setObserver(callback);
    }

    public void setColumns(int columns) {
        this.columns = Math.max(columns, 1);
    }

    public void setSize(int w, int h) {
        list.setSize(w, h);
    }

    private int rowHeight() {
        // A row is four paddings plus the name text, state bar and size text. For example, xOffset
        // 6 with sizes 16, 4 and 12 gives 24+16+4+12 = 56.
        return list.xOffset * 4 + list.nameTextSize + list.stateBarSize + list.speedTextSize;
    }

    /** The action index of the selected task's button, -1 without a selection. */
    public int getCurrentIndex() {
        DownloadManager.Task t = list.getSelected();
        return t == null ? -1 : t.getAction();
    }

    public void draw(DrawSurface surface, int w, int h, boolean unused1, boolean unused2) {
        Canvas canvas = surface.canvas;
        int count = list.getCount();
        // The icon is a square filling the row minus padding above and below: with rowH 56 and pad
        // 6 it is 44 pixels.
        int cellW = w / columns, rowH = rowHeight(), pad = list.xOffset, icon = rowH - 2 * pad;
        // Rows needed, rounded up: 5 tasks in 2 columns take 3 rows, so content is 3 * rowH.
        int content = (count + columns - 1) / columns * rowH;
        // Clamps scrollY to 0..content-h. When the content fits the screen, content-h is negative
        // and the max makes the result 0.
        scrollY = Math.max(0, Math.min(scrollY, content - h));
        canvas.drawColor(list.rowColor);
        // labels[5] is drawn centred only when the list is empty.
        if (count == 0 && list.labels[5] != null) {
            paint.setColor(list.colors[1]);
            paint.setTextSize(list.itemTextSize);
            canvas.drawText(list.labels[5], (w - paint.measureText(list.labels[5])) / 2, h / 2, paint);
        }
        short selected = list.getSelectedId();
        for (int i = 0; i < count; i++) {
            // Tasks fill left to right and then downward; with 2 columns, task 5 sits in column 1
            // of row 2.
            int x = i % columns * cellW, y = i / columns * rowH - scrollY;
            // Rows lying entirely above or below the visible area are skipped.
            if (y + rowH <= 0 || y >= h) {
                continue;
            }
            DownloadManager.Task t = list.getTask(i);
            // The selected task gets selectedColor; other rows alternate rowColor and rowColor2 by
            // row index.
            paint.setColor(t.id == selected ? list.selectedColor : i / columns % 2 == 0 ? list.rowColor : list.rowColor2);
            canvas.drawRect(x, y, x + cellW, y + rowH, paint);
            paint.setColor(list.separatorColor);
            canvas.drawRect(x, y + rowH - 1, x + cellW, y + rowH, paint);
            // Finished tasks show a file-type icon; the others pick icons from index 18 onward by
            // their state.
            Drawable d = list.icons[t.state == DownloadManager.DONE ? list.getTypeSlot(t) : 18 + t.state];
            if (d != null) {
                d.setBounds(x + pad, y + pad, x + pad + icon, y + pad + icon);
                d.draw(canvas);
            }
            int textX = x + 2 * pad + icon, textW = cellW - 3 * pad - icon;
            paint.setColor(list.colors[0]);
            paint.setTextSize(list.nameTextSize);
            int line = y + pad + list.nameTextSize;
            canvas.drawText(TextUtils.ellipsize(t.name, paint, textW, TextUtils.TruncateAt.MIDDLE).toString(), textX,
                    line, paint);
            line += pad;
            if (t.state != DownloadManager.DONE) {
                paint.setColor(list.separatorColor);
                canvas.drawRect(textX, line, textX + textW, line + list.stateBarSize, paint);
                paint.setColor(list.colors[0]);
                // Progress width in pixels: with textW 200, done 30 and total 120, part is 50. A
                // total of 0 or less draws no progress.
                long part = t.total > 0 ? textW * t.done / t.total : 0;
                canvas.drawRect(textX, line, textX + part, line + list.stateBarSize, paint);
            }
            paint.setColor(list.colors[1]);
            paint.setTextSize(list.speedTextSize);
            canvas.drawText(t.getSizeText(), textX, line + list.stateBarSize + pad + list.speedTextSize, paint);
        }
        if (content > h && list.scrollBar != null && list.scrollBarPos != null) {
            // The thumb length is h*h/content but at least barW: h 400 and content 1000 give 160.
            int barW = Math.max(list.stateBarSize, 4), thumb = Math.max(h * h / content, barW);
            list.scrollBar.setBounds(w - barW, 0, w, h);
            list.scrollBar.draw(canvas);
            // The thumb moves in proportion to the scroll: scrollY 300 of a 600 range puts its top
            // at (400-160)*300/600 = 120.
            int top = (h - thumb) * scrollY / (content - h);
            list.scrollBarPos.setBounds(w - barW, top, w, top + thumb);
            list.scrollBarPos.draw(canvas);
        }
    }

    /** D-pad moves the selection a row (up, down) or a column (left, right), scrolling to it. */
    public void onKey(int keyCode, KeyEvent event) {
        // row is the selected task's index in the list; a negative value is treated as no
        // selection.
        int count = list.getCount(), row = list.getRow(list.getSelectedId());
        // Up and down move by a whole row of columns, left and right by one task. Any other key
        // gives 0 and does nothing.
        int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -columns : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? columns
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
        if (step == 0 || count == 0) {
            return;
        }
        // Without a selection the first task is chosen; otherwise the index is clamped to
        // 0..count-1. For example, with 2 columns and 5 tasks, down from index 3 gives 5, which is
        // clamped to 4.
        row = row < 0 ? 0 : Math.max(0, Math.min(count - 1, row + step));
        list.select(list.getTask(row).id);
        // Scrolls the least amount that brings the new row fully into view, using list.height as
        // the viewport.
        int top = row / columns * rowHeight();
        if (top < scrollY) {
            scrollY = top;
        } else if (top + rowHeight() > scrollY + list.height) {
            scrollY = top + rowHeight() - list.height;
        }
        invalidate();
    }

    /** Nothing happens on release; moves happen on the press. */
    public void onKeyReleased(int keyCode, KeyEvent event) {
    }

    public void onTouch(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        int rowH = rowHeight(), cellW = Math.max(list.width / columns, 1);
        // Maps the touch to a task index: the grid row comes from y plus the scroll, and the
        // column from x, with the last column taking any leftover width. For example, rowH 56,
        // scrollY 100, y 20 and x in the second of 2 columns give (120/56)*2+1 = 5.
        int row = (y + scrollY) / rowH * columns + Math.min(x / cellW, columns - 1);
        // A point below the last task, or in an empty cell of the last row, is not on a row.
        boolean onRow = y + scrollY >= 0 && row < list.getCount();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = y;
            downScroll = scrollY;
            dragged = false;
            if (onRow) {
                list.select(list.getTask(row).id);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves within 20 pixels still count as a tap; once that is exceeded, dragged stays
            // true until the next press.
            if (Math.abs(y - downY) > 20) {
                dragged = true;
            }
            if (dragged) {
                // The content follows the finger; draw clamps the value on the next paint.
                scrollY = downScroll + downY - y;
            }
            break;
        case MotionEvent.ACTION_UP:
            // The button is the icon at the start of the row.
            if (!dragged && onRow && x % cellW < rowH && callback != null) {
                callback.onItemClicked(list.getTask(row).getAction());
            }
            break;
        }
        invalidate();
    }

    private void invalidate() {
        if (callback != null) {
            callback.invalidatePage();
        }
    }
}
