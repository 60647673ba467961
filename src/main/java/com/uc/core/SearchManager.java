/*
 * Stores typed text in the input table, one row per distinct trimmed text, and reads back the 50
 * most recent entries.
 */
package com.uc.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * What the user typed into the address and search boxes, newest first.
 */
public class SearchManager {
    private final SQLiteDatabase db;

    SearchManager(SQLiteDatabase db) {
        this.db = db;
    }

    public void addInputHistory(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        ContentValues v = new ContentValues();
        // The trimmed text is the primary key, so replace gives a repeated entry the new time,
        // moving it to the top instead of adding a second row.
        v.put("text", text.trim());
        v.put("time", System.currentTimeMillis());
        db.replace("input", null, v);
    }

    public Vector<BookmarkEntry> getInputHistory() {
        // Item type 0 marks these rows; BrowserDatabase.rows maps the text column to url.
        return BrowserDatabase.rows(db.rawQuery("SELECT * FROM input ORDER BY time DESC LIMIT 50", null), 0);
    }

    public void clear() {
        db.delete("input", null, null);
    }
}
