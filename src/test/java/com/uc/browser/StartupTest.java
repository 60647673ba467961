/*
 * Covers the launch path under Robolectric: the loading screen, the network-check restart, the
 * crash handler, the movie player screen and a message that reaches the loading view late. Tests
 * that need a fresh launch first call quitBrowser, which waits until AppSettings is uninitialised
 * and the ModelBrowser instance is gone. launchLauncher then starts the package's own launch
 * intent. back and click feed keys and clicks to an activity or view tree, and click also idles so
 * posted work runs before the next check.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.uc.core.AppSettings;
import com.uc.plugin.PluginView;
import common.data.model.BookmarkEntry;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** The program's own quit (back twice on the browser); the next launch starts afresh. */
    static void quitBrowser() throws Exception {
        // With the settings uninitialised there is nothing to quit, so the browser is not started.
        if (!AppSettings.getInstance().isInitialized()) {
            return;
        }
        ActivityBrowser browser = BrowserTestSupport.startBrowser();
        for (int i = 0; i < 2; i++) {
            browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // Quitting is not over when the keys return, so this polls every 20 ms until both the
        // settings and the model are gone, and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; AppSettings.getInstance().isInitialized() || ModelBrowser.getInstance() != null;) {
            assertTrue("the browser did not quit", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Activity launchLauncher() throws Exception {
        BrowserTestSupport.useOwnServer();
        Application app = RuntimeEnvironment.getApplication();
        return BrowserTestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Clicks the view that shows the text, as the user would. */
    static void click(View root, CharSequence text) {
        List<View> found = new ArrayList<View>();
        // With FIND_VIEWS_WITH_TEXT, a view matches when its text contains the given text,
        // ignoring case, so the first match may have a longer label; the cast is needed because
        // the method takes an ArrayList.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text, found.isEmpty());
        found.get(0).performClick();
        BrowserTestSupport.idle();
    }

    @Test
    public void loadingScreenInitialisesThenOpensTheBrowserAndBackStopsIt() throws Exception {
        // Quitting first makes the launcher run its initialisation, rather than find the browser
        // already running.
        quitBrowser();
        Activity loading = launchLauncher();
        View content = ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof ViewInitialLoading);
        // Within 10 s the loading screen must start the browser, have initialised the settings and
        // be finishing.
        Intent next = BrowserTestSupport.waitForStartedActivity(10000);
        assertEquals(ActivityBrowser.class.getName(), next.getComponent().getClassName());
        assertTrue(AppSettings.getInstance().isInitialized());
        assertTrue(loading.isFinishing());

        BrowserTestSupport.launch(next);
        // The second round quits again and presses back on a fresh loading screen; after that, no
        // activity may start within 2.5 s.
        quitBrowser();
        loading = launchLauncher();
        back(loading);
        assertNull(BrowserTestSupport.waitForStartedActivity(2500));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void networkCheckLaunchChecksFetchesTheHomeDataAndBrowses() throws Exception {
        File dir = Files.createTempDirectory("stub").toFile();
        DispatchServer server = new DispatchServer(dir);
        try {
            // The browser runs before the settings are written and the restart is asked for, since
            // both act on the live settings and model.
            BrowserTestSupport.startBrowser();
            // One navigation line, a title, a tab, then the server's /news address, is what the
            // check must fetch into the first home slot.
            Files.write(new File(dir, "navigation.txt").toPath(),
                    ("Stub news\t" + server.address() + "/news\n").getBytes("UTF-8"));
            AppSettings.getInstance().setValue("dispatch_address", server.address());
            ModelBrowser.getInstance().restartWithNetworkCheck();
            Intent check = BrowserTestSupport.waitForStartedActivity(2000);
            // The restart must start the loading screen with the extra "networkcheck" set to its
            // own name.
            assertEquals("networkcheck", check.getStringExtra("networkcheck"));
            Activity loading = BrowserTestSupport.launch(check);
            // The check ends asynchronously, so the test idles the main looper and sleeps 20 ms in
            // turn until the screen finishes, failing after 10 s.
            for (long end = System.currentTimeMillis() + 10000; !loading.isFinishing();) {
                assertTrue("the check did not end", System.currentTimeMillis() < end);
                BrowserTestSupport.idle();
                Thread.sleep(20);
            }
            BrowserTestSupport.idle();
            BookmarkEntry slot = AppSettings.getInstance().getNaviStore().getNaviItems().get(0);
            assertEquals("Stub news", slot.title);
            assertEquals(server.address() + "/news", slot.url);
            // The fetched data must leave the main page not dirty, and no further screen may start
            // within 200 ms.
            assertFalse(AppSettings.getInstance().isMainpageDirty());
            assertNull(BrowserTestSupport.waitForStartedActivity(200));
        } finally {
            AppSettings.getInstance().setValue("dispatch_address", null);
            server.stop();
        }
    }

    @Test
    public void aCrashIsCountedKeptAndPassedOnOnlyFromTheMainThread() throws Exception {
        UCBrowser app = (UCBrowser) RuntimeEnvironment.getApplication();
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // passedOn records every throwable the browser's handler hands on to the handler stored on
        // the application.
        app.defaultHandler = (thread, tr) -> passedOn.add(tr); // the host's handler, as Android installs it
        NullPointerException npe = new NullPointerException();
        // The test runs on the main thread, so this exception must be handed on; the other
        // thread's uncaught exception reaches the same default handler and must only be counted
        // and kept.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), npe);
        Thread other = new Thread(() -> {
            throw new ArrayIndexOutOfBoundsException();
        });
        other.start();
        // join makes the other thread's crash handled before the checks run.
        other.join();

        assertEquals(1, passedOn.size());
        assertSame(npe, passedOn.get(0));
        android.content.SharedPreferences counts = app.getSharedPreferences("StatData", Context.MODE_PRIVATE);
        // Each exception gets its own count of 1, under a key built from its kind, plus its own
        // file in the crash folder, 2 files in all.
        assertEquals(1, counts.getInt("1:crash_null_pointer", 0));
        assertEquals(1, counts.getInt("1:crash_array_index", 0));
        assertEquals(2, new File(app.getFilesDir(), "crash").list().length);
    }

    @Test
    public void flashScreenOpensOnThePlayerAndCloses() throws Exception {
        BrowserTestSupport.startBrowser();
        // the page asks whether to play a movie (dialog kind 4), as the page engine does
        ModelBrowser.getInstance().getEventListener().showDialog("Flash", "Play?", 4, "http://127.0.0.1/a.swf", false);
        BrowserTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking OK must start the player screen with the movie's address in the SRC extra.
        click(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(com.browser.R.string.dlg_button_ok));
        Intent intent = BrowserTestSupport.waitForStartedActivity(2000);
        assertEquals("http://127.0.0.1/a.swf", intent.getStringExtra(ActivityFlash.SRC));
        Activity flash = BrowserTestSupport.launch(intent);
        FlashWrapperView wrapper = (FlashWrapperView) flash.findViewById(com.browser.R.id.flash);
        // The wrapper's first child must be the plugin view, and it must have focus.
        assertTrue(wrapper.getChildAt(0) instanceof PluginView);
        assertTrue(wrapper.getChildAt(0).isFocused());
        // Back on the player screen must finish it.
        back(flash);
        assertTrue(flash.isFinishing());
    }

    /** A text for the loading screen that arrives after the screen has closed. */
    @Test
    public void aTextArrivingAfterTheLoadingScreenClosedIsDropped() throws Exception {
        BrowserTestSupport.startBrowser();
        Application app = RuntimeEnvironment.getApplication();
        // A loading screen is built from the launch intent while the browser already runs; its
        // view is kept before the screen is destroyed.
        ActivityController<ActivityInitial> launcher = Robolectric.buildActivity(ActivityInitial.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ViewInitialLoading view = launcher.get().loadingView;
        launcher.pause().stop().destroy();
        // The text posted after destroy must be handled without throwing, and the destroyed
        // screen's loadingView must be null.
        view.postMessage(ViewInitialLoading.MSG_SET_TEXT, "late");
        BrowserTestSupport.idle();
        assertNull(launcher.get().loadingView);
    }
}
