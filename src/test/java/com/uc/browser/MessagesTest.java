/*
 * Drives the browser through messages and host callbacks that the program itself raises, then
 * checks the window count, which view is in front and what was loaded. Each test begins in start,
 * which launches a fresh browser activity and reads the ModelBrowser singleton right after it, so
 * both fields refer to the browser of that test's start.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import com.uc.core.AppSettings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages that only the program's own senders post: page links, another screen's search key, background windows. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private ActivityBrowser activity;
    private ModelBrowser browser;

    @Before
    public void start() throws Exception {
        activity = BrowserTestSupport.startBrowser();
        browser = ModelBrowser.getInstance();
    }

    @Test
    public void pageLinksCloseTheWindowAndOpenTheBookmarks() {
        MultiWindowManager windows = browser.getMultiWindowManager();
        WindowUCWeb first = browser.currentWindow;
        // Message 52 is posted by the code alone, with no user step. Once the looper has run it,
        // there are two windows, which the close link below brings back to one.
        browser.sendMessageToHandler(52);
        BrowserTestSupport.idle();
        assertEquals(2, windows.getWindowCount());
        // The close link removes the window in front, and the very same first window object
        // becomes current again, not a new one.
        NavigationTest.tapNaviLink(browser, "ext:close_window");
        assertEquals(1, windows.getWindowCount());
        assertSame(first, browser.currentWindow);

        // A link that stays inside the program: afterwards the home page is in front, showing its
        // result list with the search container hidden.
        NavigationTest.tapNaviLink(browser, "ext:lp:lp_favor");
        assertSame(browser.mainPage, browser.currentView);
        assertTrue(browser.mainPage.resultHandler.isShown());
        assertFalse(browser.mainPage.getSearchContainer().isShown());
    }

    @Test
    public void searchKeyOnAnotherScreenSearchesOverItAndReturnsToTheBrowser() throws Exception {
        // The settings activity is launched over the browser, so the search key reaches a screen
        // other than the browser.
        Activity settings = BrowserTestSupport.launch(new Intent(activity, ActivitySetting.class));
        MenuTest.press(settings, KeyEvent.KEYCODE_SEARCH);
        BrowserTestSupport.idle();
        // The key press opens the site-search dialog over the settings screen, and ShadowDialog
        // returns the most recently shown dialog.
        WebsiteSearchSchDialog search = (WebsiteSearchSchDialog) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        search.searchEditText.setText("elsewhere");
        // With text in the box, the cancel button acts as the search button: the settings screen
        // finishes and the query lands in the browser's current page.
        search.cancelButton.performClick();
        BrowserTestSupport.idle();
        assertTrue(settings.isFinishing());
        // The expected address is built by the same engine manager with whichever engine is
        // currently selected, so the test does not depend on the default engine.
        int engine = AppSettings.getInstance().getSearchEngineManager().getSelectedIndex();
        String url = AppSettings.getInstance().getSearchEngineManager().buildSearchUrl("elsewhere", (byte) engine);
        assertEquals(url, shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());
        // The search ends with a second window open.
        assertEquals(2, browser.getMultiWindowManager().getWindowCount());
    }

    @Test
    public void aBackgroundWindowCountsOnTheFullScreenBar() {
        // Message 11 carries an address and message 18 carries 1. After both are handled, the
        // full-screen bar can be found in the decor view, and it draws the count 1.
        browser.sendMessage(11, "http://example.com/1");
        browser.sendMessage(18, 1);
        BrowserTestSupport.idle();
        View bar = BrowsingTest.find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class);
        assertTrue(BrowsingTest.drawnTexts(bar).contains("1"));
        // A window created without switching to it still raises the number the bar draws, from 1
        // to 2.
        browser.getMultiWindowManager().createWindowForUrl("http://example.com/background");
        BrowserTestSupport.idle();
        assertTrue(BrowsingTest.drawnTexts(bar).contains("2"));
    }
}
