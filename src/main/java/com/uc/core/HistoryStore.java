/*
 * Keeps one history row per URL: updateTitle refreshes the title and time of an existing row or
 * inserts a new one, and getItems lists the rows by that time, newest first.
 */
package com.uc.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * Pages visited, newest first; reading-mode items are kept here with category 6.
 */
public class HistoryStore {
    private final SQLiteDatabase db;

    HistoryStore(SQLiteDatabase db) {
        this.db = db;
    }

    public void clearHistory() {
        db.delete("history", null, null);
    }

    /** A page got its title: the visit is recorded under its URL. */
    public void updateTitle(String title, String url) {
        // Null or empty URLs are not recorded.
        if (url == null || url.length() == 0) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", title);
        v.put("time", System.currentTimeMillis());
        // Updates first and inserts only when no row matched, so a repeated visit refreshes its
        // row instead of adding one.
        if (db.update("history", v, "url = ?", new String[] { url }) == 0) {
            db.insert("history", null, v);
        }
    }

    public Vector<BookmarkEntry> getItems() {
        return BrowserDatabase.rows(db.rawQuery("SELECT * FROM history ORDER BY time DESC", null), 1);
    }

    void delete(String column, String value) {
        // Deletes every history row whose column equals value; for example, delete("url", u)
        // removes that one page.
        db.delete("history", column + " = ?", new String[] { value });
    }
}
