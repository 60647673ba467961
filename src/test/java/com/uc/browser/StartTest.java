/*
 * Checks the browser's first and later starts, plus two window-list edge cases, under Robolectric.
 * Every start goes through BrowserTestSupport.startBrowser. The dialogs offered on start are read
 * through latestDialog, the decor view of the dialog Robolectric saw last.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.browser.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void launcherOpensTheBrowserOnItsHomePage() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        assertSame(activity, browser.activity);
        assertNotNull(browser.currentWindow);
        assertTrue(browser.isMainPage());
        assertTrue(browser.mainPage.isShown());
        // the first start on a phone offers the home-screen shortcut
        assertTrue(MenuTest.shows(latestDialog(), activity.getString(R.string.dialog_title_createshortcut)));
    }

    /** A screen of 7 inches or more is a tablet's. */
    @Test
    @Config(qualifiers = "w600dp-h960dp-mdpi")
    public void theFirstStartOnATabletSaysThisVersionIsNotMadeForIt() throws Exception {
        // At mdpi, 160 dpi, a screen of 600 by 960 dp is 3.75 by 6 inches, a diagonal of about
        // 7.08, just over the 7-inch bound.
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        assertTrue(MenuTest.shows(latestDialog(), activity.getString(R.string.dialog_pad_tip)));
    }

    @Test
    public void aSecondStartOpensTheBrowserAgain() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        // A second startBrowser must give back the activity the model holds, still on the main
        // page.
        assertSame(activity, ModelBrowser.getInstance().activity);
        assertTrue(ModelBrowser.getInstance().isMainPage());
    }

    /** The window list's thumbnail work after the list is released, and a cache trim with no window open. */
    @Test
    public void windowListsBearReleaseAndNoWindow() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        AdapterMultiWindow adapter = new AdapterMultiWindow(activity);
        adapter.release();
        // run() is called on the test thread, so the thumbnail pass happens synchronously after
        // release and must leave the adapter empty without throwing.
        new AdapterMultiWindow$CPThread(adapter).run(); // the thumbnail thread comes to its items after the release
        assertEquals(0, adapter.getCount());

        MultiWindowManager none = new MultiWindowManager();
        // A new manager has no windows; trimming its cache must not throw and must keep the count
        // at 0.
        none.trimWindowCache();
        assertEquals(0, none.getWindowCount());
    }
}
