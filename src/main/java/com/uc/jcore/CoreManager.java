/*
 * Stands in for the page engine's core: it is never busy, and page zooming belongs to the
 * WebView, so zoomPage has nothing left to do.
 */
package com.uc.jcore;

/**
 * A singleton with no state: getInstance always returns the instance built when the class loads,
 * and isBusy always answers false.
 */
public class CoreManager {
    private static final CoreManager instance = new CoreManager();

    public static CoreManager getInstance() {
        return instance;
    }

    public boolean isBusy() {
        return false;
    }

    public void zoomPage() {
    }
}
