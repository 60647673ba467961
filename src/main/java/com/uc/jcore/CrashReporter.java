/*
 * Writes each reported throwable to its own file. init must run first, because until it sets the
 * folder, report drops every crash.
 */
package com.uc.jcore;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Keeps crash reports on the device: one text file per crash under files/crash/.
 */
public final class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();
    private File dir;

    public static CrashReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crash");
    }

    public void report(Throwable tr) {
        // The folder is created on the first report; if it cannot be made, the crash is not
        // written.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try {
            // Named crash_ plus the current milliseconds; the first line gives the time and the
            // thread's name, followed by the stack trace.
            PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")));
            out.println(new Date() + " thread " + Thread.currentThread().getName());
            tr.printStackTrace(out);
            out.close();
        } catch (IOException e) {
        }
    }
}
