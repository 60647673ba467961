/*
 * Hosts the single ModelBrowser. onCreate gets or creates it, hands it this activity and builds
 * the screen, and the lifecycle, key, result, configuration and context-menu callbacks are passed
 * on to it. State shared with the other activities lives in static fields: fullScreen and night
 * mode feed setupWindow, which every screen calls before it sets content, and pendingMenu carries
 * an open menu across a pause to the next window focus. Orientation is either locked by a setting
 * or driven by a sensor listener that runs only while this activity is resumed. Quitting ends by
 * killing the process.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.uc.core.AppSettings;
import com.uc.jcore.TextSelection;
import com.uc.menu.MenuLoader;
import com.uc.menu.MenuResources;

/**
 * The browser screen. ModelBrowser builds and runs its views; this activity hands it the
 * activity's lifecycle, keys, results and context menus. The static helpers give the other
 * activities and dialogs the browser's window settings: full screen, night brightness and the
 * orientation lock.
 */
public class ActivityBrowser extends ActivityWithUCMenu {

    /** Set while the browser is in full screen; every window set up afterwards follows it. */
    static boolean fullScreen;
    /** Set once the browser screen has been built; the quit thread waits for it. */
    static boolean initialized;
    static boolean quitting;
    static boolean reportNoticeEnabled;
    /** The browser menu was open when the browser lost the screen; it reopens on return. */
    private static boolean pendingMenu;

    /**
     * Created or reused in onCreate; every callback below relies on it being set.
     */
    private ModelBrowser browser;
    /** Turns the browser by the accelerometer while the lock says "follow the phone". */
    private WindowOrientationListener orientationListener;
    /**
     * Remembers the last choice made by applyOrientation, so onResume can turn the listener back
     * on after onPause has turned it off.
     */
    private boolean followSensor;

    /**
     * Window flags come first, then orientation; the orientation step also switches the sensor
     * listener when the activity is the browser.
     */
    static void setupWindow(Activity activity) {
        setupWindow(activity.getWindow());
        applyOrientation(activity);
    }

    /**
     * Applies full screen and, in night mode, the night brightness. Sets no content, so window
     * features can still be requested afterwards.
     */
    static void setupWindow(Window window) {
        // Both flags are in the mask, so each call clears the one not chosen: in full screen
        // FORCE_NOT_FULLSCREEN is cleared, and outside it FULLSCREEN is cleared.
        int mask = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        window.setFlags(fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN
                : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, mask);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Night brightness is stored from 0 to 255 and the window takes 0 to 1, so a setting of 51
        // gives 0.2. A value of -1 hands brightness back to the system, so leaving night mode
        // undoes the dimming on the next setup.
        lp.screenBrightness = isNightMode() ? getNightBrightness() / 255f : -1f;
        window.setAttributes(lp);
    }

    static boolean hasPendingMenu() {
        return pendingMenu;
    }

    /**
     * The menu belongs to the browser window, so it appears there: at once when the browser is in
     * front, otherwise as soon as the user returns to it.
     */
    static void showMenu(Activity activity) {
        // Cleared first, so the next window focus does not show the menu a second time.
        pendingMenu = false;
        if (ModelBrowser.getInstance() != null) {
            // When no ModelBrowser exists yet, nothing is shown, but the pending flag is still
            // cleared.
            ModelBrowser.getInstance().sendMessage(118, Boolean.FALSE);
        }
    }

    static void handleConfigurationChange(Activity activity, Configuration newConfig) {
        // The window settings and the orientation lock are applied again for the changed
        // configuration.
        setupWindow(activity);
    }

    static boolean isNightMode() {
        // The setting counts as on when its text contains "1" anywhere.
        return AppSettings.getInstance().getValue("uc_pref_night_mode").contains("1");
    }

