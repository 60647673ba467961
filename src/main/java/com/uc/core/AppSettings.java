/*
 * Serves as one shared entry point to string settings, database-backed stores, download services
 * and server addresses. The preference store and the stores are opened lazily: initConfig and
 * initData do nothing once open, and every getter calls them first, so callers need no set call
 * order. start and prepareBrowser open everything and start runs the StartupController's steps.
 * onExit saves, closes the database and clears the flags, so the next use opens the stores again.
 * The flags mainpageDirty and mainpageReset are set here when navigation data changes, and the
 * main page reads and clears them.
 */
package com.uc.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebViewDatabase;

import base.graphics.render.surface.CacheListener;
import base.system.Profile;

import com.uc.browser.ActivityFileMaintain;
import com.uc.browser.ModelBrowser;
import com.uc.jcore.download.DownloadManager;
import com.uc.model.PreferenceStore;
import com.uc.platform.AppContext;

import common.data.model.BookmarkEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Vector;

/**
 * The one place the browser reaches its settings, data stores and core services through. Settings
 * and stores are kept on the device and opened from the Application context (AppContext). Calls
 * meant for the page engine, which is not rebuilt here, answer neutrally (each says so).
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();
    /**
     * isValidFileName rejects names holding any of these characters, and sanitizeFileName replaces
     * each of them with an underscore.
     */
    private static final String BAD_NAME_CHARS = "\\/:*?\"<>|";
    /**
     * onBrowserCreated sets this and onExit clears it.
     */
    public static boolean running;
    /** a VGA-sized layout was applied; cleared on resume */
    public static boolean flagForVga;

    /**
     * Holds the registered observers and runs the start-up steps; setExit, stopService and
     * stopLoading all cancel its work through cancel(0).
     */
    private final StartupController controller = new StartupController();
    private final SearchEngineManager searchEngineManager = new SearchEngineManager();
    /**
     * Stays null until initConfig runs; getPreferences calls initConfig first, so getValue and
     * setValue work before init.
     */
    private PreferenceStore preferences;
    /**
     * A non-null db marks the stores as open: initData checks only this field, so all six stores
     * are created together on one shared connection, and onExit resets it to null.
     */
    private SQLiteDatabase db;
    private BookmarkManager bookmarkManager;
    private HistoryStore history;
    private VisitStore visits;
    private NaviStore naviStore;
    private KeyUrlStore keyUrlStore;
    private SearchManager searchManager;
    /**
     * readingMode lives only in this object and is never written to the preferences; mainpageDirty
     * is set by refresh, setNaviItem and setHomeData.
     */
    private boolean initialized, serviceStarted, readingMode, mainpageDirty, mainpageReset, pending;
    boolean networkError;
    /**
     * Starts at 16 until setMetrics stores the medium text size.
     */
    private int textSize = 16;
    private Picture naviPicture;

    public static AppSettings getInstance() {
        return instance;
    }

    // start-up and life cycle

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Text sizes and the download list's sizes, in pixels. The other values sized the page engine's
     * text, which is not rebuilt here.
     */
    public void setMetrics(int textSmall, int textMedium, int textLarge, int dlXOffset, int dlButtonText,
            int dlFileNameText, int dlSpeedText, int dlStateBar, int dlItemText, float multipleFont, float xdpi,
            float[] units, int lineSpace) {
        // The medium size is what getTextSize returns.
        textSize = textMedium;
        DownloadManager.getInstance().setMetrics(dlXOffset, dlButtonText, dlFileNameText, dlSpeedText, dlStateBar,
                dlItemText);
    }

    public void setDeviceId(String id) {
        // A null id is stored as an empty string, so the setting always holds a string.
        setValue("device_id", id == null ? "" : id);
    }

    public void setSubscriberId(String id) {
        setValue("subscriber_id", id == null ? "" : id);
    }

    /** Opens the settings and the stores; the observer gets the start-up status. */
    public void init(SettingsObserver observer) {
        registerListener(observer);
        // Both steps return at once when already open, so init may run many times.
        initConfig();
        initData();
    }

    /** Runs the start-up steps; the last status it reports opens the browser. */
    public void start() {
        // Passing null registers nothing, but observers registered earlier stay with the
        // controller.
        init(null);
        // Set before the steps run, so isInitialized already reports true while start-up is in
        // progress.
        initialized = true;
        controller.runStartup();
    }

    public void registerListener(SettingsObserver observer) {
        // A null observer is skipped, so the controller and the download manager keep the
        // observers they had.
        if (observer != null) {
            controller.register(observer);
            DownloadManager.getInstance().setObserver(observer);
        }
    }

    public StartupController getController() {
        return controller;
    }

    /**
     * Synchronized on this instance, as are initData and the close in onExit, so concurrent first
     * calls create only one store.
     */
    public synchronized void initConfig() {
        if (preferences == null) {
            // The preference file is named after the default Profile and is private to the app.
            preferences = new PreferenceStore(AppContext.getContext().getSharedPreferences(
                    Profile.getDefault().name, Context.MODE_PRIVATE));
        }
    }

    public synchronized void initData() {
        if (db == null) {
            // Opened writable, and each store below gets this same connection.
            db = new BrowserDatabase(AppContext.getContext()).getWritableDatabase();
            bookmarkManager = new BookmarkManager(db);
            history = new HistoryStore(db);
            visits = new VisitStore(db);
            naviStore = new NaviStore(db);
            keyUrlStore = new KeyUrlStore(db);
            searchManager = new SearchManager(db);
        }
    }

    /** Space the page keeps free above the bottom bar; used by the page engine, not rebuilt here. */
    public void setBottomSpace(int space) {
    }

    /** Screen size for the page engine's layout, which is not rebuilt here. */
    public void setScreenSize(int width, int height) {
    }

    public static void setScreenWidth(int width) {
    }

    /** The user left during start-up: no more server work. */
    public void setExit(boolean exit) {
        if (exit) {
            // Only true cancels; false leaves running start-up work untouched.
            controller.cancel(0);
        }
    }

    /** No server work in the background after the network failed at start-up. */
    public void setNetworkError(boolean error) {
        networkError = error;
    }

    public void prepareBrowser() {
        init(null);
    }

    public void onBrowserCreated() {
        running = true;
    }

    /** Counts the starts of the browser. */
    public void handleInstallCount() {
        // Reads the stored count, adds one and writes it back; for example "3" becomes "4".
        setValue("uc_install_count", String.valueOf(Integer.parseInt(getValue("uc_install_count")) + 1));
    }

    /** True once after an update of the browser. */
    public boolean needsMigration() {
        // Compares the stored version string with the running versionCode. If "41" is stored and
        // 42 is running, this returns true until migrateFiles records "42".
        return !getValue("uc_version").equals(String.valueOf(versionCode()));
    }

    /** The settings and the database carry over by themselves; the running version is recorded. */
    public void migrateFiles() {
        setValue("uc_version", String.valueOf(versionCode()));
    }

    public void startServices() {
        serviceStarted = true;
    }

    /** Picks up the download list left from the last run. */
    public void startBackgroundTasks() {
        DownloadManager.getInstance().loadTasks();
    }

    public boolean isServiceStarted() {
        return serviceStarted;
    }

    public void stopService() {
        // Start-up work is cancelled before the flag is cleared.
        controller.cancel(0);
        serviceStarted = false;
    }

    public void stopAll() {
        // Page-level work stops first, then every download is cancelled.
        stopLoading();
        DownloadManager.getInstance().cancelAll();
    }

    public void stopLoading() {
        controller.cancel(0);
    }

    /** The main page shows its data again. */
    public void refresh() {
        mainpageDirty = true;
    }

    /** The process ends after this; a start in the same process initialises again. */
    public void onExit() {
        stopService();
        // The preferences are saved before the database closes and the flags are cleared.
        save();
        running = false;
        initialized = false;
        // The stores are opened again from the device by the next start.
        synchronized (this) {
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }

    public static void save() {
        // Skips the save when the preferences were never opened, rather than creating them just to
        // save.
        if (instance.preferences != null) {
            instance.preferences.save();
        }
    }

    // settings

    public PreferenceStore getPreferences() {
        initConfig();
        return preferences;
    }

    public String getValue(String key) {
        return getPreferences().getValue(key);
    }

    public void setValue(String key, String value) {
        getPreferences().setValue(key, value);
    }

    public static String getProductId() {
        return instance.getValue("product_id");
    }

    public int getTextSize() {
        return textSize;
    }

    /** The share engine chosen in the selector: an index into the controller's list. */
    public void setSearchEngine(byte engine) {
        setValue("uc_pref_share_engine", String.valueOf(engine));
    }

    /** The chosen share engine's name, for the counters. */
    public String getTagString() {
        BookmarkEntry engine = getShareEngine();
        // Null when the stored index is past the end of the offered engines.
        return engine != null ? engine.title : null;
    }

    /** The chosen share engine's address carrying the page: the page's address, encoded, is appended to it. */
    public String getShareUrl(String page) {
        BookmarkEntry engine = getShareEngine();
        // The page address is URI-encoded and appended as is: an engine url ending in "?u=" and
        // page "a b" give "…?u=a%20b".
        return engine != null && page != null ? engine.url + Uri.encode(page) : null;
    }

    private BookmarkEntry getShareEngine() {
        Vector<BookmarkEntry> offered = getController().getSearchEngines();
        // The stored value is the byte given to setSearchEngine, written as a decimal string.
        int index = Integer.parseInt(getValue("uc_pref_share_engine"));
        return index < offered.size() ? offered.get(index) : null;
    }

    public void setOfflineMode(boolean offline) {
        // Stored as "1" or "0".
        setValue("uc_pref_offline_mode", offline ? "1" : "0");
    }

    public void setReadingMode(boolean on) {
        readingMode = on;
    }

    public boolean isReadingModeEnabled() {
        return readingMode;
    }

    public int getPhotoCount() {
        return Integer.parseInt(getValue("photo_count"));
    }

    public int updatePhotoCount(int count) {
        setValue("photo_count", String.valueOf(count));
        // Returns the count it was given, so the caller can use the stored value directly.
        return count;
    }

    // stores

    public BookmarkManager getBookmarkManager() {
        // Each store getter calls initData first, so the stores open on first use.
        initData();
        return bookmarkManager;
    }

    public HistoryStore getHistory() {
        initData();
        return history;
    }

    public void deleteHistory(String url) {
        // Removes history rows whose url column matches; deleteReadingItem below removes by the
        // _id column of the same store.
        getHistory().delete("url", url);
    }

    public void deleteReadingItem(int id) {
        getHistory().delete("_id", String.valueOf(id));
    }

    public VisitStore getFrequentVisits() {
        initData();
        return visits;
    }

    public NaviStore getNaviStore() {
        initData();
        return naviStore;
    }

    public boolean setNaviItem(int slot, BookmarkEntry entry) {
        boolean set = getNaviStore().setNaviItem(slot, entry);
        // The |= keeps a dirty flag set by earlier changes; a failed set never clears it.
        mainpageDirty |= set;
        return set;
    }

    /** Server data for the navigation slots the user has not set; the main page reloads them. */
    void setHomeData(Vector<BookmarkEntry> items) {
        Vector<BookmarkEntry> slots = getNaviStore().getNaviItems();
        // slot moves on every pass, but i moves only when a slot is filled, and the walk stops
        // when either list runs out. With slots [custom, null, not custom] and items [A, B], slot
        // 0 is kept, slot 1 gets A and slot 2 gets B.
        for (int slot = 0, i = 0; slot < slots.size() && i < items.size(); slot++) {
            if (slots.get(slot) == null || !slots.get(slot).custom) {
                // The field is safe to use here because getNaviStore above has opened it.
                naviStore.setNaviItem(slot, items.get(i++));
            }
        }
        mainpageDirty = true;
        // mainpageReset stays true until clearMainpageReset, while mainpageDirty can be cleared
        // separately through setMainpageDirty.
        mainpageReset = true;
    }

    public KeyUrlStore getKeyUrlStore() {
        initData();
        return keyUrlStore;
    }

    public SearchEngineManager getSearchEngineManager() {
        return searchEngineManager;
    }

    public SearchManager getSearchManager() {
        initData();
        return searchManager;
    }

    public DownloadManager getDownloadTaskManager() {
        // The download manager is its own singleton and does not depend on initData.
        return DownloadManager.getInstance();
    }

    public boolean hasRunningDownloads() {
        return DownloadManager.getInstance().getActiveCount() > 0;
    }

    /** Browsing history, for the search box's suggestions. */
    public Vector getAutoCompleteItems() {
        return getHistory().getItems();
    }

    public Vector getBookmarkSuggestions() {
        // Starts with the top-level bookmarks, read with a null folder, and then appends each
        // folder's bookmarks to that same vector.
        Vector<BookmarkEntry> all = getBookmarkManager().getBookmarks(null);
        for (BookmarkEntry folder : bookmarkManager.getFolders()) {
            all.addAll(bookmarkManager.getBookmarks(folder));
        }
        return all;
    }

    public Vector getNavigationSuggestions() {
        Vector<BookmarkEntry> items = getNaviStore().getNaviItems();
        // Collections.singleton(null) matches every null entry, so all empty navigation slots are
        // removed.
        items.removeAll(java.util.Collections.singleton(null));
        return items;
    }

    public Vector getHotSiteSuggestions() {
        return getFrequentVisits().getHotSites();
    }

    /** The share engines the server offers before a text selection; without them, selection starts at once. */
    public Vector getSelectorItems() {
        return getController().getSearchEngines();
    }

    // the main page

    public boolean isMainpageDirty() {
        return mainpageDirty;
    }

    public void setMainpageDirty(boolean dirty) {
        mainpageDirty = dirty;
    }

    public boolean isMainpageReset() {
        return mainpageReset;
    }

    public void clearMainpageReset() {
        mainpageReset = false;
    }

    public void setNaviPicture(Picture picture) {
        naviPicture = picture;
    }

    public Picture getNaviPicture() {
        return naviPicture;
    }

    /** Image of the page engine's cache; the engine is not rebuilt here, so there is none to drop. */
    public void setCacheListener(CacheListener image) {
    }

    /** The user's picture on the main page, if one was saved as avatar.png. */
    public Bitmap getAvatar() {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(new File(AppContext.getContext().getFilesDir(), "avatar.png").getPath());
    }

    // files

    public boolean fileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    /** In the download folder. */
    public boolean fileExists(String name) {
        // The download path setting gives the folder.
        return fileExists(getValue("uc_pref_download_path"), name);
    }

    /** Without asking: the name is usable and the download folder can take it. */
    public boolean canSaveDirectly(String name) {
        File dir = new File(getValue("uc_pref_download_path"));
        // mkdirs runs only when the folder is not already a directory, and the result is false if
        // it cannot be created.
        return isValidFileName(name) && (dir.isDirectory() || dir.mkdirs());
    }

    /** "a.txt" becomes "a(1).txt", "a(2).txt", … until no such file is in the download folder. */
    public String getUniqueName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 means a name starting with a dot, such as ".profile", has no extension;
        // "a.tar.gz" splits into "a.tar" and ".gz".
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        String unique = name;
        // A name also counts as taken when the download manager's containsUrl accepts it. If a.txt
        // and a(1).txt are taken, the result is a(2).txt.
        for (int i = 1; fileExists(unique) || DownloadManager.getInstance().containsUrl(unique); i++) {
            unique = base + "(" + i + ")" + ext;
        }
        return unique;
    }

    public boolean isValidFileName(String name) {
        // Null, empty and whitespace-only names are rejected.
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < BAD_NAME_CHARS.length(); i++) {
            if (name.indexOf(BAD_NAME_CHARS.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    public String sanitizeFileName(String name) {
        for (int i = 0; i < BAD_NAME_CHARS.length(); i++) {
            // Each bad character is replaced in turn, so "a:b?c" becomes "a_b_c".
            name = name.replace(BAD_NAME_CHARS.charAt(i), '_');
        }
        return name;
    }

    /** {url, referrer, cookie, file name} for a download offered by the core. */
    public static String[] buildDownloadArgs(String url) {
        // The referrer and cookie stay empty, and the name is guessed from the url alone, with no
        // content disposition or MIME type.
        return new String[] { url, "", "", URLUtil.guessFileName(url, null, null) };
    }

    public static String formatSize(long bytes) {
        // Below 1024 the bytes are shown whole, so 512 gives "512B"; 1536 gives "1.5K" and 3145728
        // gives "3.0M".
        if (bytes < 1024) {
            return bytes + "B";
        }
        return bytes < 1024 * 1024 ? String.format("%.1fK", bytes / 1024f) : String.format("%.1fM", bytes / 1048576f);
    }

    public byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns 0 or less.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so the caller must not use it afterwards.
        in.close();
        return out.toByteArray();
    }

    /** Cache files of the pages; all = also the ones below the cache folder's top level. */
    public void clearCache(boolean all) {
        // The internal cache folder; with all false its subfolders are kept.
        delete(AppContext.getContext().getCacheDir(), all);
    }

    public void clearTempFiles() {
        // getExternalCacheDir returns null when external storage is unavailable, and then nothing
        // is cleared.
        File dir = AppContext.getContext().getExternalCacheDir();
        if (dir != null) {
            delete(dir, true);
        }
    }

    public void clearFormData() {
        WebViewDatabase.getInstance(AppContext.getContext()).clearFormData();
    }

    private static void delete(File dir, boolean deep) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, and the loop then does
        // nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            // Without deep, only plain files at the top level are removed.
            if (deep || !files[i].isDirectory()) {
                ActivityFileMaintain.deleteFile(files[i]);
            }
        }
    }

    // pages

    /** The address of the page in front, which the selector shares. */
    public String getCurrentUrl() {
        ModelBrowser browser = ModelBrowser.getInstance();
        // Null when no browser instance exists yet.
        return browser == null ? null : browser.getPageUrl();
    }

    /** The address as the user sees it: internal pages show none. */
    public String formatUrl(String url) {
        return url.startsWith("ext:") ? "" : url;
    }

    /** 0 web page, 1 WAP page, 2 internal page. */
    public int queryUrlType(String url) {
        // "ext:" is checked first, so "ext:a.wml" gives 2; "wap:x" and "a.wml" give 1, and any
        // other address gives 0.
        return url.startsWith("ext:") ? 2 : url.startsWith("wap:") || url.endsWith(".wml") ? 1 : 0;
    }

    /** Only web pages have a source to show. */
    public boolean canOpenSource(URI uri) {
        // A relative URI has a null scheme, which matches neither name, so the result is false.
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** Internal pages load without a progress bar. */
    public boolean shouldSuppressProgress(String url, String title) {
        // Only the address decides; a null address gives false.
        return url != null && url.startsWith("ext:");
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    // servers: ActivityDebug sets which addresses replace the defaults (bit 1 dispatcher, 2 middleware, 4 statistics)

    public void setDebugAddresses(int ipSet, String nemo, String dispatch, String stat, String stat1) {
        // Each address is kept only when its bit is set and is otherwise stored as null. With
        // ipSet 5, the dispatcher and both statistics addresses are kept and the middleware
        // address is null.
        setValue("debug_ip_set", String.valueOf(ipSet));
        setValue("dispatch_address", (ipSet & 1) != 0 ? dispatch : null);
        setValue("nemo_address", (ipSet & 2) != 0 ? nemo : null);
        setValue("stat_address", (ipSet & 4) != 0 ? stat : null);
        // Bit 4 covers both statistics addresses.
        setValue("stat_address1", (ipSet & 4) != 0 ? stat1 : null);
    }

    public int getDebugIpSet() {
        return Integer.parseInt(getValue("debug_ip_set"));
    }

    public String getNemoAddress() {
        return getValue("nemo_address");
    }

    public String getDispatchAddress() {
        return getValue("dispatch_address");
    }

    public String getStatAddress(int index) {
        // Any index other than 0 reads the second statistics address.
        return getValue(index == 0 ? "stat_address" : "stat_address1");
    }

    public String getHelpUrl() {
        // This and the URLs below append a fixed path to the middleware address.
        return getNemoAddress() + "/help";
    }

    public String getExpresswayUrl() {
        return getNemoAddress() + "/expressway";
    }

    /** The caller appends "&scan_result=…&web_url=…". */
    public String getScanReportUrl() {
        return getNemoAddress() + "/scan?from=browser";
    }

    public String getInstallPageUrl() {
        return getNemoAddress() + "/install";
    }

    public String getPackageInstallUrl() {
        return getNemoAddress() + "/package";
    }

    public boolean isInstallAvailable() {
        // An empty middleware address turns installing off.
        return getNemoAddress().length() > 0;
    }

    public String getHomepageUrl() {
        return getValue("uc_pref_homepage");
    }

    // requests of the page engine, which is not rebuilt here

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void runPending() {
        // Only clears the flag that setPending set.
        pending = false;
    }

    public void runFirstOption() {
    }

    public void runSecondOption() {
    }

    public void runThirdOption() {
    }

    /** The upload dialog's "Choose a file": any app that offers files answers the page (request 10 of the browser). */
    public void chooseUploadFile() {
        // Asks for openable content of any type. The browser's context is cast to Activity, so
        // this needs ModelBrowser's context to be an activity.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ((Activity) ModelBrowser.getInstance().getContext()).startActivityForResult(intent, 10);
    }

    /** The page engine uploads its fonts; without it there is no upload, so it is complete. */
    public String getUploadFontMessage() {
        return "";
    }

    public int getUploadFontProgress() {
        return 100;
    }

    private static int versionCode() {
        Context context = AppContext.getContext();
        try {
            // Reads this app's own package; a missing package gives 0, which needsMigration then
            // compares as "0".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
