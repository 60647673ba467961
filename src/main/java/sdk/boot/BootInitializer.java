/*
 * Takes the application context once and hands it to each facility in a fixed order. AppContext
 * goes first, since NetworkStatus and RecordStore read the context only through it.
 */
package sdk.boot;

import android.content.Context;

import app.util.file.FileTypes;

import com.uc.jcore.CrashReporter;
import com.uc.jcore.download.DownloadManager;
import com.uc.platform.AppContext;

import sdk.stat.core.StatManager;

/**
 * Start-up of the app's own facilities: the application context that settings read from,
 * counters, crash reports, file opening and the download list. The application and the launcher
 * both call it; a second call changes nothing.
 */
public final class BootInitializer {
    public static void init(Context context) {
        // The application context outlives any activity that calls this method.
        Context app = context.getApplicationContext();
        AppContext.init(app);
        StatManager.init(app);
        CrashReporter.getInstance().init(app);
        FileTypes.init(app);
        DownloadManager.getInstance().init(app);
    }
}
