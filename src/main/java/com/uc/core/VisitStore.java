/*
 * Counts visits per URL in the visits table of the given database and reads back the top entries;
 * all state lives in the database.
 */
package com.uc.core;

import android.database.sqlite.SQLiteDatabase;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * How often each site was opened from the lists; the most visited are the hot sites.
 */
public class VisitStore {
    private final SQLiteDatabase db;

    VisitStore(SQLiteDatabase db) {
        this.db = db;
    }

    public void addVisit(String title, String url, byte pageType) {
        if (url == null) {
            return;
        }
        // Seeds a row at count 0 so that the update always has a row to change; a first visit
        // therefore ends at count 1.
        db.execSQL("INSERT OR IGNORE INTO visits (url, count) VALUES (?, 0)", new Object[] { url });
        db.execSQL("UPDATE visits SET title = ?, page_type = ?, count = count + 1, time = ? WHERE url = ?",
                new Object[] { title, pageType, System.currentTimeMillis(), url });
    }

    Vector<BookmarkEntry> getHotSites() {
        // At most 20 rows, most visited first, with ties going to the latest visit.
        return BrowserDatabase.rows(db.rawQuery("SELECT * FROM visits ORDER BY count DESC, time DESC LIMIT 20", null), 4);
    }
}
