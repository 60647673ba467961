package data.store.record;

import java.io.File;
import java.io.IOException;

import com.uc.platform.AppContext;

import sdk.stat.core.StatManager;

/**
 * Named record stores, kept as files in the app's files folder ("StatData" holds the counters).
 * Records are written when they change, so closing a store has nothing left to write.
 */
public class RecordStore {

    public static boolean exists(String name, boolean create) {
        File file = new File(AppContext.getContext().getFilesDir(), name);
        try {
            return file.exists() || (create && file.createNewFile());
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the counters. */
    public static void flush() {
        try {
            StatManager.saveData();
        } catch (IOException e) {
        }
    }

    public static void close(String name) {
    }
}
