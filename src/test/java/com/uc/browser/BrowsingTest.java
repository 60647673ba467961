/*
 * Exercises the browser end to end under Robolectric. Each test starts a fresh ActivityBrowser
 * from the launcher and drives it only through keys, taps at computed points, dialog buttons and
 * the page view shadow's callbacks. It then checks the model's current window and view, the loaded
 * addresses, toasts and saved settings. Every helper acts and then idles the main looper, so
 * posted work has run before the next assertion. No page really loads: open() feeds the shadow a
 * history entry and finished progress, as an engine would report.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.d.MenuItem;
import com.uc.widget.BarItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing: typed addresses, history, windows, full screen, night mode and the page overlays. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Both fields are set again before every test, so nothing but static state carries over
     * between tests.
     */
    private ActivityBrowser activity;
    private ModelBrowser browser;

    @Before
    public void start() throws Exception {
        activity = BrowserTestSupport.startBrowser();
        browser = ModelBrowser.getInstance();
    }

    /** Draws the view as the screen does, before and after its animation's time has passed. */
    static void drawFrames(View view) throws InterruptedException {
        // The first draw starts any pending animation; the sleep lets its time pass; the second
        // draw lets it reach its end.
        draw(view);
        Thread.sleep(300);
        draw(view);
        // Runs what the animation's end posted, such as the window switcher's dismissal.
        BrowserTestSupport.idle();
    }

    static void draw(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // nonzero width and height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void idleFor(int seconds) {
        // Advances the main looper's clock and runs every delayed task that falls due, e.g. 31 s
        // passes a 30-second refresh timer once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void key(int code) {
        // Both the down and the up are sent, because a handler may act on either of them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        BrowserTestSupport.idle();
    }

    /** A finger down and up at x, y of the view, through the window the view is in. */
    static void tap(View view, float x, float y) {
        int[] at = new int[2];
        // The view's place in its window plus x and y gives window coordinates, so the root view
        // routes the touch to whatever is on top at that point, overlays included.
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Down and up share one time stamp, so they read as a tap and not as a long press.
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        BrowserTestSupport.idle();
    }

    static void tap(BarLayout bar, BarItem item) {
        // The item's bounds are in the bar's own coordinates, which is what tap expects for its
        // offsets.
        tap(bar, item.getBounds().centerX(), item.getBounds().centerY());
    }

    /** The menu key, the tab, then the entry, where the user taps them. */
    private void choose(int tab, MenuItem item) {
        key(KeyEvent.KEYCODE_MENU);
        MenuLayout layout = browser.menuDialog.menuLayout;
        // Tab ids count down from the favorite tab, which takes the first column.
        int index = MenuLayout.TAB_FAVORITE_ID - tab;
        // The x formula treats the tab strip as three equal columns and aims at one's center:
        // index 0 gives width/6, index 1 gives width/2. y lands 5 px below the top of the menu
        // panel, where the tabs lie.
        tap(layout, layout.getWidth() * (2 * index + 1) / 6f, layout.getHeight() - layout.getMenuHeight() + 5);
        draw(layout); // the tab's entries take their places as the menu is drawn
        // Entry bounds are in the layout's coordinates, so their center is a point inside the
        // entry.
        tap(layout, item.getBounds().centerX(), item.getBounds().centerY());
    }

    static View find(View view, Predicate<View> test) {
        // Depth-first in tree order: a parent is tested before its children, the first match wins,
        // and null means no view matched.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // A null from the search stays null through cast.
        return type.cast(find(view, type::isInstance));
    }

    private <T extends View> T onScreen(Class<T> type) {
        // The search starts at the decor view, so overlays added to the window are found too.
        return find(activity.getWindow().getDecorView(), type);
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting that the dialog is showing keeps a test from acting on a dialog that was
        // already dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void click(Dialog dialog, int text) {
        String label = dialog.getContext().getString(text);
        // Buttons are found by their shown label; a Button is a TextView, and if two views share a
        // label the first one in tree order is clicked.
        View button = find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
        button.performClick();
        BrowserTestSupport.idle();
    }

    static void type(EditText edit, String text, int action) {
        edit.setText(text);
        // Sends the keyboard's action key after the text is set; callers choose DONE or GO, as
        // each input expects.
        edit.onEditorAction(action);
        BrowserTestSupport.idle();
    }

    /** The texts a view draws, such as the window count on a bar button. */
    static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only the String overload of drawText is recorded; text drawn through other overloads
        // does not appear in the list.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    static String loaded(WebViewJUC page) {
        // Reads the last address given to the page view's loadUrl, whether or not a page ever
        // finished.
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Loads the address in the current window, and the host adds it to the page view's history. */
    private WebViewJUC open(String url) {
        browser.sendMessage(11, url);
        BrowserTestSupport.idle();
        WebViewJUC page = browser.currentWindow.getWebView();
        // Checks that the load reached the current window's page view before the host's part is
        // played.
        assertEquals(url, loaded(page));
        // Plays the engine's part of recording the visit, so back and forward later have entries
        // to move over.
        shadowOf(page).pushEntryToHistory(url);
        // Full progress marks the load as done, so the title bar's progress is hidden and the
        // window is no longer loading.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        BrowserTestSupport.idle();
        return page;
    }

    @Test
    public void typedAddressLoadsInTheCurrentWindowAndItsTitleAndProgressReachTheBar() {
        // Typed words are no address: the selected engine searches them.
        AppSettings.getInstance().setValue("uc_pref_search_engine", "1");
        ViewWebSchMainPage search = browser.webSchMainPage;
        // A tap on the search page opens the address dialog that the next line reads.
        tap(search, search.getWidth() / 3f, search.getHeight() / 2f);
        type(((WebsiteSearchWebDialog) latestDialog()).addressEditText, "glacier lakes", EditorInfo.IME_ACTION_DONE);
        WebViewJUC page = browser.currentWindow.getWebView();
        // Typed words become a query, with the space turned into '+': "glacier lakes" gives
        // q=glacier+lakes.
        assertEquals("https://www.bing.com/search?q=glacier+lakes", loaded(page));
        // Back leaves the result page so the search page can be tapped again; the same page view
        // serves the next load.
        key(KeyEvent.KEYCODE_BACK);
        tap(search, search.getWidth() / 3f, search.getHeight() / 2f);
        WebsiteSearchWebDialog dialog = (WebsiteSearchWebDialog) latestDialog();
        type(dialog.addressEditText, "ballet.example.org/tickets", EditorInfo.IME_ACTION_DONE);
        assertEquals("http://ballet.example.org/tickets", loaded(page));
        assertSame(page, browser.currentView);
        assertTrue(page.isShown());

        // Partial progress shows the title bar's progress at that value; full progress hides it
        // again.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        BrowserTestSupport.idle();
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.title_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "News");
        BrowserTestSupport.idle();
        assertEquals("News", ((TextView) activity.findViewById(R.id.Browser_TitleBar)).getText().toString());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        BrowserTestSupport.idle();
        assertEquals(View.GONE, progress.getVisibility());

        // On a page the menu brings its own address bar; an empty address loads nothing.
        key(KeyEvent.KEYCODE_MENU);
        ViewWebSchVisitPage bar = browser.menuDialog.urlBar;
        assertTrue(bar.isShown());
        EditText input = find(bar, EditText.class);
        // An empty address leaves the last loaded address unchanged.
        type(input, "", EditorInfo.IME_ACTION_GO);
        assertEquals("http://ballet.example.org/tickets", loaded(page));
        type(input, "glacier lakes", EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.bing.com/search?q=glacier+lakes", loaded(page));
        type(input, "https://example.com/sport", EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.com/sport", loaded(page));
        assertSame(page, browser.currentWindow.getWebView());
        // an address for the external download app: without the app the user is told so, and the page stays
        type(input, "ftp://example.com/file.zip", EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.ucdl_missing), ShadowToast.getTextOfLatestToast());
        assertEquals("https://example.com/sport", loaded(page));
    }

    @Test
    public void backForwardRefreshStopAndHome() {
        // Both loads go to the same page view, giving it a history of two entries.
        WebViewJUC page = open("http://example.com/1");
        open("http://example.com/2");
        // The back key moves the page back in its history when the page can go back.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("http://example.com/1", page.getUrl());
        ViewMainBar bar = onScreen(ViewMainBar.class);
        tap(bar, bar.btnForward);
        assertEquals("http://example.com/2", page.getUrl());
        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.refreshItem);
        // Refresh from the menu reaches the page as exactly one reload.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // While the page loads, the back button stops it.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.com/2", null);
        BrowserTestSupport.idle();
        assertTrue(browser.currentWindow.isLoading());
        tap(bar, bar.btnBack);
        assertFalse(browser.currentWindow.isLoading());
        assertEquals("http://example.com/2", page.getUrl());

        // Home shows the start page over the page view, and back returns to the page view without
        // reloading it.
        tap(bar, bar.btnHome);
        assertSame(browser.mainPage, browser.currentView);
        assertTrue(browser.mainPage.isShown());
        key(KeyEvent.KEYCODE_BACK);
        assertSame(page, browser.currentView);
    }

    @Test
    public void fullScreenHasItsOwnBarAndEndsFromTheMenu() throws Exception {
        WebViewJUC page = open("http://example.com/1");
        open("http://example.com/2");
        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.fullScreenItem);
        // The flag is static and outlives the activity; the test switches full screen off again
        // before it ends.
        assertTrue(ActivityBrowser.fullScreen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.findViewById(R.id.controlbar_layout).isShown());
        ViewControlBarFullScreen fullScreenBar = onScreen(ViewControlBarFullScreen.class);
        BarLayout buttons = find(fullScreenBar, BarLayout.class);
        // back, forward, menu, windows, home: each a fifth of the bar
        tap(buttons, buttons.getWidth() / 10f, buttons.getHeight() / 2f);
        assertEquals("http://example.com/1", page.getUrl());
        tap(buttons, buttons.getWidth() * 3 / 10f, buttons.getHeight() / 2f);
        assertEquals("http://example.com/2", page.getUrl());

        // A tap on its corner button lets the bar hide; the menu key then brings the menu and the
        // bar's address input, where a typed address opens.
        fullScreenBar.findViewById(R.id.controlbar_fs_popup).performClick();
        // The wait is in real time, before the idle runs what the bar posted to hide itself.
        Thread.sleep(3200);
        BrowserTestSupport.idle();
        assertFalse(buttons.isShown());
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(browser.menuDialog.isShowing());
        // In full screen the address input is inside the full-screen bar, not in the menu dialog.
        ViewWebSchVisitPage address = find(fullScreenBar, ViewWebSchVisitPage.class);
        assertTrue(address.isShown());
        type(find(address, EditText.class), "example.com/3", EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com/3", loaded(page));

        // The same entry switches full screen off, restores the window flags and brings back the
        // normal control bar.
        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.fullScreenItem);
        assertFalse(ActivityBrowser.fullScreen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        assertTrue(activity.findViewById(R.id.controlbar_layout).isShown());
        assertFalse(fullScreenBar.isShown());
    }

    @Test
    public void fullScreenOnAndOffOnTheHomePageStopsTheClock() {
        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.fullScreenItem);
        assertTrue(ActivityBrowser.fullScreen);
        // Full screen on the start page shows the clock, and leaving full screen hides it again.
        assertTrue(browser.clockVisible);
        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.fullScreenItem);
        assertFalse(ActivityBrowser.fullScreen);
        assertFalse(browser.clockVisible);
    }

    @Test
    public void windowsOpenSwitchAndClose() throws Exception {
        WebViewJUC firstPage = open("http://example.com/1");
        WindowUCWeb first = browser.currentWindow;
        MultiWindowManager windows = browser.getMultiWindowManager();
        // The assertions show this message opening the address in a new window that becomes
        // current.
        browser.sendMessage(39, 1, "http://example.com/new");
        BrowserTestSupport.idle();
        WindowUCWeb second = browser.currentWindow;
        assertNotSame(first, second);
        assertEquals("http://example.com/new", loaded(second.getWebView()));
        assertSame(second.getWebView(), browser.currentView);
        ViewMainBar bar = onScreen(ViewMainBar.class);
        // The bar draws the window count on its windows button, so "2" shows up among the drawn
        // texts.
        assertTrue(drawnTexts(bar).contains("2"));

        // A background window loads its address while the current window and view stay as they
        // were.
        WindowUCWeb background = windows.createWindowForUrl("http://example.com/background");
        BrowserTestSupport.idle();
        assertEquals("http://example.com/background", loaded(background.getWebView()));
        assertSame(second, browser.currentWindow);
        assertSame(second.getWebView(), browser.currentView);

        tap(bar, bar.btnWindow);
        Dialog switcher = latestDialog();
        MultiWindowLayout grid = find(switcher.getWindow().getDecorView(), MultiWindowLayout.class);
        assertEquals(3, grid.getWindows().size());
        // A quarter of the width and height is the center of the top-left cell of the two-column
        // grid, which holds the first window.
        tap(grid, grid.getWidth() / 4f, grid.getHeight() / 4f);
        assertSame(first, browser.currentWindow);
        assertSame(firstPage, browser.currentView);
        // The switcher closes only when its closing animation ends, hence the drawn frames before
        // the check.
        drawFrames(switcher.findViewById(R.id.frame));
        assertFalse(switcher.isShowing());

        // The close box at the top right of the second window's cell
        tap(bar, bar.btnWindow);
        grid = find(switcher.getWindow().getDecorView(), MultiWindowLayout.class);
        int w = grid.getWidth() / 2, h = grid.getHeight() / 2;
        // Cells are w wide and h tall, so the close box is near the right end of the first row.
        // For a 480×800 grid, w is 240 and h is 400; h/12 is 33 and h/10 is 40 in integer
        // division, so the tap lands at 407, 73.
        tap(grid, 2 * w - h / 12 - h / 10, h / 12 + h / 10);
        assertEquals(2, windows.getWindowCount());
        // The closed window is no longer at index 1, the grid shrinks to two cells, and the bar's
        // count follows.
        assertFalse(windows.getWindow(1) == second);
        assertEquals(2, find(switcher.getWindow().getDecorView(), MultiWindowLayout.class).getWindows().size());
        assertTrue(drawnTexts(bar).contains("2"));

        // A new window from the switcher opens on the start page, not on a loaded page.
        switcher.findViewById(R.id.new_window_button).performClick();
        BrowserTestSupport.idle();
        assertEquals(3, windows.getWindowCount());
        assertSame(browser.mainPage, browser.currentView);
    }

    @Test
    public void theWindowLimitHolds() {
        MultiWindowManager windows = browser.getMultiWindowManager();
        // The loop adds windows until the count reaches 15, the limit that the next load meets.
        while (windows.getWindowCount() < 15) {
            browser.sendMessageToHandler(52);
            BrowserTestSupport.idle();
        }
        browser.sendMessage(39, 1, "http://example.com/one-more");
        BrowserTestSupport.idle();
        // A sixteenth window is refused: the count stays at 15 and a toast tells the user.
        assertEquals(15, windows.getWindowCount());
        assertEquals(activity.getString(R.string.maxwindownumber), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightModeDimsTheScreenToItsOwnBrightness() {
        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.nightModeItem);
        assertTrue(ActivityBrowser.isNightMode());
        // Night mode sets the window's own brightness, 75/255 here, rather than following the
        // system.
        assertEquals(75 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        click(latestDialog(), R.string.alert_dialog_change_brightness);
        Dialog brightness = latestDialog();
        find(brightness.getWindow().getDecorView(), SeekBar.class).setProgress(10);
        // Moving the seek bar changes the window brightness at once, before OK is pressed; OK then
        // saves the value as the string "35".
        assertEquals(35 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        click(brightness, R.string.alert_dialog_ok);
        assertEquals("35", AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode_brightness"));

        choose(MenuLayout.TAB_FAVORITE_ID, MenuLayout.nightModeItem);
        assertFalse(ActivityBrowser.isNightMode());
        // -1 is the window value for no override, so the screen follows the system brightness
        // again.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void theRefreshTimerReloadsThePageUntilItIsClosed() {
        WebViewJUC page = open("http://example.com/1");
        choose(MenuLayout.TAB_SETTING_ID, MenuLayout.refreshTimerItem);
        Dialog dialog = latestDialog();
        // The timer dialog offers 30 s, so 31 s of looper time gives exactly one reload.
        assertEquals("30", ((EditText) dialog.findViewById(R.id.intertimer)).getText().toString());
        click(dialog, R.string.ok);
        ViewCloseRefreshTimer timer = onScreen(ViewCloseRefreshTimer.class);
        assertTrue(timer.isShown());
        idleFor(31);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        timer.findViewById(R.id.close_refreshtimer).performClick();
        // Closing the timer asks for confirmation; after OK, another 31 s brings no further
        // reload.
        click(latestDialog(), R.string.ok);
        assertFalse(timer.isShown());
        idleFor(31);
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void zoomControlsAndTheReadingPageTail() {
        WebViewJUC page = open("http://example.com/1");
        open("http://example.com/2");
        // A scale change from the engine shows the zoom controls.
        shadowOf(page).getWebViewClient().onScaleChanged(page, 1f, 1.25f);
        BrowserTestSupport.idle();
        ViewZoomControls zoom = onScreen(ViewZoomControls.class);
        assertTrue(zoom.isShown());
        assertEquals(1, page.getZoomLevel());
        // The zoom controls use the platform's own ids, so the zoom-in button is looked up among
        // the system resources.
        int zoomIn = Resources.getSystem().getIdentifier("zoomIn", "id", "android");
        zoom.findViewById(zoomIn).performClick();
        assertEquals(2, page.getZoomLevel());
        // Four seconds of looper time pass the controls' hide delay.
        idleFor(4);
        assertFalse(zoom.isShown());

        // The engine tells how far the page end is; near it the tail shows, and leaving the page
        // hides it.
        page.listener.onScrollChanged(0);
        BrowserTestSupport.idle();
        ViewReadingPageTail tail = onScreen(ViewReadingPageTail.class);
        assertTrue(tail.isShown());
        assertNotNull(find(tail, v -> v instanceof TextView
                && activity.getString(R.string.readingmode_tail_caching).equals(((TextView) v).getText().toString())));
        // Back leaves the page, and the tail is hidden with it.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(tail.isShown());
    }
}
