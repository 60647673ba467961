/*
 * Marks itself running, starts ActivityInitial and finishes at once, so it never shows content of
 * its own. The static flags are shared with the start-up steps; only isRunning is changed here,
 * set in onCreate and cleared in onDestroy.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the browser's home-screen shortcut: it starts the browser through the loading screen,
 * as the launcher does. The flags tell the start-up steps about an update of the browser.
 */
public class ActivityUpdate extends Activity {

    /** An update runs: the loading screen leaves the browser unprepared. */
    static boolean updating;
    /** This screen is up: the browser screen leaves its content to it. */
    static boolean isRunning;
    /** An update has finished and its data is to be taken over. */
    static boolean updated;
    /** The browser may open its first window at start. */
    static boolean launchReady = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        startActivity(new Intent(this, ActivityInitial.class));
        // Calling finish right after startActivity keeps this screen off the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }
}
