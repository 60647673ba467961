/*
 * Saves one URL per key in the keyurl table. Because key is the primary key, replace overwrites
 * the previous URL for that key.
 */
package com.uc.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * URLs recorded under a key (a navigation page records its current URL).
 */
public class KeyUrlStore {
    private final SQLiteDatabase db;

    KeyUrlStore(SQLiteDatabase db) {
        this.db = db;
    }

    public void put(String key, String url) {
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("url", url);
        db.replace("keyurl", null, v);
    }
}
