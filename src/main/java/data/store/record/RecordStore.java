/*
 * Thin static layer over the app's private preferences files. flush hands off to
 * StatManager.saveData, which writes nothing until StatManager.init has run.
 */
package data.store.record;

import android.content.Context;

import java.io.IOException;

import com.uc.platform.AppContext;

import sdk.stat.core.StatManager;

/**
 * Named record stores: the app's preferences files of that name ("StatData" holds the counters).
 * Records are written as they change, so closing a store has nothing left to write.
 */
public class RecordStore {

    /** A store exists once it holds a record; one is made on its first write, so create needs nothing. */
    public static boolean exists(String name, boolean create) {
        // A file that was never written, or was emptied, gives an empty map, so it reports false;
        // the create flag is not read.
        return !AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getAll().isEmpty();
    }

    /** Writes the counters out. */
    public static void flush() {
        try {
            StatManager.saveData();
        } catch (IOException e) {
        }
    }

    public static void close(String name) {
    }
}
