/*
 * Runs the local start-up steps on the caller's thread and every server request on a new thread,
 * and sends all outcomes through report to the one observer held in a field. Each public entry
 * point either uses the observer as registered or replaces it first. request is the only path to
 * the server: it builds the URL from the dispatch address, and it keeps the live connection in a
 * volatile field so that cancel can disconnect it from another thread. It also parses answers into
 * BookmarkEntry lists. The engines list is shared state and is replaced only after a successful
 * answer.
 */
package com.uc.core;

import android.os.Environment;

import com.browser.R;
import com.uc.platform.AppContext;

import common.data.model.BookmarkEntry;
import common.net.NetworkStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Runs the start-up steps and the requests to the browser's server (the dispatcher address of the
 * settings), reporting to the registered observer: codes below 99 are progress, 99 or more done,
 * -1 no network, -2 server not reachable, -4 a bad answer. Start-up never waits for the server.
 */
public class StartupController {
    static final int STEP_SETTINGS = 10, STEP_STORAGE = 40, STEP_NETWORK = 70, DONE = 100;
    private SettingsObserver observer;
    /**
     * Set only while request is waiting on a connection and cleared in its finally block; it is
     * volatile so that cancel on another thread sees the current connection.
     */
    private volatile HttpURLConnection connection;
    private final Vector<BookmarkEntry> engines = new Vector<BookmarkEntry>();

    public void register(SettingsObserver observer) {
        this.observer = observer;
    }

    /** The local steps: settings (already loaded), storage, connectivity. */
    void runStartup() {
        // Reports always end in DONE: even offline, the observer gets -1 and then 100, so start-up
        // is never held back.
        report(STEP_SETTINGS);
        report(STEP_STORAGE);
        // The download folder is only created when external storage is mounted, and a failing
        // mkdirs is not reported.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new File(AppSettings.getInstance().getValue("uc_pref_download_path")).mkdirs();
        }
        report(STEP_NETWORK);
        if (!isOnline()) {
            report(-1);
        }
        report(DONE);
    }

    /** Asks the server whether it can be reached (GET /check), then reports done. */
    public void startNetworkCheck(SettingsObserver observer) {
        register(observer);
        new Thread() {
            public void run() {
                report(STEP_NETWORK);
                // Offline skips the request and gives -1. The observer sees 70, then any negative
                // result, then 100; for example 70, -2, 100 when the server is unreachable.
                int result = isOnline() ? request("check", null) : -1;
                if (result < 0) {
                    report(result);
                }
                report(DONE);
            }
        }.start();
    }

    /** Fetches the home-page data in the background; false when there is nothing to ask (offline). */
    public boolean requestHomeData(SettingsObserver observer) {
        register(observer);
        // Offline returns false before any thread starts, and the observer gets no report at all.
        if (!isOnline()) {
            return false;
        }
        new Thread() {
            public void run() {
                fetchHomeData(true);
            }
        }.start();
        return true;
    }

    /** After the browser opened: registers this client and refreshes the home-page data, unreported. */
    public void loadData() {
        // Skipped while offline or once the settings flag networkError is set.
        if (!isOnline() || AppSettings.getInstance().networkError) {
            return;
        }
        new Thread() {
            public void run() {
                AppSettings settings = AppSettings.getInstance();
                // URLEncoder's UnsupportedEncodingException is an IOException and ends up here.
                // The request's own result code is ignored, and the home data is fetched either
                // way.
                try {
                    // items is null, so the body of this answer is never read.
                    request("register?device=" + URLEncoder.encode(settings.getValue("device_id"), "UTF-8")
                            + "&subscriber=" + URLEncoder.encode(settings.getValue("subscriber_id"), "UTF-8")
                            + "&product=" + AppSettings.getProductId(), null);
                } catch (IOException e) {
                }
                fetchHomeData(false);
            }
        }.start();
    }

    public void cancel(int keyCode) {
        // Copied to a local so that a request finishing on another thread and clearing the field
        // cannot slip in between the check and the call. Only a request in progress is cut off.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public String getStatusText(int code, int arg) {
        // Checked in order: 99 or more is done, -1 is no network, any other negative is a server
        // error, then the step ranges. For example, 70 shows the network text, 45 storage, and 10
        // or 0 settings.
        int text = code >= DONE - 1 ? R.string.init_status_done : code == -1 ? R.string.init_status_no_network
                : code < 0 ? R.string.init_status_server_error : code >= STEP_NETWORK ? R.string.init_status_network
                : code >= STEP_STORAGE ? R.string.init_status_storage : R.string.init_status_settings;
        return AppContext.getContext().getString(text);
    }

    /** The share engines the server offers (ActivitySelector's list); none until the server has answered. */
    public Vector getSearchEngines() {
        return engines;
    }

    /**
     * GET /home: lines of "title TAB url" for the navigation slots the user has not set; then GET /engines: the
     * share engines, in the same form.
     */
    private void fetchHomeData(boolean reported) {
        Vector<BookmarkEntry> items = new Vector<BookmarkEntry>();
        // Only the home answer decides what is reported; the engines request runs after it
        // whatever the result.
        int result = request("home", items);
        if (result == 0) {
            AppSettings.getInstance().setHomeData(items);
        }
        Vector<BookmarkEntry> offered = new Vector<BookmarkEntry>();
        // On failure the previous engines stay; on success the list is replaced in full.
        if (request("engines", offered) == 0) {
            engines.clear();
            engines.addAll(offered);
        }
        if (reported) {
            // A 0 result is reported as DONE and any failure as its negative code, with no
            // separate DONE after it.
            report(result == 0 ? DONE : result);
        }
    }

    /** 0 on a 2xx answer (its lines go into items), -2 when unreachable, -4 on another answer. */
    private int request(String path, Vector<BookmarkEntry> items) {
        try {
            // A malformed address also ends in -2, since MalformedURLException is an IOException.
            HttpURLConnection c = (HttpURLConnection) new URL(AppSettings.getInstance().getDispatchAddress()
                    + "/" + path).openConnection();
            connection = c;
            // Connect and read each get up to 10 seconds.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try {
                // Any 2xx passes, for example 200 or 204; 304 or 404 divide to 3 or 4 and return
                // -4.
                if (c.getResponseCode() / 100 != 2) {
                    return -4;
                }
                if (items != null) {
                    InputStream in = c.getInputStream();
                    for (String line : new String(AppSettings.getInstance().readBytes(in), "UTF-8").split("\n")) {
                        // Each line is trimmed, then split at tabs. Only lines with exactly two
                        // fields become entries, so blank lines and a line with three fields are
                        // skipped.
                        String[] f = line.trim().split("\t");
                        if (f.length == 2) {
                            BookmarkEntry e = new BookmarkEntry();
                            e.title = f[0];
                            e.url = f[1];
                            items.add(e);
                        }
                    }
                }
                return 0;
            } finally {
                // Runs on every return path, so the connection is released and the field is
                // cleared even after -4.
                c.disconnect();
                connection = null;
            }
        } catch (IOException e) {
            return -2;
        }
    }

    private boolean isOnline() {
        // Any network type other than 0 counts as online.
        return NetworkStatus.getNetworkType() != 0;
    }

    private void report(int code) {
        // Read once into a local so that the null check and the call see the same observer even if
        // register runs on another thread meanwhile.
        SettingsObserver o = observer;
        if (o != null) {
            o.onStatus(code);
        }
    }
}
