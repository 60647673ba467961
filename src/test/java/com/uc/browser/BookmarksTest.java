/*
 * Robolectric tests that drive the bookmark and history page the way a user does: through the menu
 * command, main-bar items, long-press menus, dialog buttons, the add/edit bookmark form and the
 * file chooser. Each test starts the browser and first empties bookmarks and history. The static
 * helpers walk the latest dialog's view tree to find inputs and buttons, pick context-menu items
 * by adapter id, and lay lists out so that row views exist to tap. BrowserTestSupport.idle runs
 * queued work after each action. Assertions read the newest toast, the BookmarkManager store and
 * the URL last loaded into the current WebView.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.BookmarkManager;

import common.data.model.BookmarkEntry;

import java.io.File;
import java.util.Vector;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private ActivityBrowser activity;
    private ModelBrowser browser;
    private BookmarkManager bookmarks;

    @Before
    public void start() throws Exception {
        // Bookmarks and history are emptied after the browser starts, so each test begins with
        // empty lists whatever start-up or an earlier test stored.
        activity = BrowserTestSupport.startBrowser();
        browser = ModelBrowser.getInstance();
        bookmarks = AppSettings.getInstance().getBookmarkManager();
        bookmarks.deleteAll();
        AppSettings.getInstance().getHistory().clearHistory();
    }

    // helpers

    static String text(int res) {
        // Resolves a resource string through the test application, for comparison with toast and
        // dialog text.
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The menu's history/bookmarks command. */
    BookmarkPageView openPage() {
        return openPage(browser);
    }

    static BookmarkPageView openPage(ModelBrowser browser) {
        // Fires the menu bar item as a tap would and runs the pending work; the assertion fails at
        // once when the page did not come up.
        browser.menuDialog.onBarItemClick(MenuLayout.historyBookmarkItem, 10095);
        BrowserTestSupport.idle();
        BookmarkPageView page = browser.getMainPage().resultHandler;
        assertTrue(page.isShown());
        return page;
    }

    static ExpandableListView list(BookmarkPageView page, int tab) {
        return list(page.tabContainer, tab);
    }

    /** Shows the tab (a tap on its label) and lays its list out. */
    static ExpandableListView list(BookmarkTabContainer tabs, int tab) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        // Child 0 of the tab container holds the tab labels and child 1 holds the lists, at the
        // same index.
        ExpandableListView list = (ExpandableListView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(tab);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Laying the list out at 480 by 800 creates the visible row views; without it, row returns
        // null and taps have no view to act on.
        list.layout(0, 0, 480, 800);
        return list;
    }

    static int flatPosition(ExpandableListView list, String title) {
        // Scans flat positions, which count group rows and the child rows of expanded groups. The
        // first title match wins, and a missing title fails with the title in the message.
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((BookmarkEntry) list.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static View row(ExpandableListView list, String title) {
        // Only rows that are currently laid out have views, so the flat position is turned into a
        // child index by subtracting the first visible position.
        return list.getChildAt(flatPosition(list, title) - list.getFirstVisiblePosition());
    }

    /** What the list does on a long press of the row. */
    static void longPress(ExpandableListView list, String title) {
        int pos = flatPosition(list, title);
        // Calls the list's long-click listener directly with the row view; the flat position is
        // passed as the id too.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, title), pos, pos);
        BrowserTestSupport.idle();
    }

    static void tap(ExpandableListView list, String title) {
        int pos = flatPosition(list, title);
        // performItemClick runs the list's click handling for the row, such as expanding a folder
        // or opening an entry.
        list.performItemClick(row(list, title), pos, pos);
        BrowserTestSupport.idle();
    }

    static View dialog() {
        // The decor view lets find search the whole window of the most recent dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks the item of the context menu shown last. */
    static void menu(int id) {
        // Takes the first ListView in that dialog and matches adapter item ids, so the order of
        // the menu items does not matter.
        ListView items = find(dialog(), v -> v instanceof ListView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItemId(i) == id) {
                items.performItemClick(null, i, id);
                BrowserTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /** Presses the button of the dialog shown last. */
    static void press(int res) {
        // Matches a button by comparing its shown text with the resource string. If none matches,
        // find returns null and the click fails with a NullPointerException.
        find(dialog(), v -> v instanceof Button && ((Button) v).getText().toString().equals(text(res))).performClick();
        BrowserTestSupport.idle();
    }

    /**
     * Only sets the text of the first EditText in the latest dialog; a press is still needed to
     * submit it.
     */
    static void type(String s) {
        ((EditText) find(dialog(), v -> v instanceof EditText)).setText(s);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Predicate<View> test) {
        // Searches depth-first, checking each view before its children, so the first match in tree
        // order is returned; returns null when nothing matches.
        if (test.test(v)) {
            return (T) v;
        }
        // A view that is not a ViewGroup stops the loop before any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static BookmarkEntry entry(String title, String url) {
        // Only title and url are set; the other fields keep their defaults, such as folder 0.
        BookmarkEntry e = new BookmarkEntry();
        e.title = title;
        e.url = url;
        return e;
    }

    static String toast() {
        // Only the newest toast is read, so each assertion must directly follow the action that
        // raised it.
        return ShadowToast.getTextOfLatestToast();
    }

    String lastLoaded() {
        // Robolectric's WebView shadow records the last URL loaded into the current window's view.
        return shadowOf(browser.getCurrentWebView()).getLastLoadedUrl();
    }

    // jobs

    @Test
    public void pageListsFoldersBookmarksAndHistoryAndOpensAnEntry() throws Exception {
        // The only folder is read back with getFolders().get(0), which works because start emptied
        // the store.
        bookmarks.addFolder(entry("News", null));
        BookmarkEntry news = bookmarks.getFolders().get(0);
        bookmarks.addBookmark(news, entry("Daily", "http://daily.example/"));
        bookmarks.addBookmark(null, entry("Example", "http://example.com/"));
        AppSettings.getInstance().getHistory().updateTitle("Visited", "http://visited.example/");

        BookmarkPageView page = openPage();
        ExpandableListView list = list(page, 0);
        // Collapsed, the list shows the folder and the root bookmark; tapping News expands it and
        // adds Daily as a third row.
        assertEquals(2, list.getCount());
        tap(list, "News");
        assertEquals(3, list.getCount());
        tap(list, "Daily");
        assertEquals("http://daily.example/", lastLoaded());

        page = openPage();
        // Tab index 1 is the history list.
        ExpandableListView history = list(page, 1);
        tap(history, "Visited");
        assertEquals("http://visited.example/", lastLoaded());
    }

    @Test
    public void foldersAreMadeRenamedAndDeleted() throws Exception {
        BookmarkPageView page = openPage();
        ViewMainBarMainPage bar = browser.getMainPage().getMainBar();
        // Main-bar item 1 opens the folder-name dialog. An empty name gives a toast and leaves the
        // dialog up, so the next type and press act on the same dialog.
        bar.onBarItemClick(null, 1);
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.dirnamenotnull), toast());
        type("Work");
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.msg_add_dir_success), toast());
        // A second folder with a name already in use is refused.
        bar.onBarItemClick(null, 1);
        type("Work");
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.dirisexists), toast());
        bar.onBarItemClick(null, 1);
        type("Play");
        press(R.string.alert_dialog_ok);

        // The list is fetched again before each long press so that the row views match the current
        // data.
        longPress(list(page, 0), "Work");
        // Renaming to a name another folder already has is refused with the same toast as a
        // duplicate creation.
        menu(131078);
        type("Play");
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.dirisexists), toast());
        longPress(list(page, 0), "Work");
        menu(131078);
        type("Jobs");
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.msg_edit_success), toast());
        longPress(list(page, 0), "Jobs");
        menu(131079);
        press(R.string.alert_dialog_ok);
        // After the delete is confirmed, only Play is left.
        ExpandableListView list = list(page, 0);
        assertEquals(1, list.getCount());
        assertEquals("Play", ((BookmarkEntry) list.getItemAtPosition(0)).title);
    }

    @Test
    public void bookmarkMenuActions() throws Exception {
        bookmarks.addBookmark(null, entry("One", "http://one.example/"));
        bookmarks.addBookmark(null, entry("Two", "http://two.example/"));
        BookmarkPageView page = openPage();
        // Start-up activities are cleared so that the next started activity read is the one this
        // action starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        longPress(list(page, 0), "One");
        menu(131080);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(share);
        // The share intent carries the bookmark URL in the share_url extra.
        assertEquals("http://one.example/", share.getStringExtra("share_url"));

        longPress(list(page, 0), "One");
        menu(131076);
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityEditMyNavi.class.getName(), navi.getComponent().getClassName());
        assertEquals("http://one.example/", navi.getStringExtra("url"));

        longPress(list(page, 0), "One");
        menu(131074);
        // This bookmark action opens the entry in a second window, which loads its URL.
        assertEquals(2, browser.getMultiWindowManager().getWindowCount());
        assertEquals("http://one.example/", lastLoaded());

        page = openPage();
        longPress(list(page, 0), "One");
        menu(131077);
        press(R.string.alert_dialog_ok);
        // Confirming the delete leaves only Two.
        assertEquals(1, list(page, 0).getCount());

        // Main-bar item 2 opens a menu; the item picked here empties the list after confirmation.
        browser.getMainPage().getMainBar().onBarItemClick(null, 2);
        menu(65540);
        press(R.string.alert_dialog_ok);
        assertEquals(0, list(page, 0).getCount());
    }

    @Test
    public void historyIsClearedDeletedAndBookmarked() throws Exception {
        AppSettings.getInstance().getHistory().updateTitle("A", "http://a.example/");
        AppSettings.getInstance().getHistory().updateTitle("B", "http://b.example/");
        AppSettings.getInstance().getHistory().updateTitle("C", "http://c.example/");
        BookmarkPageView page = openPage();
        ExpandableListView history = list(page, 1);
        longPress(history, "A");
        // The chosen history item removes A straight away, with no confirmation dialog.
        menu(196611);
        history = list(page, 1);
        assertEquals(2, history.getCount());

        // The row's check box bookmarks the entry; because the store was empty, B becomes the
        // first root bookmark.
        find(row(history, "B"), v -> v instanceof CheckBox).performClick();
        BrowserTestSupport.idle();
        assertEquals(text(R.string.msg_add_success), toast());
        assertEquals("http://b.example/", bookmarks.getBookmarks(null).get(0).url);

        // Main-bar item 3 clears the history after OK is pressed.
        browser.getMainPage().getMainBar().onBarItemClick(null, 3);
        press(R.string.alert_dialog_ok);
        assertEquals(0, list(page, 1).getCount());
    }

    @Test
    public void bookmarkIsAddedAndEdited() throws Exception {
        bookmarks.addFolder(entry("Work", null));
        browser.sendMessage(11, "http://page.example/");
        BrowserTestSupport.idle();
        // Adding a bookmark from the menu shows a list; its first row starts the add form through
        // the intent whose action is checked below.
        browser.menuDialog.onBarItemClick(MenuLayout.addBookmarkItem, 10090);
        BrowserTestSupport.idle();
        ((ListView) find(dialog(), v -> v instanceof ListView)).performItemClick(null, 0, 0);
        Intent intent = BrowserTestSupport.waitForStartedActivity(1000);
        assertEquals("COM.UC.NEWBOOKMARK", intent.getAction());
        // Robolectric records the intent without starting it, so the test launches the form
        // itself.
        ActivityBookmarkEx add = (ActivityBookmarkEx) BrowserTestSupport.launch(intent);
        // The form starts with the current page's URL, which the message sent above set.
        assertEquals("http://page.example/", add.filePathEdit.getText().toString());
        add.fileNameEdit.setText("");
        add.findViewById(R.id.submit).performClick();
        assertEquals(text(R.string.bookmarknamenotnull), toast());
        add.fileNameEdit.setText("Page");
        // A path of only spaces is refused like an empty one.
        add.filePathEdit.setText(" ");
        add.findViewById(R.id.submit).performClick();
        assertEquals(text(R.string.bookmarkvalueotnull), toast());
        add.filePathEdit.setText("http://page.example/");
        // The spinner lists the root and the single folder; index 1 is Work.
        assertEquals(2, add.folderSpinner.getCount());
        add.folderSpinner.setSelectedIndex(1);
        add.findViewById(R.id.submit).performClick();
        BrowserTestSupport.idle();
        assertEquals(text(R.string.msg_add_success), toast());
        // A successful save finishes the form.
        assertTrue(add.isFinishing());
        BookmarkEntry work = bookmarks.getFolders().get(0);
        assertEquals("Page", bookmarks.getBookmarks(work).get(0).title);

        // the same title again: the overwrite question
        add = (ActivityBookmarkEx) BrowserTestSupport.launch(intent);
        add.fileNameEdit.setText("Page");
        add.filePathEdit.setText("http://other.example/");
        add.folderSpinner.setSelectedIndex(1);
        // The same title in the same folder asks before saving. OK replaces the old entry, so Work
        // still holds one bookmark, now with the new URL.
        add.findViewById(R.id.submit).performClick();
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.msg_add_success), toast());
        Vector<BookmarkEntry> inWork = bookmarks.getBookmarks(work);
        assertEquals(1, inWork.size());
        assertEquals("http://other.example/", inWork.get(0).url);

        // edit from the page: rename it and move it to the root
        BookmarkPageView page = openPage();
        ExpandableListView list = list(page, 0);
        // Work is expanded so that the Page row exists for the long press.
        tap(list, "Work");
        longPress(list(page, 0), "Page");
        menu(131075);
        Intent editIntent = BrowserTestSupport.waitForStartedActivity(1000);
        ActivityBookmarkEx edit = (ActivityBookmarkEx) BrowserTestSupport.launch(editIntent);
        assertEquals("Page", edit.fileNameEdit.getText().toString());
        // The edit form preselects the bookmark's current folder.
        assertEquals(1, edit.folderSpinner.getSelectedIndex());
        edit.fileNameEdit.setText("Renamed");
        edit.folderSpinner.setSelectedIndex(0);
        edit.findViewById(R.id.submit).performClick();
        BrowserTestSupport.idle();
        assertEquals(text(R.string.msg_edit_success), toast());
        assertEquals(0, bookmarks.getBookmarks(work).size());
        assertEquals("Renamed", bookmarks.getBookmarks(null).get(0).title);
        // flatPosition throws when the row is missing, so this line asserts that the renamed
        // bookmark is listed.
        flatPosition(list(page, 0), "Renamed");
    }

    /** Export, then import the file back through the file chooser, replacing or keeping same-titled bookmarks. */
    @Test
    public void bookmarksAreExportedAndImported() throws Exception {
        // Storage is reported as mounted so the export can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File("/sdcard/Acmefavorite", text(R.string.app_name) + ".txt");
        // The file is deleted first, so the first export finds no file and only the second one is
        // asked about overwriting.
        file.delete();
        bookmarks.addFolder(entry("Work", null));
        bookmarks.addBookmark(bookmarks.getFolders().get(0), entry("Mail", "http://mail.example/"));
        bookmarks.addBookmark(null, entry("Home", "http://home.example/"));
        BookmarkPageView page = openPage();
        ViewMainBarMainPage bar = browser.getMainPage().getMainBar();
        for (int i = 0; i < 2; i++) {
            bar.onBarItemClick(null, 2);
            menu(65538);
            type(file.getName());
            press(R.string.alert_dialog_ok);
        }
        // The second export shows the file-exists question, and OK overwrites the file.
        assertNotNull(find(dialog(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text(R.string.bookmarkfileexists))));
        press(R.string.alert_dialog_ok);
        assertEquals(text(R.string.exportbookmarksuccess), toast());
        assertTrue(file.exists());

        bookmarks.deleteAll();
        // A root bookmark with the same title but a different URL tells the two import choices
        // apart.
        bookmarks.addBookmark(null, entry("Home", "http://changed.example/"));
        importFile(bar, file, R.string.ignoresamename);
        assertEquals(text(R.string.importbookmarksuccess), toast());
        // Keeping same-titled entries leaves the changed URL, while Work and Mail come back from
        // the file.
        assertEquals("http://changed.example/", bookmarks.getBookmarks(null).get(0).url);
        assertEquals("Mail", bookmarks.getBookmarks(bookmarks.getFolders().get(0)).get(0).title);
        importFile(bar, file, R.string.coversamename);
        assertEquals("http://home.example/", bookmarks.getBookmarks(null).get(0).url);
        // Replacing restores the exported URL without adding a second Home.
        assertEquals(1, bookmarks.getBookmarks(null).size());
        flatPosition(list(page, 0), "Work");
        file.delete();
        file.getParentFile().delete();
    }

    void importFile(ViewMainBarMainPage bar, File file, int choice) throws Exception {
        bar.onBarItemClick(null, 2);
        menu(65537);
        // The import item asks for a file through an activity result; the test launches the
        // chooser itself.
        Intent request = BrowserTestSupport.waitForStartedActivity(1000);
        ActivityChooseFile chooser = (ActivityChooseFile) BrowserTestSupport.launch(request);
        ListView files = (ListView) chooser.findViewById(R.id.file_list);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (file.equals(((FileItem) files.getAdapter().getItem(i)).file)) {
                // Selects the row whose file is the exported one.
                files.performItemClick(null, i, i);
            }
        }
        chooser.onBarItemClick(null, R.string.controlbar_ok);
        // The chooser's result is passed to the browser activity by hand, because only the test
        // connects the two activities.
        shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        BrowserTestSupport.idle();
        // Answers the same-title question with the given choice.
        press(choice);
    }
}
