/*
 * Exercises web search from the main page's search bar: the address dialog with its history and
 * bookmark completions, the search dialog with its engine list and suggestions, choosing an engine
 * with the keypad, the floating input box a page asks for, and engines fetched from a dispatch
 * server. Each test starts a fresh browser. tapSearchBar opens a dialog by tapping the left or
 * right part of the bar, press routes the key up to the dialog or the activity, and loaded reads
 * the last address of the current page WebView. queued counts pending handler messages, so a test
 * can check what was posted before the looper runs.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import com.browser.R;
import com.uc.core.AppSettings;
import common.data.model.BookmarkEntry;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.DispatchServer;

/** Web search, the address dialog, the main page's search bar and the engine picker. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ActivityBrowser activity;
    private ModelBrowser browser;

    @Before
    public void start() throws Exception {
        activity = BrowserTestSupport.startBrowser();
        browser = ModelBrowser.getInstance();
    }

    /** Taps the main page's search bar: its address box (left) or its search button (right end). */
    private Dialog tapSearchBar(boolean button) {
        ViewWebSchMainPage bar = browser.webSchMainPage;
        assertTrue(bar.isShown());
        // The search button is taken as the square at the right end, half a height in from the
        // edge. The address box is taken as a point a third of the way across. Both taps are at
        // mid height; for a 480 by 60 bar they land at x 450 and x 160.
        BrowsingTest.tap(bar, button ? bar.getWidth() - bar.getHeight() / 2 : bar.getWidth() / 3, bar.getHeight() / 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The back key on the browser: from a page back to the main page. */
    private void back() {
        MenuTest.press(activity, KeyEvent.KEYCODE_BACK);
        BrowserTestSupport.idle();
    }

    /** A key press: the up goes to the dialog only while it is still on screen. */
    private void press(Dialog dialog, int code) {
        // The down always goes to the dialog. If the down closed the dialog, the up goes to the
        // activity instead.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (dialog.isShowing()) {
            dialog.dispatchKeyEvent(up);
        } else {
            activity.dispatchKeyEvent(up);
        }
    }

    /** Messages with this code waiting for the browser's handler. */
    private int queued(int what) throws Exception {
        // Reads MessageQueue.mMessages and Message.next by reflection and walks the pending list
        // from its head without running anything. Only messages for the browser's handler with
        // this what are counted.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int n = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.what == what && m.getTarget() == browser.mHandler) {
                n++;
            }
        }
        return n;
    }

    private String loaded() {
        // Null when there is no current page WebView.
        return browser.getCurrentWebView() == null ? null : shadowOf(browser.getCurrentWebView()).getLastLoadedUrl();
    }

    private String engineUrl(int engine, String words) {
        // The engine index is cast to byte, the type buildSearchUrl takes.
        return AppSettings.getInstance().getSearchEngineManager().buildSearchUrl(words, (byte) engine);
    }

    @Test
    public void searchBarOpensTheAddressAndTheSearchDialogs() {
        Dialog address = tapSearchBar(false);
        assertTrue(address instanceof WebsiteSearchWebDialog);
        // Back closes the address dialog; if the down has already closed it, press delivers the up
        // to the activity.
        press(address, KeyEvent.KEYCODE_BACK);
        assertFalse(address.isShowing());
        assertTrue(tapSearchBar(true) instanceof WebsiteSearchSchDialog);
    }

    @Test
    public void searchLoadsTheTouchedEnginesUrlSuggestsAndSkipsAnEmptyQuery() throws Exception {
        WebsiteSearchSchDialog search = (WebsiteSearchSchDialog) tapSearchBar(true);
        ((View) search.engineIcon.getParent()).performClick();
        assertEquals(View.VISIBLE, search.engineList.getVisibility());
        ((View) search.engineList.findViewById(R.id.search_engine_list_icon).findViewById(1)).performClick();
        assertEquals(View.GONE, search.engineList.getVisibility());
        search.searchEditText.setText("robolectric test");
        // With text in the box, the cancel button reads as search, and clicking it runs the
        // search.
        assertEquals(activity.getString(R.string.sch_search), search.cancelButton.getText().toString());
        search.cancelButton.performClick();
        BrowserTestSupport.idle();
        assertFalse(search.isShowing());
        assertEquals(engineUrl(1, "robolectric test"), loaded());

        // Back returns to the main page, so the bar is shown again.
        back();
        search = (WebsiteSearchSchDialog) tapSearchBar(true);
        // The earlier query is suggested for the prefix rob; the suggestion's url field holds the
        // query words.
        search.searchEditText.setText("rob");
        ListView suggestions = search.suggestionList;
        assertTrue(suggestions.getCount() > 0);
        assertEquals("robolectric test", ((BookmarkEntry) suggestions.getItemAtPosition(0)).url);

        // With the box emptied, the button reads cancel again. Clicking it closes the dialog
        // without a new request: the main page stays in front, and the last request is still the
        // earlier search.
        search.searchEditText.setText("");
        assertEquals(activity.getString(R.string.sch_cancel), search.cancelButton.getText().toString());
        search.cancelButton.performClick();
        BrowserTestSupport.idle();
        assertFalse(search.isShowing());
        assertSame(browser.mainPage, browser.currentView);
        assertEquals(engineUrl(1, "robolectric test"), MenuTest.requested(browser));
    }

    @Test
    public void theEngineChosenWithTheKeypadIsTheOneSearched() {
        WebsiteSearchSchDialog search = (WebsiteSearchSchDialog) tapSearchBar(true);
        ((View) search.engineIcon.getParent()).performClick();
        BrowserTestSupport.idle();
        // Engine 2 is given focus as a keypad user would reach it, and moving focus up from it
        // lands on the search box.
        View engine = search.engineList.findViewById(R.id.search_engine_list_icon).findViewById(2);
        engine.setFocusableInTouchMode(true);
        assertTrue(engine.requestFocus());
        assertSame(search.searchEditText, engine.focusSearch(View.FOCUS_UP));
        // The centre key on the focused engine selects it and closes the list.
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, search.engineList.getVisibility());
        search.searchEditText.setText("keypad");
        // Enter submits the words with engine 2.
        press(search, KeyEvent.KEYCODE_ENTER);
        BrowserTestSupport.idle();
        assertEquals(engineUrl(2, "keypad"), loaded());
    }

    @Test
    public void addressDialogCompletesFromHistoryAndBookmarksAndLoadsOnce() throws Exception {
        WebsiteSearchWebDialog address = (WebsiteSearchWebDialog) tapSearchBar(false);
        address.addressEditText.setText("http://127.0.0.1/typed.html");
        press(address, KeyEvent.KEYCODE_ENTER);
        // Right after Enter, exactly one message 119 for the browser's handler is pending;
        // counting before idle would catch a second copy.
        assertEquals(1, queued(119));
        BrowserTestSupport.idle();
        assertFalse(address.isShowing());
        assertEquals("http://127.0.0.1/typed.html", loaded());

        // A bookmark is added straight to the manager, so completion can draw on bookmarks as well
        // as history.
        BookmarkEntry bookmark = new BookmarkEntry();
        bookmark.title = "Marked";
        bookmark.url = "http://127.0.0.1/marked.html";
        AppSettings.getInstance().getBookmarkManager().addBookmark(null, bookmark);
        back();
        address = (WebsiteSearchWebDialog) tapSearchBar(false);
        // The prefix 127.0 matches both addresses. The history entry comes first, the bookmark
        // second, and the last row has item type 101.
        address.addressEditText.setText("127.0");
        ListView list = address.listView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("http://127.0.0.1/typed.html", ((BookmarkEntry) list.getItemAtPosition(0)).url);
        assertEquals("http://127.0.0.1/marked.html", ((BookmarkEntry) list.getItemAtPosition(1)).url);
        assertEquals(101, ((BookmarkEntry) list.getItemAtPosition(list.getCount() - 1)).itemType);
        // Picking row 1 copies its address into the box without loading it.
        list.performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1/marked.html", address.addressEditText.getText().toString());
        // The state text view submits the box, and again only one message 119 is queued.
        address.stateTextView.performClick();
        assertEquals(1, queued(119));
        BrowserTestSupport.idle();
        assertEquals("http://127.0.0.1/marked.html", loaded());

        back();
        address = (WebsiteSearchWebDialog) tapSearchBar(false);
        address.addressEditText.setText("words");
        // Plain words: clicking the list's last row with id 0 searches them with the selected
        // engine.
        address.listView.performItemClick(null, address.listView.getCount() - 1, 0);
        BrowserTestSupport.idle();
        int engine = AppSettings.getInstance().getSearchEngineManager().getSelectedIndex();
        assertEquals(engineUrl(engine, "words"), loaded());
    }

    /** The page's request for an input box over a text field, as the page window sends it. */
    private void inputBox(String text, int maxLength) {
        // The request is a bundle of strings for position, size, the single-line flag, text, text
        // size and colours, plus maxlength as an int, posted as message 36.
        Bundle box = new Bundle();
        for (String[] pair : new String[][] { { "x", "10" }, { "y", "10" }, { "width", "200" }, { "height", "40" },
                { "single", "1" }, { "text", text }, { "textsize", "16" }, { "backgroundColor", "-1" }, { "textColor", "0" } }) {
            box.putString(pair[0], pair[1]);
        }
        box.putInt("maxlength", maxLength);
        browser.sendMessage(36, box);
        BrowserTestSupport.idle();
    }

    @Test
    public void anInputBoxShownAgainWithALargerLimitKeepsTheFieldsWholeText() {
        browser.sendMessage(11, "http://127.0.0.1/form.html");
        BrowserTestSupport.idle();
        // A limit of 3 cuts the shown text to abc.
        inputBox("abcdefgh", 3);
        assertEquals("abc", browser.driftEditText.getText().toString());
        // Shown again with a limit of 10, the box must hold all eight characters of the request,
        // not the earlier cut text.
        inputBox("abcdefgh", 10);
        assertEquals(View.VISIBLE, browser.driftEditText.getVisibility());
        assertEquals("abcdefgh", browser.driftEditText.getText().toString());
    }

    @Test
    public void serversEnginesOpenThePickerThatSharesThePageThroughTheChosenOneOrCancels() throws Exception {
        // The stub server serves the files in this temporary folder: an empty navigation list, and
        // two engines with one tab-separated name and address prefix per line.
        File dir = Files.createTempDirectory("stub").toFile();
        DispatchServer server = new DispatchServer(dir);
        try {
            Files.write(new File(dir, "navigation.txt").toPath(), new byte[0]);
            Files.write(new File(dir, "engines.txt").toPath(), "One\thttp://one.test/\nTwo\thttp://two.test/\n".getBytes("UTF-8"));
            // Points the setting at the stub server; it is reset in finally, so later tests go
            // back to the stored default.
            AppSettings.getInstance().setValue("dispatch_address", server.address());
            browser.restartWithNetworkCheck(); // the help dialog's network check asks the server anew
            // The check starts a loading activity. The loop runs the looper and polls for up to
            // ten seconds until that activity finishes.
            Activity loading = BrowserTestSupport.launch(BrowserTestSupport.waitForStartedActivity(2000));
            for (long end = System.currentTimeMillis() + 10000; !loading.isFinishing();) {
                assertTrue("the check did not end", System.currentTimeMillis() < end);
                BrowserTestSupport.idle();
                Thread.sleep(20);
            }
            browser.sendMessage(11, "http://127.0.0.1/visited.html");
            BrowserTestSupport.idle();
            // With the server's engines present, the tools tab's selectCopyItem starts
            // ActivitySelector, which lists both engines.
            MenuTest.choose(browser, MenuLayout.TAB_TOOLS_ID, MenuLayout.selectCopyItem);
            Intent intent = BrowserTestSupport.waitForStartedActivity(2000);
            assertEquals(ActivitySelector.class.getName(), intent.getComponent().getClassName());
            Activity picker = BrowserTestSupport.launch(intent);
            ListView engines = (ListView) picker.findViewById(R.id.selector_list);
            assertEquals(2, engines.getCount());
            // Row 1 is the engine Two. A tap 5 pixels from the bar's left edge confirms: the tag
            // becomes Two and ext:sharepage is requested.
            engines.performItemClick(engines.getChildAt(1), 1, 1);
            View bar = picker.findViewById(R.id.controlbar);
            BrowsingTest.tap(bar, 5, bar.getHeight() / 2);
            assertTrue(picker.isFinishing());
            assertEquals("Two", AppSettings.getInstance().getTagString());
            assertEquals("ext:sharepage", MenuTest.requested(browser));

            // The same intent is launched again. A tap 5 pixels from the right edge cancels, and
            // the page then loads Two's prefix followed by the encoded visited address.
            picker = BrowserTestSupport.launch(intent);
            bar = picker.findViewById(R.id.controlbar);
            BrowsingTest.tap(bar, bar.getWidth() - 5, bar.getHeight() / 2);
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            assertEquals("http://two.test/" + Uri.encode("http://127.0.0.1/visited.html"),
                    shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());

            // a link shared with no share app here goes to the browser's own share, which sends the link to an engine
            PageActionsTest.longPress(browser.getCurrentWebView(), WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/link.html");
            // The picker opens from the browser's own share. Confirming without clicking a row
            // sends the link to One, the first engine.
            PageActionsTest.pick(589831);
            picker = BrowserTestSupport.launch(BrowserTestSupport.waitForStartedActivity(2000));
            bar = picker.findViewById(R.id.controlbar);
            BrowsingTest.tap(bar, 5, bar.getHeight() / 2);
            BrowserTestSupport.idle();
            assertEquals("http://one.test/" + Uri.encode("http://127.0.0.1/link.html"),
                    shadowOf(browser.getCurrentWebView()).getLastLoadedUrl());
        } finally {
            // The setting is reset and the server stopped even when an assert fails.
            AppSettings.getInstance().setValue("dispatch_address", null);
            server.stop();
        }
    }
}
