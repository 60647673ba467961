/*
 * Runs the browser's download path end to end under Robolectric against an in-process HTTP server
 * on a free loopback port. setUp starts the server, points the download folder at a fresh
 * subfolder and loads a page, so each test can start a download through the current web view's
 * download listener. The tests then watch the shared DownloadManager tasks, the activities
 * started, dialogs and notifications. The server threads and the test share the gate and pair
 * latches and the requests log. tearDown opens the gate before cancelling tasks and stopping the
 * server, then removes the folder and clears the settings the tests change.
 */
package com.uc.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.browser.R;
import com.sun.net.httpserver.HttpServer;
import com.uc.core.AppSettings;
import com.uc.jcore.download.DownloadManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads from the engine's download request: the name dialog, the transfer into the download folder, the
 * Downloads screen and its task actions, the notification, the finished-download dialog and the settings. Files
 * whose name holds "slow" send half, then wait for the gate; "ranged" ones take Range requests; "pair" ones wait
 * until both have been asked for; "missing" ones answer 404.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Body served for every "slow" path; the static block fills it with a repeating a to z
     * pattern, so a byte that lands at the wrong offset after a resume makes assertArrayEquals
     * fail.
     */
    private static final byte[] BIG = new byte[6000];
    /**
     * Each request as "path range", for example "/slow-ranged.txt bytes=3000-" or "/pair-a.txt
     * null" when no Range header came. Handlers add to it on server pool threads while the test
     * reads it, hence the copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Counted down once per "pair" request; each such handler waits for the other, so both
     * downloads must be in flight together, or the handler answers 500 after 5 seconds.
     */
    private final CountDownLatch pair = new CountDownLatch(2);
    /**
     * Holds back the second half of a slow body. It is volatile because a test replaces it while
     * server threads read the field; the replacement must happen before the next slow request
     * arrives, or that handler waits on the old latch, which is already open.
     */
    private volatile CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    /** This test's own folder in the download folder, so that no file of an earlier run is in the way. */
    private File folder;
    private String base;
    private ModelBrowser browser;

    static {
        // Worked example: index 27 gives 27 % 26 = 1, so 'a' + 1 = 'b'.
        for (int i = 0; i < BIG.length; i++) {
            BIG[i] = (byte) ('a' + i % 26);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back for base; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The request is logged before anything else, so even 404 and 500 answers show up in
        // requests.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
            requests.add(path + " " + range);
            try {
                if (path.contains("missing")) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                if (path.contains("pair")) {
                    pair.countDown();
                    if (!pair.await(5, TimeUnit.SECONDS)) {
                        ex.sendResponseHeaders(500, -1);
                        return;
                    }
                }
                // Non-slow files answer "file " plus their path, for example "file /pair-b.txt",
                // which a test compares with the saved file.
                byte[] body = path.contains("slow") ? BIG : ("file " + path).getBytes();
                int from = 0;
                if (path.contains("ranged")) {
                    ex.getResponseHeaders().add("Accept-Ranges", "bytes");
                    if (range != null) {
                        // The non-digit characters of the header are dropped and the rest is the
                        // start offset: "bytes=3000-" gives 3000, and the reply then claims "bytes
                        // 3000-5999/6000".
                        from = Integer.parseInt(range.replaceAll("\\D", ""));
                        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    }
                }
                // 206 only for a nonzero start; the length is what remains, for example 6000 -
                // 3000 = 3000. A request without Range, or "bytes=0-", gets 200 with the whole
                // body.
                ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
                OutputStream out = ex.getResponseBody();
                // Only the first request of a slow file sends 3000 of 6000 bytes and flushes them,
                // so the client sees progress (task.done > 0), then blocks on the gate for up to
                // 10 seconds. A write to a connection the client has dropped meanwhile ends in the
                // catch, and close still runs.
                if (path.contains("slow") && from == 0) {
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    gate.await(10, TimeUnit.SECONDS);
                    // After the gate, the remaining 3000 bytes go out on the same response through
                    // the write below.
                    from = body.length / 2;
                }
                out.write(body, from, body.length - from);
            } catch (Exception e) {
            } finally {
                // Runs on every path, including the 404 and 500 answers whose length of -1
                // announced no body.
                ex.close();
            }
        });
        // A cached pool lets a handler blocked on the gate or the pair latch leave other requests
        // to be served; with a single thread the two pair requests could never meet.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Storage must report as mounted before the browser starts, so the download folder can be
        // used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserTestSupport.startBrowser();
        // Needs the browser started first, since the current download-path setting is its parent;
        // the name is "test" plus a random suffix.
        folder = Files.createTempDirectory(new File(AppSettings.getInstance().getValue("uc_pref_download_path")).toPath(), "test").toFile();
        // From here on file() and the download code resolve names inside this test's folder.
        AppSettings.getInstance().setValue("uc_pref_download_path", folder.getPath() + "/");
        browser = ModelBrowser.getInstance();
        // Loading a page gives getCurrentWebView() a view whose download listener engineDownload
        // calls.
        browser.loadUrl(base + "/page.html");
    }

    @After
    public void tearDown() {
        // Releases any server thread still held in the middle of a slow body, so it does not stay
        // blocked for its 10 seconds after the test ends.
        gate.countDown();
        DownloadManager.getInstance().cancelAll();
        server.stop(0);
        // Removes the test folder and whatever the downloads wrote into it.
        ActivityFileMaintain.deleteFile(folder);
        for (String key : new String[] { "uc_pref_download_path", "uc_pref_download_in_background", "uc_pref_download_ask_name",
                "uc_pref_wifi_mode" }) {
            // Every key some test changes is set back to null, so the next test does not inherit
            // it.
            AppSettings.getInstance().setValue(key, null);
        }
    }

    /**
     * Polls every 20 ms for up to 15 seconds, idling the main looper before each check so that
     * work posted by download threads has run; fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        BrowserTestSupport.idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            BrowserTestSupport.idle();
        }
    }

    /** The page engine asks for a download, as Android's WebView does for a link it does not show. */
    private void engineDownload(String path) {
        // Passes an empty user agent, disposition and MIME type and a length of 0, so the browser
        // works only from the URL.
        shadowOf(browser.getCurrentWebView()).getDownloadListener().onDownloadStart(base + path, "", "", "", 0);
        BrowserTestSupport.idle();
    }

    /** The next activity the program starts of this type (others are passed over). */
    private static Intent started(Class<?> type) throws InterruptedException {
        // Intents for other activities are passed over; each wait is up to 15 seconds, and an
        // expected activity that never starts ends the test through assertNotNull.
        while (true) {
            Intent intent = BrowserTestSupport.waitForStartedActivity(15000);
            assertNotNull("nothing started", intent);
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
    }

    /**
     * Starts a download and launches the Downloads screen that the program starts for it,
     * returning that screen.
     */
    private ActivityDownload download(String path) throws Exception {
        engineDownload(path);
        return (ActivityDownload) BrowserTestSupport.launch(started(ActivityDownload.class));
    }

    private static File file(String name) {
        // Resolved against the current setting, so it follows the test folder, or whatever folder
        // a test has set.
        return new File(AppSettings.getInstance().getValue("uc_pref_download_path"), name);
    }

    /**
     * Linear search of the shared task list by name; the first match wins, and null means no such
     * task, which tests use to check deletion.
     */
    private static DownloadManager.Task task(String name) {
        DownloadManager list = AppSettings.getInstance().getDownloadTaskManager();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getTask(i).name.equals(name)) {
                return list.getTask(i);
            }
        }
        return null;
    }

    private static void waitForState(String name, int state) throws InterruptedException {
        // The null check comes first because a task appears only after the download has been
        // queued.
        waitFor(() -> task(name) != null && task(name).state == state);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; only the action and position
        // matter to the list.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on the button at the start of a row of the list (rows: newest first). */
    private static void tapButton(ActivityDownload screen, int row) {
        // 5 px into the row from its top and from the left edge, where the button sits. With a row
        // height of 60, row 1 gives y = 65.
        float y = row * rowHeight(screen) + 5;
        touch(screen.downloadView, MotionEvent.ACTION_DOWN, 5, y);
        touch(screen.downloadView, MotionEvent.ACTION_UP, 5, y);
        BrowserTestSupport.idle();
    }

    private static int rowHeight(ActivityDownload screen) {
        DownloadManager list = screen.taskManager;
        // Adds four xOffset gaps to the name text size, state bar size and speed text size; it has
        // to match how the list lays its rows out, or taps land in the wrong row.
        return list.xOffset * 4 + list.nameTextSize + list.stateBarSize + list.speedTextSize;
    }

    /** A long press on a row (away from its button) opens its menu; the item with this label is chosen. */
    private static void menu(ActivityDownload screen, int row, String label) throws InterruptedException {
        // The right edge keeps away from the row's button. Holding for 700 ms and idling before
        // the up event lets the long-press timeout run, which opens the menu dialog.
        float x = screen.downloadView.getWidth() - 5, y = row * rowHeight(screen) + 5;
        touch(screen.downloadView, MotionEvent.ACTION_DOWN, x, y);
        Thread.sleep(700);
        BrowserTestSupport.idle();
        touch(screen.downloadView, MotionEvent.ACTION_UP, x, y);
        choose(ShadowDialog.getLatestDialog(), label);
    }

    private static void choose(Dialog dialog, String label) {
        // Takes the first ListView in the dialog and compares each item's toString with the label;
        // an absent label fails the test.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(label)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                BrowserTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first, parent before children, first match wins. When text is given the matching
        // view is cast to TextView, so text may only be used with TextView types.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        // Each TextView's text followed by a newline, depth-first; tests only check it with
        // contains.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static void click(View root, String text) {
        find(root, TextView.class, text).performClick();
        BrowserTestSupport.idle();
    }

    @Test
    public void aDownloadGoesFromTheNameDialogToTheScreenTheNotificationAndTheFinishedDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // "1" turns on asking for a name, so the engine's request opens the name dialog instead of
        // starting at once.
        AppSettings.getInstance().setValue("uc_pref_download_ask_name", "1");
        engineDownload("/slow-one.txt");
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText name = find(root(ask), EditText.class, null);
        // The suggested name is the last segment of the URL.
        assertEquals("slow-one.txt", name.getText().toString());
        name.setText("report.txt");
        click(root(ask), "OK");
        ActivityDownload screen = (ActivityDownload) BrowserTestSupport.launch(started(ActivityDownload.class));

        // While it runs: the screen's list has it, and the notification shows its progress.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The task exists before its notification is posted under task.id, so both are awaited
        // together.
        waitFor(() -> task("report.txt") != null && shadowOf(manager).getNotification(task("report.txt").id) != null);
        DownloadManager.Task task = task("report.txt");
        // The list shows the newest task first, so the only task is at index 0.
        assertEquals(task, screen.taskManager.getTask(0));
        assertEquals(DownloadManager.RUNNING, task.state);
        View shown = shadowOf(manager).getNotification(task.id).contentView.apply(app, new FrameLayout(app));
        int percent = ((ProgressBar) shown.findViewById(R.id.downloadProgressBar)).getProgress();
        // The gate is still closed, so 3000 of 6000 bytes have arrived; the progress must lie
        // strictly between 0 and 100.
        assertTrue(percent > 0 && percent < 100);

        // Opening the gate lets the second half through; the finished-download dialog being
        // started is the sign that the transfer ended.
        gate.countDown();
        Intent finished = started(ActivityDownloadDialog.class);
        assertEquals(DownloadManager.DONE, task.state);
        assertArrayEquals(BIG, Files.readAllBytes(file("report.txt").toPath()));
        Notification done = shadowOf(manager).getNotification(task.id);
        // After the transfer, the notification under the same id is replaced by one built from the
        // completed layout.
        assertEquals(R.layout.downlaod_sys_notification_complete, done.contentView.getLayoutId());

        // The notification opens the Downloads screen.
        Intent click = shadowOf(done.contentIntent).getSavedIntent();
        // The notification's saved intent, launched as the system would, opens the Downloads
        // screen with the same task on top.
        ActivityDownload opened = (ActivityDownload) BrowserTestSupport.launch(click);
        assertEquals(task, opened.taskManager.getTask(0));

        // The finished-download dialog shows the file and opens it with its app.
        Activity dialog = BrowserTestSupport.launch(finished);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("report.txt"));
        // The OK view is found by the id R.string.ok; the test also checks that its parent is
        // centered.
        View ok = dialog.findViewById(R.string.ok);
        assertEquals(Gravity.CENTER, ((LinearLayout.LayoutParams) ((View) ok.getParent()).getLayoutParams()).gravity);
        ok.performClick();
        // The OK button starts a view intent for the saved file with the type derived from ".txt"
        // and then closes the dialog.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file("report.txt")), open.getData());
        assertEquals("text/plain", open.getType());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void twoFilesDownloadAtOnceAndAServerErrorGivesAFailedTask() throws Exception {
        // Both pair downloads have to be running together for the server to answer either one.
        download("/pair-a.txt");
        download("/pair-b.txt");
        download("/missing-c.txt");
        waitForState("pair-a.txt", DownloadManager.DONE);
        waitForState("pair-b.txt", DownloadManager.DONE);
        // The 404 ends in ERROR, and no file is left behind for it.
        waitForState("missing-c.txt", DownloadManager.ERROR);
        assertEquals("file /pair-b.txt", new String(Files.readAllBytes(file("pair-b.txt").toPath())));
        assertFalse(file("missing-c.txt").exists());
    }

    @Test
    public void aTaskPausesAndResumesAndOneFromAServerWithoutRangeWarnsFirst() throws Exception {
        // Pauses the ranged download mid-body by tapping the row's button, then keeps the byte
        // count reached at the moment of pausing.
        ActivityDownload screen = download("/slow-ranged.txt");
        waitFor(() -> task("slow-ranged.txt").done > 0);
        tapButton(screen, 0);
        DownloadManager.Task task = task("slow-ranged.txt");
        assertEquals(DownloadManager.PAUSED, task.state);
        long kept = task.done;
        // Opening the gate first lets the dropped first connection's handler finish before the
        // resume asks again.
        gate.countDown();
        tapButton(screen, 0);
        waitForState("slow-ranged.txt", DownloadManager.DONE);
        // The resume asks for exactly the bytes still missing, for example "bytes=3000-" when 3000
        // bytes were kept, and the joined file equals BIG.
        assertTrue(requests.contains("/slow-ranged.txt bytes=" + kept + "-"));
        assertArrayEquals(BIG, Files.readAllBytes(file("slow-ranged.txt").toPath()));

        // A new closed gate before the second download starts, so its first half is held back
        // again.
        gate = new CountDownLatch(1);
        screen = download("/slow-plain.txt");
        waitFor(() -> task("slow-plain.txt").done > 0);
        tapButton(screen, 0);
        // The server sent no Accept-Ranges, so pausing first shows the warning; the task stays
        // RUNNING until OK is pressed and only then becomes PAUSED.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(texts(root(warning)).contains(screen.getString(R.string.dialog_msg_download_task_unbreakable)));
        assertEquals(DownloadManager.RUNNING, task("slow-plain.txt").state);
        click(root(warning), "OK");
        assertEquals(DownloadManager.PAUSED, task("slow-plain.txt").state);
        gate.countDown();
        // With the gate open, the resume gets the whole body again, and the file still has to
        // equal BIG.
        tapButton(screen, 0);
        waitForState("slow-plain.txt", DownloadManager.DONE);
        assertArrayEquals(BIG, Files.readAllBytes(file("slow-plain.txt").toPath()));
    }

    /** The phone's connection becomes Wi-Fi or mobile data, and the browser looks at it as it is told. */
    private static void connect(int type) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the shadow connectivity service's active network to a connected one of the given
        // type.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what tells the browser to look again; idleFor(3) lets it react.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BrowsingTest.idleFor(3);
    }

    @Test
    public void downloadsPauseWhenWiFiIsLostAndGoOnWhenItComesBackInWiFiMode() throws Exception {
        // Wi-Fi mode on: switching to mobile data must pause the running task, and Wi-Fi coming
        // back resumes it with a Range request from the kept count.
        AppSettings.getInstance().setValue("uc_pref_wifi_mode", "1");
        connect(ConnectivityManager.TYPE_WIFI);
        download("/slow-ranged-wifi.txt");
        waitFor(() -> task("slow-ranged-wifi.txt").done > 0);
        connect(ConnectivityManager.TYPE_MOBILE);
        DownloadManager.Task task = task("slow-ranged-wifi.txt");
        assertEquals(DownloadManager.PAUSED, task.state);
        long kept = task.done;
        gate.countDown();
        connect(ConnectivityManager.TYPE_WIFI);
        waitForState("slow-ranged-wifi.txt", DownloadManager.DONE);
        assertTrue(requests.contains("/slow-ranged-wifi.txt bytes=" + kept + "-"));
        assertArrayEquals(BIG, Files.readAllBytes(file("slow-ranged-wifi.txt").toPath()));
    }

    @Test
    public void tasksAreDeletedWithOrWithoutTheirFilesAndClearedByGroup() throws Exception {
        // Each file is waited on until its finished dialog starts, so all three are DONE before
        // the screen is used.
        for (String name : new String[] { "del-a.txt", "del-b.txt", "del-c.txt" }) {
            download("/" + name);
            started(ActivityDownloadDialog.class);
        }
        // With the list newest first, rows are missing-d, del-c, del-b, del-a; row 1 is del-c at
        // first and del-b after del-c's task is gone.
        ActivityDownload screen = download("/missing-d.txt");
        waitForState("missing-d.txt", DownloadManager.ERROR);

        menu(screen, 1, "Delete");
        // The delete dialog's heading and its two item labels are matched by their exact text.
        assertTrue(texts(root(ShadowDialog.getLatestDialog())).contains("删除当前选中项"));
        choose(ShadowDialog.getLatestDialog(), "只删除任务");
        assertEquals(null, task("del-c.txt"));
        // Deleting only the task leaves the file on disk; the other choice removes both.
        assertTrue(file("del-c.txt").exists());
        menu(screen, 1, "Delete");
        choose(ShadowDialog.getLatestDialog(), "删除任务和源文件");
        assertEquals(null, task("del-b.txt"));
        assertFalse(file("del-b.txt").exists());

        // Clear: the unfinished tasks while one is selected, then the finished ones.
        touch(screen.downloadView, MotionEvent.ACTION_DOWN, screen.downloadView.getWidth() - 5, 5);
        touch(screen.downloadView, MotionEvent.ACTION_UP, screen.downloadView.getWidth() - 5, 5);
        View bar = screen.findViewById(R.id.controlbar);
        touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() / 2);
        assertTrue(texts(root(ShadowDialog.getLatestDialog())).contains("删除未下载成功项"));
        choose(ShadowDialog.getLatestDialog(), "只删除任务");
        assertEquals(null, task("missing-d.txt"));
        assertNotNull(task("del-a.txt"));
        // After missing-d is gone, the same bar item offers the finished group, and this time the
        // files go too.
        touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() / 2);
        assertTrue(texts(root(ShadowDialog.getLatestDialog())).contains("删除已下载成功项"));
        choose(ShadowDialog.getLatestDialog(), "删除任务和源文件");
        assertEquals(null, task("del-a.txt"));
        assertFalse(file("del-a.txt").exists());
    }

    @Test
    public void aFinishedFileShowsItsInfoOpensWithItsAppAndIsRenamedUnderTheRules() throws Exception {
        download("/ren-a.txt");
        started(ActivityDownloadDialog.class);
        ActivityDownload screen = download("/ren-b.txt");
        started(ActivityDownloadDialog.class);

        // Rows are ren-b then ren-a; the properties dialog lists the name and the finished state
        // text.
        menu(screen, 0, "Properties");
        String info = texts(root(ShadowDialog.getLatestDialog()));
        assertTrue(info, info.contains("ren-b.txt") && info.contains("已完成"));
        click(root(ShadowDialog.getLatestDialog()), "OK");
        // A tap on a finished row's button opens the file with a view intent.
        tapButton(screen, 0);
        Intent open = BrowserTestSupport.waitForStartedActivity(1000);
        assertEquals(Uri.fromFile(file("ren-b.txt")), open.getData());
        assertEquals("text/plain", open.getType());

        menu(screen, 0, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = find(root(rename), EditText.class, null);
        assertEquals("ren-b.txt", name.getText().toString());
        // Pressing OK with the unchanged name closes the dialog without a toast.
        rename.findViewById(R.id.dlg_ok).performClick();
        assertFalse(rename.isShowing());
        menu(screen, 0, "Rename");
        rename = ShadowDialog.getLatestDialog();
        name = find(root(rename), EditText.class, null);
        // Each pair is a refused name and the string resource of the toast expected for it: a
        // blank name, the name of another task's file, and a name with '?'.
        String[][] refused = { { " ", "filenamenotnull" }, { "ren-a.txt", "reinput_note" }, { "a?b.txt", "invalid_name" } };
        for (String[] no : refused) {
            name.setText(no[0]);
            rename.findViewById(R.id.dlg_ok).performClick();
            // Resource names are turned into ids at run time so that the expected toast text is
            // read from the program's resources.
            int text = screen.getResources().getIdentifier(no[1], "string", "com.uc.browser");
            assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
            assertTrue(rename.isShowing());
        }
        // An accepted name renames both the file on disk and the task.
        name.setText("done.txt");
        rename.findViewById(R.id.dlg_ok).performClick();
        assertFalse(rename.isShowing());
        assertTrue(file("done.txt").exists());
        assertFalse(file("ren-b.txt").exists());
        assertNotNull(task("done.txt"));
    }

    @Test
    public void theScreenIsBuiltAgainWhenTheSettingsWereDroppedWhileItWasInTheBackground() throws Exception {
        engineDownload("/back.txt");
        // The screen is built through a controller so that it can be stopped and restarted around
        // the settings being dropped.
        ActivityController<ActivityDownload> screen = Robolectric.buildActivity(ActivityDownload.class,
                started(ActivityDownload.class)).setup();
        started(ActivityDownloadDialog.class);
        screen.pause().stop();
        // Drops the settings while the screen is in the background; restarting must build them
        // again.
        AppSettings.getInstance().onExit();
        screen.restart().resume();
        BrowserTestSupport.idle();
        ActivityDownload shown = screen.get();
        assertTrue(AppSettings.getInstance().isInitialized());
        // The list view must be attached under download_content again, and back.txt must appear
        // exactly once, not once more for each rebuild.
        assertTrue(shown.findViewById(R.id.download_content) == shown.downloadView.getParent());
        int queued = 0;
        for (int i = 0; i < shown.taskManager.getCount(); i++) {
            queued += shown.taskManager.getTask(i).name.equals("back.txt") ? 1 : 0;
        }
        assertEquals(1, queued);
    }

    @Test
    public void theDownloadFolderAndBackgroundSettingsTakeEffect() throws Exception {
        File mine = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine");
        // The path has no trailing "/", and with background downloading on no Downloads screen
        // opens; the first activity started must be the finished dialog.
        AppSettings.getInstance().setValue("uc_pref_download_path", mine.getPath());
        AppSettings.getInstance().setValue("uc_pref_download_in_background", "1");
        engineDownload("/bg.apk");
        Intent finished = BrowserTestSupport.waitForStartedActivity(15000);
        assertEquals(ActivityDownloadDialog.class.getName(), finished.getComponent().getClassName());
        assertEquals("file /bg.apk", new String(Files.readAllBytes(new File(mine, "bg.apk").toPath())));

        // The finished-download dialog offers to install a package.
        BrowserTestSupport.launch(finished).findViewById(R.string.ok).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("file://" + mine.getPath() + "/bg.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
