/*
 * Tests the home page's navigation panel and its numbered slots: filling a slot from the current
 * page or from a bookmark, keeping slots, history and bookmarks across a quit and restart, and how
 * the panel's painting hooks behave. Its static helpers are shared with other tests. naviPage
 * reads the markup last handed to the panel's WebView, tapNaviLink feeds a link to the panel's
 * WebViewClient as a host tap would, and quit presses the menu's quit and waits for the singleton
 * to be cleared. A test that calls quit must run startBrowser again before it touches the browser.
 */
package com.uc.browser;

import static com.uc.browser.BookmarksTest.entry;
import static com.uc.browser.BookmarksTest.find;
import static com.uc.browser.BookmarksTest.text;
import static com.uc.browser.BookmarksTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import base.graphics.render.surface.DrawSurface;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.jcore.DrawContext;

import common.data.model.BookmarkEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The page that the home page's navigation panel shows. */
    static String naviPage(ModelBrowser browser) {
        // The panel's content arrives through loadDataWithBaseURL, so the data of the shadow's
        // latest such call is the page the panel shows.
        return shadowOf(browser.getMainPage().getSearchContainer().getWebView()).getLastLoadDataWithBaseURL().data;
    }

    /** What the host does when the user taps a link of the navigation panel. */
    static void tapNaviLink(ModelBrowser browser, final String url) {
        // Calls shouldOverrideUrlLoading directly on the panel's client. The request object
        // describes a main-frame GET, so the client handles the link exactly as if it came from a
        // tap.
        WebViewJUCMainpage navi = browser.getMainPage().getSearchContainer().getWebView();
        shadowOf(navi).getWebViewClient().shouldOverrideUrlLoading(navi, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            // Main frame, no redirect, with a user gesture: the values a real tap on a link
            // reports.
            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        // Runs the handler messages the client posted, so the caller sees their result.
        BrowserTestSupport.idle();
    }

    /**
     * Clicks the row at this position in the list of the latest bookmark dialog; the position is
     * also passed as the row id.
     */
    static void pickSlot(int slot) {
        ((ListView) find(BookmarksTest.dialog(), v -> v instanceof ListView)).performItemClick(null, slot, slot);
    }

    @Test
    public void currentPageGoesToASlotThatTheHomePageShowsAndOpens() throws Exception {
        BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        // Message 11 with an address gives the add-bookmark menu item a current page to offer;
        // that address is what later ends up in slot 4.
        browser.sendMessage(11, "http://site.example/");
        BrowserTestSupport.idle();
        browser.menuDialog.onBarItemClick(MenuLayout.addBookmarkItem, 10090);
        BrowserTestSupport.idle();
        ((ListView) find(BookmarksTest.dialog(), v -> v instanceof ListView)).performItemClick(null, 1, 1);
        Intent intent = BrowserTestSupport.waitForStartedActivity(1000);
        ActivityEditMyNavi edit = (ActivityEditMyNavi) BrowserTestSupport.launch(intent);
        // Cancel is pressed before any slot has been picked, so confirm is refused with the
        // no-position toast.
        BookmarksTest.press(R.string.cancel);
        edit.findViewById(R.id.mynavi_confirm).performClick();
        assertEquals(text(R.string.msg_no_position), toast());

        // Picking slot 4 from the list supplies a position. An empty title is then refused with
        // its own toast, before any title is accepted.
        edit.findViewById(R.id.open_bookmark_history).performClick();
        pickSlot(4);
        ((EditText) edit.findViewById(R.id.mynavi_title)).setText("");
        edit.findViewById(R.id.mynavi_confirm).performClick();
        assertEquals(text(R.string.navi_not_allow_null), toast());
        ((EditText) edit.findViewById(R.id.mynavi_title)).setText("Site & Co");
        edit.findViewById(R.id.mynavi_confirm).performClick();
        BrowserTestSupport.idle();
        assertTrue(edit.isFinishing());
        // The slot store keeps the address at index 4, the same number that was picked in the
        // list.
        assertEquals("http://site.example/", AppSettings.getInstance().getNaviStore().getNaviItems().get(4).url);
        assertTrue(naviPage(browser).contains("<a href=\"http://site.example/\">Site &amp; Co</a>"));

        // Another page is opened, and message 10 then brings the home page to the front. The tap
        // below therefore starts from the panel, with a different page loaded last.
        browser.sendMessage(11, "http://other.example/");
        BrowserTestSupport.idle();
        browser.sendMessage(10, null);
        BrowserTestSupport.idle();
        assertTrue(browser.isMainPage());
        // Tapping the stored slot link loads its address into the page WebView.
        tapNaviLink(browser, "http://site.example/");
        assertEquals("http://site.example/", shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());
    }

    /** The menu's quit; it ends with the browser released. */
    static void quit() throws Exception {
        // Polls every 20 ms, for up to ten seconds, until getInstance returns null; the assert
        // fails the test with its message if the browser is still there.
        ModelBrowser.getInstance().menuDialog.onBarItemClick(MenuLayout.quitItem, 10146);
        for (long end = System.currentTimeMillis() + 10000; ModelBrowser.getInstance() != null;) {
            assertTrue("the browser did not quit", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A restart: the program quits and starts again, and reads its data from the device. */
    @Test
    public void bookmarksHistoryAndSlotsOutliveARestart() throws Exception {
        BrowserTestSupport.startBrowser();
        quit(); // the start after a quit opens this test's own device data
        BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        // Slot 0 is written directly. A page is then visited and titled, so that history holds an
        // entry named Seen.
        AppSettings.getInstance().setNaviItem(0, entry("Kept", "http://kept.example/"));
        browser.sendMessage(11, "http://seen.example/");
        BrowserTestSupport.idle();
        WebView web = browser.getCurrentWebView();
        // The title only reaches the browser through the chrome client's onReceivedTitle, as a
        // real page load would report it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Seen");
        BookmarkPageView page = BookmarksTest.openPage(browser);
        // In list 1, the check box on the Seen row adds that history entry to the bookmarks; the
        // database query below counts it.
        ExpandableListView history = BookmarksTest.list(page, 1);
        find(BookmarksTest.row(history, "Seen"), v -> v instanceof CheckBox).performClick();
        quit();

        BrowserTestSupport.startBrowser();
        browser = ModelBrowser.getInstance();
        // After the second start, the slot, the bookmark in list 0 and the history entry in list 1
        // must all come back from storage. flatPosition looks up the Seen row in each list.
        assertTrue(naviPage(browser).contains(">Kept<"));
        page = BookmarksTest.openPage(browser);
        BookmarksTest.flatPosition(BookmarksTest.list(page, 0), "Seen");
        BookmarksTest.flatPosition(BookmarksTest.list(page, 1), "Seen");
        // The file is opened read-only at the path the activity itself uses. Exactly one bookmark
        // row titled Seen must exist there, so the restart has not written it a second time.
        SQLiteDatabase device = SQLiteDatabase.openDatabase(browser.activity.getDatabasePath("browser.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(device, "bookmarks", "title = 'Seen'"));
        device.close();
    }

    /** The edit of a slot (the intent the activity reads with a slot number): a bookmark fills it. */
    @Test
    public void slotIsFilledFromTheBookmarks() throws Exception {
        BrowserTestSupport.startBrowser();
        // The bookmarks are emptied first, so that Book is the only bookmark the list offers.
        AppSettings.getInstance().getBookmarkManager().deleteAll();
        AppSettings.getInstance().getBookmarkManager().addBookmark(null, entry("Book", "http://book.example/"));
        Intent intent = new Intent(ModelBrowser.getInstance().activity, ActivityEditMyNavi.class);
        // itemid selects slot 7, and url gives the slot's old address, which the chosen bookmark
        // replaces.
        intent.putExtra("itemid", 7);
        intent.putExtra("url", "http://old.example/");
        ActivityEditMyNavi edit = (ActivityEditMyNavi) BrowserTestSupport.launch(intent);
        edit.findViewById(R.id.open_bookmark_history).performClick();
        // Tapping the bookmark in list 0 of the editor's tab container copies its address and
        // title into the fields that confirm saves.
        BookmarksTest.tap(BookmarksTest.list(edit.bookmarkTabContainer, 0), "Book");
        edit.findViewById(R.id.mynavi_confirm).performClick();
        BookmarkEntry slot = AppSettings.getInstance().getNaviStore().getNaviItems().get(7);
        assertEquals("http://book.example/", slot.url);
        assertEquals("Book", slot.title);
    }

    /** True if any pixel of the bitmap is drawn on. */
    static boolean drawnOn(Bitmap bitmap) {
        // Stops at the first nonzero ARGB value. A bitmap made by createBitmap starts fully
        // transparent, so any drawing shows; a blank w by h bitmap costs w times h reads.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The home page's search bar and the navigation panel's title bitmaps, as they are painted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBarAndNaviTitlesArePaintedAsPlaced() throws Exception {
        BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        // the search bar placed lower in its parent than it is tall still paints itself
        ViewWebSchMainPage search = browser.getMainPage().getWebsiteSearch();
        int w = search.getWidth();
        int h = search.getHeight();
        // Laid out three heights down in its parent, then drawn into a bitmap only h tall. The
        // original layout is restored before the assert, so a failure leaves the view where it
        // was.
        search.layout(0, 3 * h, w, 4 * h);
        Bitmap bar = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        search.draw(new Canvas(bar));
        search.layout(0, 0, w, h);
        assertTrue(drawnOn(bar));

        // each title gets a bitmap of its own size that shows it alone
        ViewMainpageNavi$1 hooks = (ViewMainpageNavi$1) browser.getMainPage().getSearchContainer().getWebView().listener;
        // The array gives the bitmap's size, with index 1 as the height. A title at 200 by 40
        // paints pixels, an empty title leaves the bitmap blank, and at 200 by 60 the bitmap is 60
        // tall.
        assertTrue(drawnOn(hooks.createTextBitmap(new int[] { 200, 40 }, false, false, "A first title", 0)));
        assertFalse(drawnOn(hooks.createTextBitmap(new int[] { 200, 40 }, false, false, "", 0)));
        assertEquals(60, hooks.createTextBitmap(new int[] { 200, 60 }, false, false, "Taller", 0).getHeight());
    }

    /** The navigation panel's hooks while the panel has no web view. */
    @Test
    public void naviHooksAnswerWithoutTheirWebView() throws Exception {
        BrowserTestSupport.startBrowser();
        ViewMainpageNavi navi = ModelBrowser.getInstance().getMainPage().getSearchContainer();
        ViewMainpageNavi$1 hooks = (ViewMainpageNavi$1) navi.getWebView().listener;
        WebViewJUCMainpage web = navi.webView;
        // The panel's web view is cleared here and put back in finally, so later tests find the
        // panel whole even if an assert fails.
        navi.webView = null;
        try {
            // Without its web view, the panel reports itself inactive, and drawImage returns false
            // instead of drawing.
            assertFalse(hooks.isNaviActive());
            Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            DrawContext g = new DrawContext();
            g.graphics = new DrawSurface(canvas);
            assertFalse(hooks.drawImage(g, new int[4], "icon", 0, true, false, 1, 1, 0));
            // A fresh canvas has a save count of 1, so 1 here means drawImage left no save without
            // its restore.
            assertEquals(1, canvas.getSaveCount());
        } finally {
            navi.webView = web;
        }
    }

    /** A page's failure screen made with its own text shows that text. */
    @Test
    public void failurePageShowsTheTextItWasMadeWith() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        final List<String> shown = new ArrayList<String>();
        // A Canvas that records every drawText string instead of drawing it, so the test sees each
        // text that drawFailure paints.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add(text);
            }
        };
        new DrawWaitingPage(new View(activity), false, "No such page").drawFailure(canvas);
        // Exactly one text is painted, and it is the one given to the constructor.
        assertEquals(Collections.singletonList("No such page"), shown);
    }

    /** A window's first paint that comes after the browser has quit. */
    @Test
    public void firstPaintAfterTheBrowserQuitIsTakenQuietly() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        // A window attached to the activity, marked as in front with drawing suspended, so it
        // waits for its first paint.
        WindowUCWeb window = new WindowUCWeb();
        window.attachActivity(activity);
        window.inFront = true;
        window.drawSuspended = true;
        // Quitting first means onPageCommitVisible arrives after getInstance has become null.
        quit();
        WebViewJUC page = window.getWebView();
        shadowOf(page).getWebViewClient().onPageCommitVisible(page, "http://site.example/");
        // The late callback must still clear drawSuspended, without throwing.
        assertFalse(window.drawSuspended);
    }
}
