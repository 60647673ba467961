/*
 * A static slot for the application Context. init stores it, getContext hands it out and isReady
 * reports whether init has run; before init, getContext returns null.
 */
package com.uc.platform;

import android.content.Context;

/**
 * Holds the Application context for classes that are reached without one (AppSettings and its stores).
 */
public class AppContext {
    private static final AppContext instance = new AppContext();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public boolean isReady() {
        return context != null;
    }
}
