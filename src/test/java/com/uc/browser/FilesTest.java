/*
 * Drives the file manager, the folder and file chooser, the page's file inputs and the upload
 * bridge through the program's own views under Robolectric. setUp makes a fresh folder under
 * /sdcard holding a subfolder "sub", a five-byte "notes.txt" and a two-byte "pic.png", then starts
 * the browser. Each test reaches that folder through the menu or a chooser and checks the disk
 * afterwards. Helpers turn names into list rows, touch bar items found by reflection and answer
 * the latest dialog. Activity results are handed back with receiveResult, so the chain from
 * chooser, camera or gallery to the page's callback runs in order.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.R;
import com.uc.widget.BarItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private File dir;
    private ActivityBrowser browser;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The nanoTime suffix gives each run its own folder.
        dir = new File("/sdcard/fmtest" + System.nanoTime());
        // mkdirs makes both the folder and "sub"; it returns false when they already exist, which
        // fails the test.
        assertTrue(new File(dir, "sub").mkdirs());
        Files.write(new File(dir, "notes.txt").toPath(), "hello".getBytes());
        Files.write(new File(dir, "pic.png").toPath(), new byte[] { 1, 2 });
        browser = BrowserTestSupport.startBrowser();
    }

    @After
    public void tearDown() {
        // Removes the whole tree, including anything a test created in it.
        ActivityFileMaintain.deleteFile(dir);
    }

    // ---- helpers: the user's touches on the program's own views

    private static void tapBar(Activity activity, int id) throws Exception {
        // The bar's items are only reachable through its private "items" field. The first item
        // with the wanted id gets a down and an up at its center; an unknown id fails the test.
        BarLayout bar = (BarLayout) activity.findViewById(R.id.controlbar);
        Field f = BarLayout.class.getDeclaredField("items");
        f.setAccessible(true);
        for (BarItem item : (List<BarItem>) f.get(bar)) {
            if (item.getId() == id) {
                float x = item.getBounds().exactCenterX(), y = item.getBounds().exactCenterY();
                long t = SystemClock.uptimeMillis();
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no bar item " + id);
    }

    private static int row(AdapterView<?> list, String name) {
        // Starts at 1 because row 0 is the back row rather than a FileItem; the first row with
        // that name wins.
        for (int i = 1; i < list.getCount(); i++) {
            if (((FileItem) list.getItemAtPosition(i)).file.getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(AdapterView<?> list, String name) {
        // A null name means the back row at position 0.
        int i = name == null ? 0 : row(list, name);
        list.performItemClick(null, i, 0);
        BrowserTestSupport.idle();
    }

    /** Long press on a row, then the context menu's item. */
    private static void menu(ActivityFileMaintain a, String name, int itemId) {
        // The long click must report that it was handled; then the popup's list is searched for
        // the entry whose id equals itemId, and that entry is clicked.
        AdapterView<?> list = (AdapterView<?>) a.findViewById(1048577);
        int i = name == null ? 0 : row(list, name);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0));
        AdapterView<?> panel = findList(a.contextMenuPopup.getWindow().getDecorView());
        for (int p = 0; p < panel.getCount(); p++) {
            if (panel.getItemIdAtPosition(p) == itemId) {
                panel.performItemClick(null, p, itemId);
                BrowserTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static AdapterView<?> findList(View v) {
        // Depth-first; the first ListView found wins, and null means the view holds none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the latest dialog's name field and presses its first (OK) button. */
    private static void answer(String text) {
        UCAlertDialog dialog = (UCAlertDialog) ShadowDialog.getLatestDialog();
        // A null text only confirms, for prompts without a name field to fill; the first child of
        // the button row is taken as the OK button.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.bookmark_dlg_foldername)).setText(text);
        }
        dialog.buttonLayout.getChildAt(0).performClick();
        BrowserTestSupport.idle();
    }

    private ActivityFileMaintain openFileManager() throws Exception {
        // The menu key opens the browser menu. The file manager that starts within 2 seconds lists
        // the storage root, where the test folder is tapped.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        BrowserTestSupport.idle();
        ModelBrowser.getInstance().menuDialog.onBarItemClick(MenuLayout.fileManagerItem, 10119);
        ActivityFileMaintain a = (ActivityFileMaintain) BrowserTestSupport.launch(BrowserTestSupport.waitForStartedActivity(2000));
        tap(list(a), dir.getName());
        return a;
    }

    private static AdapterView<?> list(Activity a) {
        return (AdapterView<?>) a.findViewById(1048577);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.Browser_TitleBar)).getText().toString();
    }

    // ---- jobs

    @Test
    public void fileManagerBrowsesOpensMakesFoldersAndRenames() throws Exception {
        ActivityFileMaintain a = openFileManager();
        assertEquals(dir.getPath(), title(a));
        // The back row plus the folder's three entries.
        assertEquals(4, list(a).getCount()); // back row, sub, notes.txt, pic.png

        tap(list(a), "notes.txt");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping a file starts a view intent with its file URI and the type derived from ".txt".
        assertEquals("file://" + dir.getPath() + "/notes.txt", open.getDataString());
        assertEquals("text/plain", open.getType());

        tapBar(a, R.string.controlbar_makedir);
        // The make-directory prompt creates the folder on disk, and it shows up as a list row.
        answer("photos");
        assertTrue(new File(dir, "photos").isDirectory());
        row(list(a), "photos");

        // a name that exists, or a name with a forbidden character, changes nothing on disk
        menu(a, "notes.txt", 462851);
        // A name already used by "sub" is refused with the rename-failure toast.
        answer("sub");
        assertEquals(a.getString(R.string.dialog_msg_rename_failure), ShadowToast.getTextOfLatestToast());
        menu(a, "notes.txt", 462851);
        answer("a*b.txt");
        assertTrue(new File(dir, "notes.txt").exists());
        assertFalse(new File(dir, "a*b.txt").exists());
        // a blank name, or one over 240 bytes, is refused before the disk is touched
        menu(a, "notes.txt", 462851);
        answer("   ");
        menu(a, "notes.txt", 462851);
        // 237 characters plus ".txt" make 241 single-byte characters, one over the 240-byte limit.
        answer("n".repeat(237) + ".txt");
        assertEquals(a.getString(R.string.dialog_msg_rename_failure), ShadowToast.getTextOfLatestToast());
        // After all refused renames the folder holds the same names, sorted here so that listing
        // order does not matter.
        assertEquals(List.of("notes.txt", "photos", "pic.png", "sub"), Arrays.stream(dir.list()).sorted().toList());
        menu(a, "notes.txt", 462851);
        answer("plan.txt");
        // The rename keeps the contents, "hello".
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "plan.txt").toPath())));
        row(list(a), "plan.txt");

        tap(list(a), null); // the back row goes up
        // The back row goes up from the test folder to "/sdcard".
        assertEquals("/sdcard", title(a));
    }

    @Test
    public void fileManagerCopiesCutsPastesAndDeletes() throws Exception {
        ActivityFileMaintain a = openFileManager();
        menu(a, "notes.txt", 462849); // copy
        tap(list(a), "sub");
        menu(a, null, 458753); // paste on the back row
        // The paste runs in the background; the loop waits until the waiting dialog has been made
        // and has closed again, for up to 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; a.waitingDialog == null || a.waitingDialog.isShowing(); ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            BrowserTestSupport.idle();
        }
        File copy = new File(dir, "sub/notes.txt");
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));
        row(list(a), "notes.txt");

        // Back returns to the test folder. notes.txt is then rewritten as "new" so that the
        // replaced copy in "sub" can be told apart from the earlier "hello".
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Files.write(new File(dir, "notes.txt").toPath(), "new".getBytes());
        menu(a, "notes.txt", 462850); // cut, into a folder that has the name: replace asked
        tap(list(a), "sub");
        menu(a, null, 458753);
        // Confirms the replace prompt; the cut then removes the source.
        answer(null);
        assertFalse(new File(dir, "notes.txt").exists());
        assertEquals("new", new String(Files.readAllBytes(copy.toPath())));

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu(a, "sub", 462854); // delete folder
        answer(null);
        assertFalse(new File(dir, "sub").exists());
    }

    /** A cut whose copy misses something keeps its source and says it failed. */
    @Test
    public void cutKeepsTheSourceWhenNotAllOfItWasCopied() throws Exception {
        // box holds a.txt "new" while sub/box already holds a.txt "old", so cutting box into sub
        // asks to replace.
        File box = new File(dir, "box"), old = new File(dir, "sub/box");
        assertTrue(box.mkdir() && old.mkdir());
        Files.write(new File(box, "a.txt").toPath(), "new".getBytes());
        Files.write(new File(old, "a.txt").toPath(), "old".getBytes());
        File shelf = new File(dir, "shelf");
        assertTrue(shelf.mkdir());
        Files.write(new File(shelf, "b.txt").toPath(), "kept".getBytes());
        try (ServerSocketChannel socket = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            // A socket file inside shelf, which the copy cannot read like a file; the channel
            // stays open for the rest of the test and is closed when the try ends.
            socket.bind(UnixDomainSocketAddress.of(new File(shelf, "s").toPath())); // a child no one can read
            ActivityFileMaintain a = openFileManager();

            // replace asked; the folder's a.txt is already in the target, so it is not copied
            menu(a, "box", 462850);
            tap(list(a), "sub");
            menu(a, null, 458753);
            answer(null);
            // The cut reports failure and the source a.txt keeps "new".
            assertEquals(a.getString(R.string.file_opera_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("new", new String(Files.readAllBytes(new File(box, "a.txt").toPath())));

            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowToast.reset();
            menu(a, "shelf", 462850);
            tap(list(a), "sub");
            menu(a, null, 458753);
            // sub has no shelf, so there is no prompt; the unreadable child makes the cut fail,
            // and both b.txt and the socket stay in the source.
            assertEquals(a.getString(R.string.file_opera_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("kept", new String(Files.readAllBytes(new File(shelf, "b.txt").toPath())));
            assertTrue(new File(shelf, "s").exists());
        }
    }

    /** A rare recycled row: the plain grid mode takes rows of the list mode. */
    @Test
    public void plainGridTakesRowsOfTheListMode() {
        // The adapter is used without an activity around it: a row made in type 1 is passed back
        // as the recycled view in type 2.
        AdapterFile files = new AdapterFile();
        files.listDirectory(dir);
        ListView parent = new ListView(browser);
        files.setType(1);
        View row = files.getView(1, null, parent);
        files.setType(2);
        assertEquals("sub", ((TextView) files.getView(1, row, parent)).getText().toString());
        // The back row at position 0 must still show the back-to-root text when given a recycled
        // row of another position.
        assertEquals(browser.getString(R.string.bookmark_title_backtoroot),
                ((TextView) files.getView(0, files.getView(2, null, parent), parent)).getText().toString());
    }

    /** The folder chooser of the settings, opened while storage is unmounted: make-directory still works. */
    @Test
    public void folderChooserWithoutStorageMakesAFolder() throws Exception {
        // Storage reported as unmounted: the warning shows, yet make-directory still creates the
        // folder and closes its dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent intent = new Intent(browser, ActivityChooseFile.class).putExtra(ActivityChooseFile.CHOOSE_STATE_KEY, 1)
                .putExtra(ActivityChooseFile.FILE_TYPE_KEY, ActivityChooseFile.DIR_TYPE_VALUE)
                .putExtra(ActivityChooseFile.DEFAULT_FOLDER_KEY, dir.getPath());
        ActivityChooseFile chooser = (ActivityChooseFile) BrowserTestSupport.launch(intent);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.no_sd_card_warning).getVisibility());
        tapBar(chooser, R.string.controlbar_makedir);
        answer("photos");
        assertTrue(new File(dir, "photos").isDirectory());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the row of the latest dialog's list, then presses its OK button. */
    private static void choose(int row) {
        // Clicks the row with an id equal to its position, then presses OK.
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, row, row);
        answer(null);
    }

    /** A page's file input that takes the type; what the page gets goes to got[0]. */
    private static void fileInput(String type, Uri[][] got) {
        // Accepts one type, in open mode and without capture; the other parameters are null. The
        // callback stores the Uri array it receives into got[0].
        WebViewJUC page = (WebViewJUC) ModelBrowser.getInstance().loadUrl("http://127.0.0.1/form.html");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] { type };
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> got[0] = v, params);
    }

    /** The page's file input takes ".txt": the chooser refuses other types and hands the picked file to the page. */
    @Test
    public void chooserHandsAFileOfTheAskedTypeToThePage() throws Exception {
        Uri[][] got = new Uri[1][];
        fileInput(".txt", got);
        // The chooser is started for a result, which is passed back below by hand.
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        ActivityChooseFile chooser = (ActivityChooseFile) BrowserTestSupport.launch(request.intent);
        ListView files = (ListView) chooser.findViewById(R.id.file_list);
        tap(files, dir.getName());
        // A ".png" file is refused for a ".txt" input with a toast.
        tap(files, "pic.png");
        assertEquals(chooser.getString(R.string.file_upload_supportless_type), ShadowToast.getTextOfLatestToast());
        // a file picked, then the parent row: nothing is picked in the parent folder
        tap(files, "notes.txt");
        // Going to the parent after picking notes.txt leaves nothing picked, so OK keeps the
        // chooser open and shows the no-file toast.
        tap(files, null);
        tapBar(chooser, R.string.controlbar_ok);
        assertFalse(chooser.isFinishing());
        assertEquals(chooser.getString(R.string.file_choose_file_null), ShadowToast.getTextOfLatestToast());
        tap(files, dir.getName());
        tap(files, "notes.txt");
        tapBar(chooser, R.string.controlbar_ok);
        assertTrue(chooser.isFinishing());
        // The chooser's result reaches the page's callback only once it is handed back to the
        // browser.
        shadowOf(browser).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(Uri.fromFile(new File(dir, "notes.txt")), got[0][0]);
    }

    /** An input for images offers "Choose a file" first: what any app that offers files picks goes to the page. */
    @Test
    public void chooseAFileAsksTheAppsThatOfferFiles() throws Exception {
        Uri[][] got = new Uri[1][];
        fileInput("image/*", got);
        // Row 0 of the dialog is "Choose a file", which sends a GET_CONTENT intent to other apps.
        choose(0);
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri picked = Uri.parse("content://files/7");
        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);
    }

    private WebViewJUC page;

    private UzoneFileUpload bridgePage() {
        // The page is kept in a field so tests can read the URL it last loaded; the bridge is its
        // JavaScript interface registered as "UzoneFileUpload".
        page = (WebViewJUC) ModelBrowser.getInstance().loadUrl("ext:webkit:http://127.0.0.1/uzone.html");
        return (UzoneFileUpload) shadowOf(page).getJavascriptInterface("UzoneFileUpload");
    }

    /** The page's script asks the bridge for a file; the user picks the named one in the chooser. */
    private void pickForBridge(UzoneFileUpload bridge, String name) throws Exception {
        // "gotFile" is the script function the bridge calls back with "javascript:gotFile()" once
        // a file is read.
        bridge.fileUpload("gotFile");
        BrowserTestSupport.idle();
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        ActivityChooseFile chooser = (ActivityChooseFile) BrowserTestSupport.launch(request.intent);
        ListView files = (ListView) chooser.findViewById(R.id.file_list);
        tap(files, dir.getName());
        tap(files, name);
        tapBar(chooser, R.string.controlbar_ok);
        shadowOf(browser).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void pageScriptUploadsAChosenFileThroughTheBridge() throws Exception {
        UzoneFileUpload bridge = bridgePage();
        // A name with two dots: the type is reported as "TXT", from the last extension, and the
        // size is 5 bytes.
        Files.write(new File(dir, "notes.v2.txt").toPath(), "hello".getBytes());
        pickForBridge(bridge, "notes.v2.txt");
        assertEquals("javascript:gotFile()", shadowOf(page).getLastLoadedUrl());
        assertEquals("notes.v2.txt", bridge.getFileName());
        assertEquals(5, bridge.getFileSize());
        assertEquals("TXT", bridge.getFileType());
        assertEquals(Base64.getEncoder().encodeToString("hello".getBytes()), bridge.getFileContent());
    }

    /** A file too large for the bridge to read: the user is told, and the page is not answered as if it came. */
    @Test
    public void bridgeRefusesAFileTooLargeToRead() throws Exception {
        UzoneFileUpload bridge = bridgePage();
        // 800000 bytes is 800000 / 1024 = 781.25 KB, the figure the toast must show.
        Files.write(new File(dir, "big.txt").toPath(), new byte[800000]);
        pickForBridge(bridge, "big.txt");
        assertEquals(browser.getString(R.string.file_upload_too_large, 781.25f, "KB"), ShadowToast.getTextOfLatestToast());
        // The page must not be told the file came.
        assertFalse("javascript:gotFile()".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void cameraTakesAPictureForThePage() throws Exception {
        // A camera entry is added so that the camera activity has one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        UzoneFileUpload bridge = bridgePage();
        bridge.setChooseCallback("gotPhoto");
        BrowserTestSupport.idle();
        // Row 2 of the upload dialog is "Take a photo".
        choose(2); // the upload dialog's "Take a photo"
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        ActivityCamera camera = (ActivityCamera) BrowserTestSupport.launch(request.intent);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.sfPreview).getVisibility());
        assertTrue(camera.camera.isPreviewing());
        camera.findViewById(R.id.btnShut).performClick();
        // the host's camera hands over its picture
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.camera.onPictureTaken(jpeg.toByteArray(), null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btnConfirm).getVisibility());
        camera.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The photo bytes travel in the result's "buffer" extra, and the bridge's content is their
        // Base64.
        byte[] photo = shadowOf(camera).getResultIntent().getByteArrayExtra("buffer");
        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals("javascript:gotPhoto()", shadowOf(page).getLastLoadedUrl());
        assertEquals("JPG", bridge.getFileType());
        assertEquals(Base64.getEncoder().encodeToString(photo), bridge.getFileContent());
    }

    @Test
    public void galleryGivesAPictureToThePage() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        UzoneFileUpload bridge = bridgePage();
        bridge.setChooseCallback("gotPicture");
        BrowserTestSupport.idle();
        answer(null); // the upload dialog: "Picture from gallery" is preselected
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // the host's gallery hands over its picture
        Uri picture = Uri.parse("content://gallery.test/pictures/7");
        // Registers the picture's bytes, {4, 2}, so that the content resolver can read them for
        // the bridge.
        shadowOf(browser.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] { 4, 2 }));
        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("javascript:gotPicture()", shadowOf(page).getLastLoadedUrl());
        assertEquals(Base64.getEncoder().encodeToString(new byte[] { 4, 2 }), bridge.getFileContent());
    }
}
