/*
 * Checks the actions reached from a long press on a page, from the page menu and from the device:
 * copying and opening links, searching and sharing link text, saving an image served by a local
 * HTTP server, sharing a page through the chooser, copying selected text, quitting with a history
 * clear, turning with the accelerometer, and two-finger zoom. longPress sets the WebView shadow's
 * hit test and fires the long-click listener. pick then clicks a row in the newest dialog's list.
 * Both run the looper afterwards, so the next dialog or load is ready. openPage starts the browser
 * and posts message 11 with an address. SearchTest reuses longPress and pick.
 */
package com.uc.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.browser.R;
import com.sun.net.httpserver.HttpServer;
import com.uc.core.AppSettings;
import com.uc.jcore.TextSelection;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    private static final String PAGE = "http://127.0.0.1:1/page.html";
    private static final String LINK = "http://127.0.0.1:1/link.html";

    /**
     * Depth-first search for the first ListView at v or under it; returns null if there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // Children are visited only while v is a ViewGroup, so a leaf that is not a list ends its
        // branch at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Clicks the row of the latest dialog's list whose item has the id (a menu item) or the position. */
    static void pick(int id) {
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows backed by MenuItems match on their item id, and other rows match on their
            // position. So pick(1) means position 1 of a plain list, while pick(589830) means the
            // menu item with that id.
            if (item instanceof MenuItem ? ((MenuItem) item).getItemId() == id : i == id) {
                list.performItemClick(null, i, i);
                BrowserTestSupport.idle();
                return;
            }
        }
        // Fails the test rather than passing silently when no row matches.
        fail("no item " + id);
    }

    /** A long press on the page where the WebView's hit test finds the given element, as the host reports it. */
    static void longPress(WebViewJUC page, int type, String extra) {
        // Sets what getHitTestResult will return, then calls the long-click listener the browser
        // registered on the WebView, as a press would.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        BrowserTestSupport.idle();
    }

    private static ModelBrowser openPage(String url) throws Exception {
        TextSelection.getInstance().cancel(); // a selection left by an earlier test of this JVM
        BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        browser.sendMessage(11, url);
        BrowserTestSupport.idle();
        return browser;
    }

    private static String clipboard() {
        // Reads the text of the first item of the primary clip, which the copy actions under test
        // set.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void linkMenuCopiesTheLinkAndOpensItInANewWindow() throws Exception {
        ModelBrowser browser = openPage(PAGE);
        WebViewJUC page = browser.getCurrentWebView();
        longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        // The link menu item with id 589830 opens a dialog with a copy-url button. The button puts
        // the link on the clipboard and shows a toast.
        pick(589830);
        ((UCAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pageattr_button_copy_url).performClick();
        assertEquals(LINK, clipboard());
        // The toast text is compared literally, so the check relies on the default locale's
        // string.
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // A second long press is needed because the first menu has closed. Item 589836 opens the
        // link in a new window, and that window becomes current.
        longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        pick(589836);
        assertEquals(2, browser.getMultiWindowManager().getWindowCount());
        assertNotSame(page, browser.getCurrentWebView());
        assertEquals(LINK, shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());
    }

    /** The WebView's focus-node query as the host answers it over a link: the link's text. */
    @Implements(WebView.class)
    public static class ShadowLinkWebView extends ShadowWebView {
        /**
         * Puts a title into the reply message's bundle and sends it back to its target. The
         * browser's handler receives the link text when the looper runs.
         */
        @Implementation
        protected void requestFocusNodeHref(Message query) {
            query.getData().putString("title", "Link text");
            query.sendToTarget();
        }
    }

    @Test
    @Config(shadows = ShadowLinkWebView.class)
    public void linkMenuSearchesAndSharesTheLinkText() throws Exception {
        ModelBrowser browser = openPage(PAGE);
        longPress(browser.getCurrentWebView(), WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        // Item 589834 opens the search dialog with the link text already in its box.
        pick(589834);
        assertEquals("Link text", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_bar_editText)).getText().toString());
        longPress(browser.getCurrentWebView(), WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK);
        pick(589831); // no share app here: the browser's own share
        // The browser's share is a started activity whose intent carries the link text as
        // share_title.
        assertEquals("Link text", BrowserTestSupport.waitForStartedActivity(1000).getStringExtra("share_title"));
    }

    @Test
    public void imageMenuSavesTheImageFromItsAddress() throws Exception {
        // The response body, compared byte for byte with the saved file.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        // Port 0 lets the system choose a free port; the chosen port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with the same bytes, so the image address needs no matching file.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ModelBrowser browser = openPage(base + "/page.html");
            // The image address lies under the server's base, so saving fetches it from there.
            longPress(browser.getCurrentWebView(), WebView.HitTestResult.IMAGE_TYPE, base + "/img/cat.png");
            // Item 589825 opens the save dialog, and its OK button starts the save.
            pick(589825);
            ((UCAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.save_image_ok).performClick();
            // The file lands in the Images folder under the download path setting, named after the
            // last segment of the image address.
            File file = new File(AppSettings.getInstance().getValue("uc_pref_download_path"), "Images/cat.png");
            assertArrayEquals(png, Files.readAllBytes(file.toPath()));
            // The toast ends with the absolute path of the saved file.
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(file.getAbsolutePath()));
            file.delete();
        } finally {
            // stop(0) closes the server at once, and it runs even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void imageShareOnTheHomePageIsRefusedWithAToast() throws Exception {
        BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        // The home page is in front right after start, so the context item below acts on the home
        // page.
        assertSame(browser.mainPage, browser.currentView);
        // The hit test is set on the home page's WebView, the one the menu reads.
        shadowOf(browser.mainPage.getWebView()).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:1/cat.png"));
        // the share item of the page menu, picked while the home page is in front
        assertFalse(browser.onContextItemSelected(new RoboMenuItem(589831)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_image_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePageGoesThroughTheChooserToTheChosenApp() throws Exception {
        // An installed app with an exported activity. Its filter makes it answer ACTION_SEND for
        // plain text, so the chooser has exactly this one app to offer.
        ActivityInfo app = new ActivityInfo();
        app.packageName = "com.example.share";
        app.name = "com.example.share.Send";
        app.exported = true;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(app.packageName, app.name), filter);

        ModelBrowser browser = openPage(PAGE);
        // A full menu key press, down then up, opens the menu dialog before its share item is
        // clicked.
        browser.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        browser.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        BrowserTestSupport.idle();
        browser.menuDialog.onBarItemClick(MenuLayout.sharePageItem, 10161);
        BrowserTestSupport.idle();
        // Position 1 of the dialog's list. The test launches the intent that follows, and the
        // launched activity in turn starts the chosen app's intent.
        pick(1);
        BrowserTestSupport.launch(BrowserTestSupport.waitForStartedActivity(1000));
        Intent sent = BrowserTestSupport.waitForStartedActivity(1000);
        assertEquals(new ComponentName(app.packageName, app.name), sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is the address twice, separated by a space, followed by the suffix.
        assertEquals(PAGE + " " + PAGE + " (shared from Browser)", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void selectedTextIsCopied() throws Exception {
        ModelBrowser browser = openPage(PAGE);
        WebViewJUC page = browser.getCurrentWebView();
        browser.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        browser.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        BrowserTestSupport.idle();
        browser.menuDialog.onBarItemClick(MenuLayout.selectCopyItem, 10145);
        BrowserTestSupport.idle();
        // Choosing select-copy evaluates script that will report the selection through
        // ucSelection.onSelection.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("ucSelection.onSelection"));
        // the page reports what the user selected with the WebView's selection
        ((WebViewJUC) shadowOf(page).getJavascriptInterface("ucSelection")).onSelection("some words");
        BrowserTestSupport.idle();
        // The item with id 4097 in the dialog that the selection opens puts the words on the
        // clipboard.
        pick(4097);
        assertEquals("some words", clipboard());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitDialogClearsTheHistoryAndClosesTheBrowser() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        AppSettings.getInstance().setValue("never_tips_exit", "1"); // the setting "ask before exiting"
        try {
            // A history entry, which the dialog's clear-all box must remove.
            AppSettings.getInstance().getHistory().updateTitle("a page", PAGE);
            // With the setting above, back on the home page asks before quitting.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            BrowserTestSupport.idle();
            UCAlertDialog dialog = (UCAlertDialog) ShadowDialog.getLatestDialog();
            ((CheckBox) dialog.findViewById(R.id.clear_all)).setChecked(true);
            // The first button of the dialog confirms. ShadowProcess records a kill instead of
            // performing it, so the loop waits up to five seconds for that record.
            dialog.buttonLayout.getChildAt(0).performClick();
            for (long end = System.currentTimeMillis() + 5000; !ShadowProcess.wasKilled(Process.myPid());) {
                assertTrue("the browser did not close", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
            assertNull(ModelBrowser.getInstance());
            // History must be empty, checked after the browser instance is gone.
            assertTrue(AppSettings.getInstance().getHistory().getItems().isEmpty());
        } finally {
            // Cleared in finally, so later tests do not get the quit dialog.
            AppSettings.getInstance().setValue("never_tips_exit", null);
        }
    }

    @Test
    public void theBrowserTurnsWithThePhone() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before startBrowser, so it exists when the browser looks for an
        // accelerometer to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        // the phone turned on its left side: gravity along its x axis
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 9.8f, 0, 0 }).build());
        // Gravity of 9.8 on the x axis alone makes the activity request landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void twoFingersZoomThePage() throws Exception {
        ModelBrowser browser = openPage(PAGE);
        WebViewJUC page = browser.getCurrentWebView();
        // All events share one down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (100, 100).
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 261 is the action: ACTION_POINTER_DOWN (5) with pointer index 1 in the index bits, 0x100
        // + 5 = 261. The second finger goes down at x 200.
        page.dispatchTouchEvent(twoFingers(t, 261, 200));
        // Moving the second finger from x 200 to 300 widens the spread between the fingers from
        // 100 to 200 pixels.
        page.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 300));
        // The zoom level read before any scale report is 1.
        assertEquals(1, page.getZoomLevel());
        // the WebView reports its new scale
        shadowOf(page).getWebViewClient().onScaleChanged(page, 1f, 1.25f);
        assertEquals(View.VISIBLE, browser.zoomControls.getVisibility());
    }


    /**
     * Two pointers, both at y 100: the first at x 100 and the second at secondX. The trailing
     * arguments are no meta state or buttons, precision 1 on both axes, and zero for device, edge
     * flags, source and flags.
     */
    private static MotionEvent twoFingers(long t, int action, float secondX) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        // Pointer ids must differ; pointer 0 keeps id 0.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = coords[0].y = coords[1].y = 100;
        coords[1].x = secondX;
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
