/*
 * Adapts a Vector of BookmarkEntry search engines to checked rows that show the title, with the
 * icon at the left, in the theme's text colour. The list view, not the adapter, decides which row
 * is checked.
 */
package com.uc.browser;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.uc.theme.ThemeManager;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * Single-choice rows of the search engines: icon and name.
 */
public class AdapterSearchEngineList extends BaseAdapter {
    private Vector engines = new Vector();

    /**
     * The caller's vector itself is kept, not copied, so later changes to it show only after
     * notifyDataSetChanged.
     */
    public void setEngines(Vector engines) {
        this.engines = engines;
        notifyDataSetChanged();
    }

    public int getCount() {
        return engines.size();
    }

    public Object getItem(int position) {
        return engines.elementAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from this same single-choice layout, so the cast holds.
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        BookmarkEntry engine = (BookmarkEntry) getItem(position);
        row.setText(engine.title);
        row.setTextColor(ThemeManager.getInstance().getColor(14));
        row.setCompoundDrawablesWithIntrinsicBounds(engine.icon != null
                ? new BitmapDrawable(parent.getResources(), engine.icon) : null, null, null, null);
        // The gap between icon and text is half the row's left padding.
        row.setCompoundDrawablePadding(row.getPaddingLeft() / 2);
        return row;
    }
}
