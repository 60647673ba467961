/*
 * Robolectric tests drive the browser's main menu as a user would, by pressing keys and tapping
 * screen points, and then check the screens, dialogs, settings and page loads each command causes.
 * Each test starts a fresh browser in start(). Most tests go through choose(), which opens the
 * menu with the menu key, taps a tab, draws the layout and then taps the entry. The helpers
 * press(), choose(), shows() and requested() are static so other tests in the package can reuse
 * them. Outcomes are read from Robolectric shadows, AppSettings values, and one private
 * ModelBrowser field reached by reflection.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.uc.browser.BrowsingTest.draw;
import static com.uc.browser.BrowsingTest.find;
import static com.uc.browser.BrowsingTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.d.MenuItem;
import com.uc.jcore.TextSelection;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu: opened with the menu key, its tabs and each command, tapped where the user taps it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Short aliases for the three tab ids. choose() computes each tab's tap point from its
     * distance to FAVORITE, so that arithmetic depends on these ids.
     */
    private static final int FAVORITE = MenuLayout.TAB_FAVORITE_ID, SETTING = MenuLayout.TAB_SETTING_ID,
            TOOLS = MenuLayout.TAB_TOOLS_ID;
    private ActivityBrowser activity;
    private ModelBrowser browser;

    @Before
    public void start() throws Exception {
        // A new browser activity for every test. The model is the singleton it creates, which the
        // quit test expects to become null afterwards.
        activity = BrowserTestSupport.startBrowser();
        browser = ModelBrowser.getInstance();
    }

    /** A key pressed and released on the browser screen. */
    private void key(int code) {
        // Runs the key through the activity's window callback, then idles so the work it posts
        // runs before the test checks anything.
        press(activity, code);
        BrowserTestSupport.idle();
    }

    /**
     * Sends a down event and then an up event straight to the given callback. It takes any
     * Window.Callback, so keysReachTheMenuUrlBar can type into the menu dialog rather than into
     * the activity.
     */
    static void press(Window.Callback window, int code) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Opens the menu with the menu key, taps the tab and then the entry, where the user taps them. */
    static void choose(ModelBrowser browser, int tab, MenuItem item) {
        press(browser.activity, KeyEvent.KEYCODE_MENU);
        // Idles so the menu dialog is showing and laid out before its sizes are read.
        BrowserTestSupport.idle();
        MenuLayout layout = browser.menuDialog.menuLayout;
        assertTrue(browser.menuDialog.isShowing());
        // The x value is the centre of one of three equal columns: column FAVORITE - tab, counting
        // from the left. The other test taps width/6 for FAVORITE, width/2 for SETTING and
        // 5*width/6 for TOOLS, so this works only if SETTING is one below FAVORITE and TOOLS is
        // two below. With a width of 600 and TOOLS, x is 600*5/6 = 500. The y value is 5 pixels
        // below the top of the bottom area that is getMenuHeight() pixels tall.
        tap(layout, layout.getWidth() * (2 * (FAVORITE - tab) + 1) / 6f, layout.getHeight() - layout.getMenuHeight() + 5);
        assertEquals(tab, layout.getSelectedTab());
        draw(layout); // the tab's entries take their places as the menu is drawn
        // Taps the centre of the entry's bounds, which are only valid after the draw above.
        tap(layout, item.getBounds().centerX(), item.getBounds().centerY());
    }

    private void choose(int tab, MenuItem item) {
        choose(browser, tab, item);
    }

    private void openPage(String url) {
        browser.sendMessage(11, url);
        BrowserTestSupport.idle();
        assertEquals(url, shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());
    }

    private Intent started() throws InterruptedException {
        // Waits up to 2000 ms for an activity start. The null check makes a missing start fail
        // here with a clear assertion instead of a later NullPointerException.
        Intent intent = BrowserTestSupport.waitForStartedActivity(2000);
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void menuKeyOpensTheMenuItsTabsSwitchAndBackClosesIt() {
        key(KeyEvent.KEYCODE_MENU);
        MenuDialog menu = browser.menuDialog;
        assertTrue(menu.isShowing());
        assertFalse(menu.getHidden());
        assertEquals(FAVORITE, menu.menuLayout.getSelectedTab());
        MenuLayout layout = menu.menuLayout;
        // The same tab-strip row that choose() taps, 5 pixels into the menu area.
        int tabY = layout.getHeight() - layout.getMenuHeight() + 5;
        tap(layout, layout.getWidth() / 2, tabY);
        assertEquals(SETTING, layout.getSelectedTab());
        tap(layout, layout.getWidth() * 5 / 6, tabY);
        assertEquals(TOOLS, layout.getSelectedTab());
        tap(layout, layout.getWidth() / 6, tabY);
        assertEquals(FAVORITE, layout.getSelectedTab());
        // Only a down event is sent, yet the menu still hides.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        BrowserTestSupport.idle();
        assertTrue(menu.getHidden());
    }

    @Test
    public void screenCommandsStartTheirScreensAndQuitEndsTheBrowser() throws Exception {
        choose(FAVORITE, MenuLayout.downloadManagerItem);
        assertEquals(ActivityDownload.class.getName(), started().getComponent().getClassName());
        // After a command starts a screen, the menu has closed, so the next choose() can reopen it
        // with the menu key.
        assertFalse(browser.menuDialog.isShowing());
        choose(SETTING, MenuLayout.systemSettingsItem);
        assertEquals(ActivitySetting.class.getName(), started().getComponent().getClassName());
        choose(SETTING, MenuLayout.skinManagerItem);
        assertEquals(ActivitySkinManage.class.getName(), started().getComponent().getClassName());
        choose(TOOLS, MenuLayout.fileManagerItem);
        assertEquals(ActivityFileMaintain.class.getName(), started().getComponent().getClassName());
        choose(FAVORITE, MenuLayout.quitItem);
        assertTrue(activity.isFinishing());
        // Quitting releases the browser on another thread, so the test polls for up to 100 x 50 ms
        // (5 s) until the singleton is null.
        for (int i = 0; i < 100 && ModelBrowser.getInstance() != null; i++) {
            Thread.sleep(50); // the quit thread releases the browser
        }
        assertEquals(null, ModelBrowser.getInstance());
    }

    @Test
    public void switchCommandsToggleTheirStateAndTheirEntry() {
        openPage("http://127.0.0.1/menu.html");
        // Each switch is chosen twice: the first tap turns it on and the second restores it.
        choose(FAVORITE, MenuLayout.fullScreenItem);
        assertTrue(ActivityBrowser.fullScreen);
        // The entry's id is checked while full screen is on.
        assertEquals(10139, MenuLayout.fullScreenItem.getId());
        choose(FAVORITE, MenuLayout.fullScreenItem);
        assertFalse(ActivityBrowser.fullScreen);

        choose(FAVORITE, MenuLayout.nightModeItem);
        assertEquals("1", AppSettings.getInstance().getValue("uc_pref_night_mode"));
        assertEquals(10106, MenuLayout.nightModeItem.getId());
        choose(FAVORITE, MenuLayout.nightModeItem);
        assertEquals("0", AppSettings.getInstance().getValue("uc_pref_night_mode"));

        String novel = AppSettings.getInstance().getValue("uc_pref_novel_mode");
        choose(SETTING, MenuLayout.novelModeItem);
        // Novel mode flips whatever value is stored: "0" becomes "1", and any other value,
        // including null, is expected to become "0".
        assertEquals("0".equals(novel) ? "1" : "0", AppSettings.getInstance().getValue("uc_pref_novel_mode"));

        // A missing button counts as hidden, so the check holds whether or not the view exists
        // yet.
        boolean buttons = browser.pageUpDownButton != null && browser.pageUpDownButton.getVisibility() == View.VISIBLE;
        choose(SETTING, MenuLayout.pageUpDownItem);
        assertEquals(!buttons, browser.pageUpDownButton != null && browser.pageUpDownButton.getVisibility() == View.VISIBLE);

        String quality = AppSettings.getInstance().getValue("uc_pref_picture_quality");
        choose(SETTING, MenuLayout.noPicItem);
        assertEquals("0", AppSettings.getInstance().getValue("uc_pref_picture_quality"));
        // The toast text is built from the first label of the picture-quality array, the one that
        // matches the stored "0".
        assertEquals(activity.getString(R.string.toast_nopic, activity.getResources().getStringArray(R.array.pref_picture_quality)[0]),
                ShadowToast.getTextOfLatestToast());
        choose(SETTING, MenuLayout.noPicItem);
        // The second tap restores the quality that was stored before, not a fixed value.
        assertEquals(quality, AppSettings.getInstance().getValue("uc_pref_picture_quality"));
    }

    /** The dialog on screen now shows this title; it is closed again. */
    private void assertDialog(int title) {
        // Always checks the most recently created dialog, so it must run right after the command
        // that opens one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(title)));
        // Dismissed so the next command starts from the browser screen with no dialog on top.
        dialog.dismiss();
    }

    static boolean shows(View root, String text) {
        // Matches the whole text of any TextView under root exactly, so a title with extra
        // characters does not count.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }

    @Test
    public void dialogCommandsShowTheirDialogs() throws Exception {
        String url = "http://127.0.0.1/menu.html";
        openPage(url);
        WebView page = browser.getCurrentWebView();
        // Reports loading progress as 100 to the page's chrome client before any commands run.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        BrowserTestSupport.idle();
        choose(FAVORITE, MenuLayout.addBookmarkItem);
        assertDialog(R.string.add_to_bookmark_dialog_title);
        choose(SETTING, MenuLayout.browseModeItem);
        assertDialog(R.string.dialog_title_browse_model);
        choose(SETTING, MenuLayout.landscapeItem);
        assertDialog(R.string.menu_land_state);
        choose(SETTING, MenuLayout.refreshTimerItem);
        assertDialog(R.string.pleaseinputintervaltimer);
        choose(TOOLS, MenuLayout.saveSourceItem);
        assertDialog(R.string.save_source);
    }

    /** The page view chosen in the menu's dialog: Fit to screen, Standard or Zoom view. */
    private WebSettings pageView(String view) {
        choose(SETTING, MenuLayout.browseModeItem);
        // SettingsTest.choose picks the dialog's option by its label. The settings are read from
        // the current page afterwards, so they show what that choice applied.
        SettingsTest.choose(view);
        return browser.getCurrentWebView().getSettings();
    }

    @Test
    public void thePageViewChosenIsTheOneThePagesShow() {
        openPage("http://127.0.0.1/menu.html");
        WebSettings page = pageView("Fit to screen");
        assertEquals(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING, page.getLayoutAlgorithm());
        assertFalse(page.getUseWideViewPort());
        assertFalse(page.supportZoom());
        page = pageView("Zoom view");
        assertEquals(WebSettings.LayoutAlgorithm.NORMAL, page.getLayoutAlgorithm());
        assertTrue(page.getUseWideViewPort() && page.getLoadWithOverviewMode() && page.supportZoom());
        page = pageView("Standard");
        assertTrue(page.getUseWideViewPort() && page.supportZoom());
        assertFalse(page.getLoadWithOverviewMode());
        // Standard is the last choice, so this is the stored browse-mode value it leaves behind.
        assertEquals("1", AppSettings.getInstance().getValue("uc_pref_browser_model"));
    }

    @Test
    public void helpOffersThreeChoices() throws Exception {
        choose(TOOLS, MenuLayout.helpItem);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(shows(help.getWindow().getDecorView(), activity.getString(R.string.menu_help)));
        // The dialog's options are a ListView. Its three rows are clicked by position: 0, 1 and
        // then 2.
        ListView list = (ListView) find(help.getWindow().getDecorView(), v -> v instanceof ListView);
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        BrowserTestSupport.idle();
        assertFalse(help.isShowing());
        // The first option closes the dialog and loads the help address.
        assertEquals(AppSettings.getInstance().getHelpUrl(), shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());

        // Clicking an option closes the help dialog, so the menu is reopened for each option.
        choose(TOOLS, MenuLayout.helpItem);
        list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(list.getChildAt(1), 1, 1);
        BrowserTestSupport.idle();
        assertEquals(AppSettings.getInstance().getExpresswayUrl(), shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());

        choose(TOOLS, MenuLayout.helpItem);
        help = ShadowDialog.getLatestDialog();
        list = (ListView) find(help.getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(list.getChildAt(2), 2, 2);
        BrowserTestSupport.idle();
        // The third option starts ActivityInitial with a "networkcheck" extra instead of loading a
        // page.
        Intent check = started();
        assertEquals(ActivityInitial.class.getName(), check.getComponent().getClassName());
        assertEquals("networkcheck", check.getStringExtra("networkcheck"));
    }

    /** The address the browser last asked its window to load ("ext:" pages show as a blank page). */
    static String requested(ModelBrowser browser) throws Exception {
        // Reads the private field by name. Renaming the field makes getDeclaredField throw
        // NoSuchFieldException, which fails every test that calls this.
        Field field = ModelBrowser.class.getDeclaredField("lastLoadedUrl");
        field.setAccessible(true);
        return (String) field.get(browser);
    }

    @Test
    public void pageCommandsActOnThePage() throws Exception {
        String url = "http://127.0.0.1/menu.html";
        openPage(url);
        WebView page = browser.getCurrentWebView();
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // The page is also reported finished, on top of the progress of 100.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        BrowserTestSupport.idle();
        choose(FAVORITE, MenuLayout.refreshItem);
        // Exactly one reload: the menu's refresh reaches the WebView once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        choose(TOOLS, MenuLayout.sharePageItem);
        assertEquals(url, started().getStringExtra("share_url"));
        choose(TOOLS, MenuLayout.selectCopyItem);
        assertTrue(TextSelection.getInstance().isActive());
        // The title is read before reporting, because the report address joins the page url and
        // the title with "||".
        String title = browser.getCurrentTitle();
        choose(TOOLS, MenuLayout.reportWebsiteItem);
        // Addresses with the "ext:" prefix are checked through requested(), because they show as a
        // blank page.
        assertEquals("ext:report_website:" + url + "||" + title, requested(browser));
        choose(TOOLS, MenuLayout.ucTrafficItem);
        assertEquals("ext:trafficstatpage", requested(browser));
        choose(FAVORITE, MenuLayout.passportItem);
        assertEquals(AppSettings.getInstance().getDispatchAddress() + "/account", requested(browser));
        choose(FAVORITE, MenuLayout.historyBookmarkItem);
        assertSame(browser.mainPage, browser.currentView);
        // The history and bookmark command switches the current view to the main page, in mode 0.
        assertEquals(0, browser.mainPage.getMode());
    }

    @Test
    public void keysReachTheMenuUrlBar() {
        openPage("http://127.0.0.1/menu.html");
        key(KeyEvent.KEYCODE_MENU);
        MenuDialog menu = browser.menuDialog;
        assertEquals(View.VISIBLE, menu.urlBar.getVisibility());
        EditText input = (EditText) find(menu.urlBar, v -> v instanceof EditText);
        input.requestFocus();
        // Selecting the current address first makes the typed keys replace it instead of appending
        // to it.
        input.selectAll();
        for (int code : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_N,
                KeyEvent.KEYCODE_ENTER }) {
            // The keys go to the menu dialog's callback, where the url bar's EditText has focus.
            // ENTER submits the address.
            press(menu, code);
        }
        BrowserTestSupport.idle();
        // Only containment is checked, because the address typed as "a.cn" may be loaded in an
        // expanded form.
        assertTrue(shadowOf(browser.getCurrentWebView()).getLastLoadedUrl().contains("a.cn"));
    }

    @Test
    public void aMenuClosedWhileItsUrlBarFadesInHidesWhenTheFadeEndsAndShowsItsBarNextTime() {
        openPage("http://127.0.0.1/menu.html");
        MenuDialog menu = browser.menuDialog;
        // Shows the url bar with its fade-in animation still running.
        menu.showUrlBarWithSuggest(null, true);
        menu.menuLayout.close(); // the menu closes before the bar's fade-in has ended
        assertTrue(menu.isShowing());
        // Calling onAnimationEnd by hand stands in for the fade finishing. Only then does the
        // close requested earlier take effect.
        menu.urlBar.onAnimationEnd(null);
        assertFalse(menu.isShowing());
        // A second opening with no close in between must not inherit the earlier pending close:
        // the dialog stays up and the bar is visible.
        menu.showUrlBarWithSuggest(null, true);
        menu.urlBar.onAnimationEnd(null);
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.urlBar.getVisibility());
    }

    @Test
    public void menuFramesDrawnSlowlyAfterALateFirstFrameTurnTheAnimationsOff() throws InterruptedException {
        key(KeyEvent.KEYCODE_MENU);
        MenuLayout layout = browser.menuDialog.menuLayout;
        // Real sleeps are needed because the menu times its frames by the clock, not by the
        // Robolectric scheduler.
        Thread.sleep(400); // the first frame comes late; the menu measures its frames in real time
        // Ten frames drawn about 45 ms apart, after a first frame that came 400 ms late.
        for (int i = 0; i < 10; i++) {
            draw(layout);
            Thread.sleep(45);
        }
        // The menu turns animations off by writing 0.0 to the system window animation scale.
        assertEquals("0.0", Settings.System.getString(activity.getContentResolver(), Settings.System.WINDOW_ANIMATION_SCALE));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dialogButtonsTextHasItsSizeOnADenseScreen() {
        openPage("http://127.0.0.1/menu.html");
        choose(SETTING, MenuLayout.refreshTimerItem);
        // Finds the first UCButton in the refresh-timer dialog.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof UCButton);
        // getDimension already scales the value for the hdpi density, so the button's pixel text
        // size must match it within half a pixel.
        assertEquals(activity.getResources().getDimension(R.dimen.dialog_button_textsize), ((TextView) button).getTextSize(), 0.5f);
    }
}
