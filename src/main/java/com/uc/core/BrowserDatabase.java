/*
 * Opens browser.db through SQLiteOpenHelper, which calls onCreate once to build all six tables;
 * the stores in this package run their queries on the database it provides. rows turns any of
 * their cursors into BookmarkEntry objects by column name, so one mapper serves bookmarks,
 * history, navigation slots and typed input.
 */
package com.uc.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * The browser's data on the device: bookmarks, history, frequent visits, navigation slots, key
 * URLs and typed input.
 */
class BrowserDatabase extends SQLiteOpenHelper {

    BrowserDatabase(Context context) {
        // The null argument means the default cursor factory. SQLiteOpenHelper calls onUpgrade
        // only when this version number is raised above the stored one.
        super(context, "browser.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder INTEGER, "
                + "is_folder INTEGER, title TEXT, url TEXT, page_type INTEGER)");
        // url is UNIQUE, so HistoryStore's update-then-insert keeps one row per URL.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE, title TEXT, "
                + "category INTEGER DEFAULT 0, time INTEGER)");
        db.execSQL("CREATE TABLE visits (url TEXT PRIMARY KEY, title TEXT, page_type INTEGER, count INTEGER, "
                + "time INTEGER)");
        // The primary keys on slot here, and on key and text below, let db.replace overwrite a row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE navi (slot INTEGER PRIMARY KEY, title TEXT, url TEXT, page_type INTEGER, "
                + "custom INTEGER)");
        db.execSQL("CREATE TABLE keyurl (key TEXT PRIMARY KEY, url TEXT)");
        db.execSQL("CREATE TABLE input (text TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows as entries; columns that a table lacks stay at their defaults. The cursor is closed.
     */
    static Vector<BookmarkEntry> rows(Cursor c, int itemType) {
        Vector<BookmarkEntry> list = new Vector<BookmarkEntry>();
        while (c.moveToNext()) {
            BookmarkEntry e = new BookmarkEntry();
            // The caller sets itemType rather than the table: 1 for bookmarks and history, 2 for
            // navigation slots, 0 for typed input.
            e.itemType = itemType;
            for (int i = 0; i < c.getColumnCount(); i++) {
                String name = c.getColumnName(i);
                // slot fills id, which NaviStore then uses as the index into its nine-entry list.
                if ("_id".equals(name) || "slot".equals(name)) {
                    e.id = c.getInt(i);
                } else if ("folder".equals(name)) {
                    e.folder = c.getInt(i);
                } else if ("is_folder".equals(name)) {
                    e.isFolder = c.getInt(i) != 0;
                } else if ("title".equals(name)) {
                    e.title = c.getString(i);
                } else if ("url".equals(name) || "text".equals(name)) {
                    e.url = c.getString(i);
                } else if ("page_type".equals(name)) {
                    // page_type is narrowed to a byte, so values outside -128..127 wrap.
                    e.pageType = (byte) c.getInt(i);
                } else if ("category".equals(name)) {
                    e.category = c.getInt(i);
                } else if ("custom".equals(name)) {
                    e.custom = c.getInt(i) != 0;
                }
            }
            list.add(e);
        }
        // The cursor is consumed and closed here, so callers must not use it afterwards.
        c.close();
        return list;
    }
}
