package com.uc.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheBrowserOnItsHomePage() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        ModelBrowser browser = ModelBrowser.getInstance();
        assertSame(activity, browser.activity);
        assertNotNull(browser.currentWindow);
        assertTrue(browser.isMainPage());
        assertTrue(browser.mainPage.isShown());
    }

    @Test
    public void aSecondStartOpensTheBrowserAgain() throws Exception {
        ActivityBrowser activity = BrowserTestSupport.startBrowser();
        assertSame(activity, ModelBrowser.getInstance().activity);
        assertTrue(ModelBrowser.getInstance().isMainPage());
    }
}
