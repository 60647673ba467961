/*
 * Drives the app's start inside a Robolectric test the way Android would. It takes the package's
 * launch intent and builds each named activity through its whole lifecycle. It then idles the main
 * looper and polls for the next intent the app starts, repeating until no intent comes or the
 * browser screen is reached. The server sits in a static field and is reused by later calls.
 * startBrowser writes the server's address into the settings before the first launch, so the
 * starting activities can read it.
 */
package com.uc.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.uc.core.AppSettings;
import java.io.IOException;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.DispatchServer;

/** Plays the host's part for tests: launches activities as Android would and runs what they post. */
public final class BrowserTestSupport {
    /** This test JVM's own stand-in for the browser's servers. */
    private static DispatchServer server;

    /**
     * Static helpers only; the class is never instantiated.
     */
    private BrowserTestSupport() {
    }

    /** Points the browser's server address at this JVM's own stand-in, as the start (Start) does. */
    static void useOwnServer() throws IOException {
        // The server is built only on the first call, in a fresh temp directory; later calls reuse
        // it and its address.
        if (server == null) {
            server = new DispatchServer(Files.createTempDirectory("dispatch").toFile());
        }
        AppSettings.getInstance().setValue("dispatch_address", server.address());
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        // Runs the queued work on the test thread, so its effects are visible as soon as this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the app starts an activity, or the time runs out; null if none. */
    public static Intent waitForStartedActivity(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            // The shadow hands each started intent out once, so a second call does not see the
            // same intent again.
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The queue is idled at least once even for a zero wait, and the pass that crosses the
            // deadline still looks for an intent; with 20000 the loop polls about every 20 ms for
            // up to 20 s.
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            // The sleep gives the app's other threads time to post to the main looper before the
            // next idle.
            Thread.sleep(20);
        }
    }

    /** Creates, starts, resumes and shows the activity that the intent names, and gives its window the focus. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) { // an action: the activity whose filter takes it
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible; the focus change then
        // reaches views that wait for the window's focus.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Launches the launcher intent and follows each activity it starts, as Android would, until none is started
     * within the wait; returns the last activity shown.
     */
    public static Activity startFromLauncher(long wait) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // A null launch intent skips the loop and returns null.
        while (intent != null) {
            activity = launch(intent);
            intent = waitForStartedActivity(wait);
        }
        return activity;
    }

    /** The program's start up to its browser screen. */
    public static ActivityBrowser startBrowser() throws Exception {
        // Drops the model singleton, so every test starts with a model created by its own launch.
        ModelBrowser.releaseInstance();
        useOwnServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        while (!(activity instanceof ActivityBrowser)) {
            intent = waitForStartedActivity(20000);
            if (intent == null) {
                // Fails if no further activity starts within 20 s before the browser screen
                // appears, and names the activity where the start stopped.
                throw new AssertionError("the start stopped at " + activity.getClass().getSimpleName());
            }
            activity = launch(intent);
        }
        // Runs what the browser screen posted while it was starting, so tests begin from a settled
        // screen.
        idle();
        return (ActivityBrowser) activity;
    }
}
