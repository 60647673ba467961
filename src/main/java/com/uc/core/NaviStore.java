/*
 * Reads and writes the navigation slots in the navi table, one row per slot number. getNaviItems
 * returns a fixed nine-element list indexed by slot. setNaviItem fills or overwrites one slot
 * after checking that no other slot uses its URL.
 */
package com.uc.core;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * The nine slots of "my navigation" on the main page; an empty slot is null.
 */
public class NaviStore {
    static final int SLOTS = 9;
    private final SQLiteDatabase db;

    NaviStore(SQLiteDatabase db) {
        this.db = db;
    }

    public Vector<BookmarkEntry> getNaviItems() {
        Vector<BookmarkEntry> items = new Vector<BookmarkEntry>();
        // setSize pads the list with nulls, so slots without a row stay null.
        items.setSize(SLOTS);
        for (BookmarkEntry e : BrowserDatabase.rows(db.rawQuery("SELECT * FROM navi", null), 2)) {
            // e.id comes from the slot column. Slot numbers must be 0..8, because set on a
            // nine-element Vector throws for any other index.
            items.set(e.id, e);
        }
        return items;
    }

    /** False when another slot holds that URL already. */
    boolean setNaviItem(int slot, BookmarkEntry entry) {
        // Excluding the slot itself lets a slot be rewritten with its current URL.
        if (DatabaseUtils.queryNumEntries(db, "navi", "url = ? AND slot <> ?",
                new String[] { entry.url, String.valueOf(slot) }) > 0) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("slot", slot);
        v.put("title", entry.title);
        v.put("url", entry.url);
        v.put("page_type", entry.pageType);
        v.put("custom", entry.custom ? 1 : 0);
        // slot is the primary key, so replace overwrites that slot's row.
        db.replace("navi", null, v);
        return true;
    }
}
