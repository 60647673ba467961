/*
 * Draws the titles of the navigation entries kept in the app settings' navi store, each centred
 * and clipped in an equal-width column across the item's bounds. The list is read afresh on every
 * draw and getChild call, so the bar always reflects the store's current entries without being
 * told of changes. Nothing is drawn when the list is null or empty.
 */
package com.uc.widget.bar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;
import com.uc.widget.BarItem;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * Bar item showing the "my navigation" slots side by side; child n is slot n.
 */
public class NaviBarItem extends BarItem {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NaviBarItem(int id) {
        super(id);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private Vector<BookmarkEntry> getChildren() {
        return AppSettings.getInstance().getNaviStore().getNaviItems();
    }

    /** The slot's entry, or null for an empty or missing slot. */
    public BookmarkEntry getChild(int index) {
        Vector<BookmarkEntry> children = getChildren();
        // A null list or an index outside it gives null rather than an exception.
        return children != null && index >= 0 && index < children.size() ? children.elementAt(index) : null;
    }

    @Override
    public void draw(Canvas canvas) {
        Vector<BookmarkEntry> children = getChildren();
        int count = children != null ? children.size() : 0;
        if (count == 0) {
            return;
        }
        Rect b = getBounds();
        paint.setColor(ThemeManager.getInstance().getColor(14));
        // Text is a third of the height, and the baseline centres it vertically.
        paint.setTextSize(b.height() / 3f);
        float baseline = b.exactCenterY() - (paint.ascent() + paint.descent()) / 2;
        // Integer width, so leftover pixels stay empty at the right, e.g. width 100 and 3 entries
        // give columns of 33 and 1 spare pixel.
        int cell = b.width() / count;
        for (int i = 0; i < count; i++) {
            BookmarkEntry entry = children.elementAt(i);
            // A null entry or title leaves its column blank but still takes its space.
            if (entry != null && entry.title != null) {
                canvas.save();
                // The clip stops a long title spilling into its neighbours; save and restore undo
                // it afterwards.
                canvas.clipRect(b.left + i * cell, b.top, b.left + (i + 1) * cell, b.bottom);
                canvas.drawText(entry.title, b.left + i * cell + cell / 2f, baseline, paint);
                canvas.restore();
            }
        }
    }
}
