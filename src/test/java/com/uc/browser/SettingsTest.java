/*
 * Drives the browser's settings screens through Robolectric the way a user would, then checks that
 * each change reaches the running browser and the stored settings. The static helpers share one
 * path: fromMenu opens a screen from the browser's menu, tap and choose click list rows by the
 * item they show, find walks a view tree, and pick clicks rows of the file chooser. Each test
 * starts or reuses the browser through BrowserTestSupport. Each test also clears, in its finally
 * block, the stored values it changed, because AppSettings and ModelBrowser are shared singletons
 * that later tests read.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.d.MenuItem;
import com.uc.setting.SettingsView;
import com.uc.theme.ThemeManager;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the screen that the menu entry starts, as the menu's tap does, and shows it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> fromMenu(ActivityBrowser browser, MenuItem item) throws Exception {
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        BrowserTestSupport.idle();
        // Clicking through the menu dialog's own listener starts the same intent the menu's tap
        // would, without having to locate the item's view.
        ModelBrowser.getInstance().menuDialog.onBarItemClick(item, item.getId());
        Intent intent = BrowserTestSupport.waitForStartedActivity(2000);
        // The activity class comes from the started intent, so the caller's T is never checked
        // here; a wrong T fails with a ClassCastException where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the row that shows the item (a settings row by its key, a choice by its text). */
    static void tap(AdapterView<?> list, Object item) {
        // Rows are matched by equals against the adapter's item, so a SettingsView row is found by
        // its key string and a dialog row by its text; the first match wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                // The click passes no view and uses the position as the id; idle then runs
                // whatever the click posted, such as showing a choice dialog that choose reads
                // next.
                list.performItemClick(null, i, i);
                BrowserTestSupport.idle();
                return;
            }
        }
        // Failing here makes a missing row show up at once, instead of as a later assertion on an
        // unchanged setting.
        throw new AssertionError("no row " + item);
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order; returns
     * the first view of the type, or null when the tree has none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test in the loop condition ends the loop at once for a plain view, which
        // has no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the file chooser's row of the file. */
    static void pick(ListView files, String name) {
        // Starts at 1 because row 0 is the ".." entry, which the test taps on its own; every other
        // row is read as a FileItem and compared by file name only.
        for (int i = 1; i < files.getCount(); i++) {
            if (((FileItem) files.getItemAtPosition(i)).file.getName().equals(name)) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks the entry of the choice dialog shown last. */
    static void choose(String text) {
        // Searches the latest dialog's window for its first ListView, so the choice dialog must be
        // the last one shown, as the preceding tap makes it.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), text);
    }

    @Test
    public void settingsChangedOnTheScreenTakeEffectInTheBrowserAndPersist() throws Exception {
        // External storage is marked mounted before the browser starts, since the test makes a
        // folder under the download path and browses the storage in the file chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        browser.sendMessage(11, "http://127.0.0.1/page");
        BrowserTestSupport.idle();
        // A page is loaded first so that there is a current web view; it is kept here so that its
        // image setting can still be checked after the settings screen has closed.
        WebViewJUC page = browser.getCurrentWebView();
        // The folder "mine" is made inside the current download path so the chooser has a row for
        // it; the steps below walk up to /sdcard and down through Download to reach it.
        File folder = new File(AppSettings.getInstance().getValue("uc_pref_download_path"), "mine");
        folder.mkdirs();
        try {
            ActivityController<ActivitySetting> screen = fromMenu(activity, MenuLayout.systemSettingsItem);
            SettingsView list = screen.get().settingsView;
            tap(list, "uc_pref_night_mode");
            choose("On");
            tap(list, "uc_full_screen");
            choose("On");
            tap(list, "uc_pref_picture_quality");
            choose("No images");
            tap(list, "uc_pref_download_path");
            // Tapping the download path row starts the chooser; the request intent is kept so the
            // chooser's result can be delivered back against it below.
            Intent request = BrowserTestSupport.waitForStartedActivity(2000);
            ActivityChooseFile chooser = (ActivityChooseFile) BrowserTestSupport.launch(request);
            ListView files = (ListView) chooser.findViewById(R.id.file_list);
            // it opens at the download folder, whose ".." goes up to the storage that it browses
            files.performItemClick(null, 0, 0);
            assertEquals(new File("/sdcard"), chooser.adapter.getCurrentDir());
            pick(files, "Download"); // a folder's second tap opens it
            pick(files, "Download");
            pick(files, "mine");
            // The OK bar item ends the chooser with a result; because the chooser was launched on
            // its own, the next line hands its code and intent to the settings screen.
            chooser.onBarItemClick(null, R.string.controlbar_ok);
            shadowOf(screen.get()).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            // Back must finish the settings screen; the controller then ends its lifecycle, and
            // idle lets the browser act on what the screen stored.
            screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            BrowserTestSupport.idle();

            // Each change is checked in the running browser: the night theme, the full-screen flag
            // on the window and images turned off in the kept web view.
            assertTrue(ThemeManager.getInstance().isNightTheme());
            assertTrue(ActivityBrowser.fullScreen);
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertFalse(page.getSettings().getLoadsImagesAutomatically());
            // Each change is also checked as its stored value; the stored path keeps a trailing
            // slash after the chosen folder's path.
            assertEquals("1", AppSettings.getInstance().getValue("uc_pref_night_mode"));
            assertEquals("1", AppSettings.getInstance().getValue("uc_full_screen"));
            assertEquals("0", AppSettings.getInstance().getValue("uc_pref_picture_quality"));
            assertEquals(folder.getPath() + "/", AppSettings.getInstance().getValue("uc_pref_download_path"));

            // After a quit and a fresh start, the picture setting must still read "0", and the new
            // current web view must again not load images.
            NavigationTest.quit();
            BrowserTestSupport.startBrowser();
            assertEquals("0", AppSettings.getInstance().getValue("uc_pref_picture_quality"));
            assertFalse(ModelBrowser.getInstance().getCurrentWebView().getSettings().getLoadsImagesAutomatically());
        } finally {
            // Night mode goes off, the window state goes to 0, and the two stored values are
            // cleared with null, so later tests do not inherit this test's choices.
            ModelBrowser.getInstance().setNightMode("0");
            ModelBrowser.getInstance().applyWindowState(0);
            AppSettings.getInstance().setValue("uc_pref_picture_quality", null);
            AppSettings.getInstance().setValue("uc_pref_download_path", null);
        }
    }

    @Test
    public void nightBrightnessDialogPreviewsTheStoredValueAndCancelRestoresIt() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        AppSettings.getInstance().setValue("uc_pref_night_mode", "1");
        // With the stored brightness 60 the bar must show 35, so the bar's progress is the
        // brightness less 25; moving it to 5 previews 5 + 25 = 30, set as 30/255 on the screen's
        // window.
        AppSettings.getInstance().setValue("uc_pref_night_mode_brightness", "60");
        try {
            ActivitySetting screen = SettingsTest.<ActivitySetting>fromMenu(activity, MenuLayout.systemSettingsItem).get();
            tap(screen.settingsView, "uc_pref_night_mode_brightness");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
            assertEquals(35, bar.getProgress());
            assertEquals(60 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
            bar.setProgress(5);
            assertEquals(30 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
            // Cancel must close the dialog, return the window to the stored 60/255 and leave the
            // stored value "60" as it was.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            BrowserTestSupport.idle();
            assertFalse(dialog.isShowing());
            assertEquals(60 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals("60", AppSettings.getInstance().getValue("uc_pref_night_mode_brightness"));
        } finally {
            AppSettings.getInstance().setValue("uc_pref_night_mode", null);
            AppSettings.getInstance().setValue("uc_pref_night_mode_brightness", null);
        }
    }

    @Test
    public void choosingASkinChangesTheThemeAndKeepsIt() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        try {
            Activity skins = fromMenu(activity, MenuLayout.skinManagerItem).get();
            // The skin list is the content view's first child; clicking row 1 must finish the
            // screen and store "1" as the skin index.
            ListView list = (ListView) ((ViewGroup) skins.findViewById(android.R.id.content)).getChildAt(0);
            list.performItemClick(null, 1, 1);
            assertTrue(skins.isFinishing());
            assertEquals("1", AppSettings.getInstance().getValue("uc_pref_skin_index"));
            // The drawable under id 10253 must be a ColorDrawable whose color differs from the
            // constant below; a new start must give the same color back.
            int green = ((ColorDrawable) ThemeManager.getInstance().getDrawable(10253)).getColor();
            assertTrue(green != 0xFF2F6DA8);
            BrowserTestSupport.startBrowser();
            assertEquals(green, ((ColorDrawable) ThemeManager.getInstance().getDrawable(10253)).getColor());
        } finally {
            AppSettings.getInstance().setValue("uc_pref_skin_index", null);
        }
    }

    @Test
    public void debugAddressesAreStoredAndAppliedAndAnEmptyTimerFallsBackTo750() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.uc.browser", ActivityDebug.class.getName());
        try {
            // Selection 1, a dispatch address and a timer of 300 are entered before submitting.
            ActivityDebug debug = Robolectric.buildActivity(ActivityDebug.class, intent).setup().get();
            ((Spinner) debug.findViewById(R.id.test_ip)).setSelection(1);
            ((EditText) debug.findViewById(R.id.dpc_add)).setText("http://127.0.0.1:9");
            ((EditText) debug.findViewById(R.id.scrollTimer)).setText("300");
            debug.findViewById(R.id.debug_submit).performClick();
            // Submit finishes the screen and applies at once: the timer goes to WebViewJUC's
            // static field and the address to AppSettings.
            assertTrue(debug.isFinishing());
            assertEquals(300, WebViewJUC.scrollTimer);
            assertEquals("http://127.0.0.1:9", AppSettings.getInstance().getDispatchAddress());

            // A second screen must show the stored address and selection; an empty timer then
            // gives 750, while the selection stays 1 under IP_SET_KEY in the default shared
            // preferences.
            debug = Robolectric.buildActivity(ActivityDebug.class, intent).setup().get();
            assertEquals("http://127.0.0.1:9", ((EditText) debug.findViewById(R.id.dpc_add)).getText().toString());
            assertEquals(1, ((Spinner) debug.findViewById(R.id.test_ip)).getSelectedItemPosition());
            ((EditText) debug.findViewById(R.id.scrollTimer)).setText("");
            debug.findViewById(R.id.debug_submit).performClick();
            assertEquals(750, WebViewJUC.scrollTimer);
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(debug).getInt(ActivityDebug.IP_SET_KEY, 0));
            assertEquals("http://127.0.0.1:9", AppSettings.getInstance().getDispatchAddress());
        } finally {
            // Called with 0 and nulls, setDebugAddresses clears what both submits stored.
            AppSettings.getInstance().setDebugAddresses(0, null, null, null, null);
        }
    }

    @Test
    public void aMultipleChoiceListWithNoListenerTicksTheTappedItem() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        // The builder gets no checked states and no listener, so only the list's own choice mode
        // can tick the tapped row.
        UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle("Choose")
                .setMultiChoiceItems(new String[] { "One", "Two" }, null, null).create();
        dialog.show();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, 1, 1);
        assertTrue(list.isItemChecked(1));
        // With no listener, the tap neither closes the dialog nor throws.
        assertTrue(dialog.isShowing());
    }
}