    /**
     * Brightness runs from 0 to 255; -1 gives the screen back to the system setting.
     */
    static void setScreenBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A brightness of 128 gives about 0.5, and any negative value becomes -1, the system
        // setting.
        lp.screenBrightness = brightness < 0 ? -1f : brightness / 255f;
        window.setAttributes(lp);
    }

    /**
     * uc_pref_auto_landscape_lock: 1 locks portrait, 2 locks landscape, anything else follows the
     * sensor.
     */
    static void applyOrientation(Activity activity) {
        String lock = AppSettings.getInstance().getValue("uc_pref_auto_landscape_lock");
        // The lock is compared as text, so a missing or unexpected value leaves the orientation
        // unspecified, which means the sensor decides.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if ("1".equals(lock)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("2".equals(lock)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Only the browser owns a sensor listener; other activities just get the requested
        // orientation.
        if (activity instanceof ActivityBrowser) {
            ((ActivityBrowser) activity).followSensor(orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        activity.setRequestedOrientation(orientation);
    }

    /** The listener runs only while the browser is in front. */
    private void followSensor(boolean follow) {
        // Stored even when the listener is switched off, so onResume can restore the same choice.
        followSensor = follow;
        if (follow) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    static void applyDayStyle(Activity activity, int brightness) {
        setScreenBrightness(activity, brightness);
    }

    static void applyNightStyle(Activity activity) {
        setScreenBrightness(activity, getNightBrightness());
    }

    private static int getNightBrightness() {
        // The setting must hold a whole number, since parseInt throws NumberFormatException on
        // anything else.
        return Integer.parseInt(AppSettings.getInstance().getValue("uc_pref_night_mode_brightness"));
    }

    static int getScreenHeight() {
        // Read from the system resources, so it needs no activity and gives the display height
        // rather than the content area (compare getContentHeight).
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before setupWindow below, because applyOrientation switches it
        // on or off.
        orientationListener = new WindowOrientationListener(this) {
            /** Rotation 0 is upright, 1 turned left, 3 turned right. */
            public void onOrientationChanged(int rotation) {
                // Rotations 1 and 3 map to the two landscape sides; 0, 2 and any other value
                // request portrait.
                setRequestedOrientation(rotation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : rotation == 3
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        };
        setupWindow(this);
        // A browser quit earlier in this process released the old model.
        browser = ModelBrowser.getOrCreateInstance();
        browser.initBrowser(this);
        browser.initBrowser();
        // Set only after the browser is fully built, because the quit thread waits on this flag.
        initialized = true;
    }

    /**
     * The home page is the first content; the first window's view replaces it once switched in.
     */
    void initContent() {
        setContentView(browser.getMainPage());
    }

    void setTitleText(String title) {
        setTitle(title);
    }

    int getContentHeight() {
        // This is the content frame's current height, which is 0 before the first layout.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Code 2: the user agreed to switch window animations off in the system settings.
     */
    void notifyBrowser(int code) {
        if (code == 2) {
            try {
                // Opens the developer settings, where the animation scales are set; on a device
                // without that screen nothing happens.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    int getTabCount() {
        return browser.getMultiWindowManager().getWindowCount();
    }

    /**
     * Turns the system window animations on or off. Returns 0, or -4 when the system refuses the
     * change.
     */
    int applyAnimationSetting(boolean opened) {
        try {
            // WINDOW_ANIMATION_SCALE takes the scale as text: "1.0" for normal animations and
            // "0.0" for none. Writing system settings needs a permission, so a refusal shows up as
            // an exception that is caught here.
            Settings.System.putString(getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE, opened ? "1.0" : "0.0");
            return 0;
        } catch (Exception e) {
            return -4;
        }
    }

    /** -1 until a layout mode has been chosen. */
    int getLayoutMode() {
        // Kept in the default shared preferences under "layout_mode".
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("layout_mode", -1);
    }

    void setLayoutMode(int mode) {
        // commit writes synchronously, so the mode is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("layout_mode", mode).commit();
    }

    /**
     * The last step of quitting, after the quit thread has saved and released everything.
     */
    public void destroy() {
        initialized = false;
        // Killing the process ends all activities and threads at once, so no later lifecycle
        // callback such as onDestroy can be relied on.
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser sees every key first; only keys it does not take go to the default activity
        // handling.
        return browser.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return browser.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded before the browser's own pause handlers run; the flag is read back on the next
        // window focus.
        pendingMenu = browser.menuDialog != null && browser.menuDialog.isShowing();
        browser.onPause();
        browser.onPauseHook();
        // The sensor listener never runs in the background; onResume turns it back on when
        // followSensor is set.
        orientationListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the last sensor choice made by applyOrientation.
        followSensor(followSensor);
        browser.onResume();
        browser.refreshMainpageIfDirty();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Every time focus returns, the browser is handed this activity, and only then is a
            // menu that was open at the pause shown again.
            browser.setActivity(this);
            if (hasPendingMenu()) {
                showMenu(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.onDestroy();
        try {
            // When the receiver was never registered or is already removed, unregisterReceiver
            // throws IllegalArgumentException, which is ignored here.
            unregisterReceiver(browser.getConnectivityReceiver());
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        browser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        browser.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // In select mode a long press is the page's own text selection; a selected text gets its actions.
        if (TextSelection.getInstance().isActive()) {
            if (TextSelection.getInstance().getSelectedText() != null) {
                // Without selected text no item is added, and the popup of ActivityWithUCMenu then
                // shows nothing.
                MenuLoader.load(this, MenuResources.TEXT_MENU, menu);
            }
            return;
        }
        browser.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (TextSelection.getInstance().isActive()) {
            // In select mode every picked item goes to the browser's menu handling with the flag
            // true, and the platform handling is skipped.
            browser.handleMenuAction(true, item.getItemId());
            return true;
        }
        return browser.onContextItemSelected(item) || super.onContextItemSelected(item);
    }
}
