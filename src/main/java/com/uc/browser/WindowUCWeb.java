/*
 * Turns typed text and special links into a loadable address and keeps a page view of the right
 * mode, plain or WebKit. It also tracks whether the main page or the page view is in front. Back
 * and forward move within the page view's own history first, and only then step between the stops
 * in backForwardList, which currentView follows. setSource gives the window a reserved id from its
 * pending address or caller.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.uc.core.AppSettings;
import com.uc.core.SearchEngineManager;

import java.util.Vector;

/**
 * One browser window: its page view, the main page when shown in it, and its state. The page view
 * reports to this window's WindowUCWeb$3. The window's own history has a stop for the main page
 * and one for the page view; the page view keeps the history of its pages.
 */
public class WindowUCWeb {
    static int windowType;

    /** URL to load when the window is first shown. */
    String pendingUrl;
    boolean fromMyNavi;
    WebViewJUC webView;
    Context context;
    View currentView;
    /** A second page view of the engine; this window shows one page view only. */
    View alternateView;
    boolean inFront;
    boolean loading;
    boolean loadingStarted;
    boolean drawSuspended;
    boolean inputShowing;
    Vector backForwardList = new Vector();
    /**
     * Is -1 while the list is empty; otherwise it marks the stop shown, with any later stops kept
     * for forward.
     */
    int backForwardIndex = -1;
    String windowTag;

    private final WindowUCWeb$3 callback = new WindowUCWeb$3(this);
    private ActivityBrowser activity;
    private View mainpage;
    private boolean navigationPage;
    /**
     * Is -1 for an ordinary window; setSource assigns 0 to 3.
     */
    private byte windowId = -1;
    private String source;
    /**
     * Stays null until takeSnapshot first runs on a view at least 3 px on each side.
     */
    private Bitmap snapshot;

    public WindowUCWeb() {
    }

    /** For a page that opens a window: the new window shows an empty page view for it to fill. */
    void attachActivity(ActivityBrowser activity) {
        setActivity(activity);
        pageView(false);
        // On a fresh window this adds the first stop, at index 0.
        addStop(1);
        currentView = webView;
    }

    private void setActivity(ActivityBrowser activity) {
        this.activity = activity;
        this.context = activity;
    }

    /** The page view, made anew when the mode (engine page or WebKit page) changes. */
    private void pageView(boolean webkit) {
        // A mode change destroys the old view along with its page history. For example, a plain
        // view given an "ext:webkit:" link is replaced by a WebViewZoom.
        if (webView == null || (webView instanceof WebViewZoom) != webkit) {
            if (webView != null) {
                webView.destroy();
            }
            webView = webkit ? new WebViewZoom(context) : new WebViewJUC(context);
            // Every new view is wired to the same callback and registered for the context menu.
            webView.setListener(callback);
            activity.registerForContextMenu(webView);
        }
    }

    public WebViewJUC getWebView() {
        return webView;
    }

    View loadUrl(String url, ActivityBrowser activity) {
        setActivity(activity);
        // The WebKit flag is read before the prefixes are stripped, because stripping removes the
        // marker.
        boolean webkit = url.contains("ext:webkit:");
        url = ModelBrowser.stripLinkPrefixes(url).replace("InLink:", "").replace("ext:webkit:", "").replace("forceusejuc:", "").trim();
        if (url.startsWith("wap:")) {
            // "wap:m.site.com" becomes "m.site.com", which is then completed below as a typed
            // address.
            url = url.substring(4);
        }
        // The engine downloads the focused link, or else the page, which stays shown.
        if (url.startsWith("ext:download") && currentView == webView && webView != null) {
            // Returning here keeps the current page and adds no history stop.
            String link = webView.getFocusLinkUrl();
            webView.onDownloadStart(link != null ? link : webView.getUrl(), null, null, null, 0);
            return webView;
        }
        // The chosen share engine receives the page: the address given after "ext:sharepage:", else the page in front.
        if (url.startsWith("ext:sharepage")) {
            // "ext:sharepage:" is 14 characters. When nothing follows it, the address of the page
            // in front is shared, and a null answer opens a blank page.
            String shared = AppSettings.getInstance().getShareUrl(url.length() > 14 ? url.substring(14) : getUrl());
            url = shared != null ? shared : "about:blank";
        } else if (url.startsWith("ext:")) {
            // Other "ext:" addresses name pages of the engine itself.
            url = "about:blank";
        } else if (!URLUtil.isValidUrl(url)) {
            // For example, "cheap flights" and "weather" are searched, while "example.com" and
            // "localhost:8080" are completed as addresses.
            if (url.contains(" ") || (!url.contains(":") && !url.contains("."))) {
                // Typed words, which are no address: the selected search engine searches them.
                SearchEngineManager engines = AppSettings.getInstance().getSearchEngineManager();
                url = engines.buildSearchUrl(url, (byte) engines.getSelectedIndex());
            } else {
                // A typed address without its scheme, which the engine completes.
                url = URLUtil.guessUrl(url);
            }
        }
        // The view is made or reused only once the address is final; a page view stop follows
        // unless the current stop already is one.
        pageView(webkit);
        addStop(1);
        currentView = webView;
        loading = true;
        webView.loadUrl(url);
        return webView;
    }

    void openUrl(String url) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().handleUrl(this, url);
        }
    }

    ViewMainpage createMainpage(ActivityBrowser activity, int mode) {
        setActivity(activity);
        // The main page view comes from the browser model; the window keeps it so stepHistory can
        // show it again.
        ViewMainpage page = ModelBrowser.getInstance().getMainPage();
        mainpage = page;
        addStop(0);
        currentView = page;
        return page;
    }

    private void addStop(int type) {
        // Adding a stop first drops every forward stop. With [main, page] at index 0, adding a
        // page stop removes the old page stop, then appends a new one at index 1.
        while (backForwardList.size() > backForwardIndex + 1) {
            backForwardList.remove(backForwardList.size() - 1);
        }
        // A stop of the same type as the current one is not added, so several pages loaded in a
        // row share one page view stop, and their order lives in the WebView's history.
        if (backForwardIndex < 0 || ((WindowUCWeb$BackForwardItem) backForwardList.get(backForwardIndex)).itemType != type) {
            backForwardList.add(new WindowUCWeb$BackForwardItem(type));
            backForwardIndex = backForwardList.size() - 1;
        }
    }

    View getCurrentView() {
        return currentView;
    }

    private boolean onPage() {
        return webView != null && currentView == webView;
    }

    boolean canGoBack() {
        // && binds first, so this reads as: on the page and the WebView can go back, or an earlier
        // stop exists.
        return onPage() && webView.canGoBack() || backForwardIndex > 0;
    }

    boolean canGoForward() {
        return onPage() && webView.canGoForward() || backForwardIndex < backForwardList.size() - 1;
    }

    View stepHistory(int steps) {
        // The page view's history is used first. On the page with no WebView history left, back
        // moves from index 1 to the main page stop.
        if (onPage() && (steps < 0 ? webView.canGoBack() : webView.canGoForward())) {
            webView.goBackOrForward(steps);
            return webView;
        }
        // Only one stop is moved, whatever the size of steps: any negative value moves back,
        // anything else forward.
        int index = backForwardIndex + (steps < 0 ? -1 : 1);
        if (index >= 0 && index < backForwardList.size()) {
            backForwardIndex = index;
            // An out-of-range index leaves the view unchanged, and that same view is returned.
            currentView = ((WindowUCWeb$BackForwardItem) backForwardList.get(index)).itemType == 0 ? mainpage : webView;
        }
        return currentView;
    }

    /** Back from the first page of a window opened for another app returns to that app. */
    boolean canReturnToPrevious() {
        return windowId >= 0;
    }

    String getTitle() {
        return onPage() ? webView.getTitle() : null;
    }

    String getUrl() {
        return onPage() ? webView.getUrl() : null;
    }

    String getLinkUrl() {
        return onPage() ? webView.getFocusLinkUrl() : null;
    }

    String getImageUrl() {
        return onPage() ? webView.getImageUrl() : null;
    }

    int getPageAttribute() {
        // Unlike getUrl, these read the page view even while the main page is in front.
        return webView != null ? webView.getPageAttribute() : 0;
    }

    int getProgress() {
        return webView != null ? webView.getProgress() : 0;
    }

    /** 1 when the window was opened from "my navi". */
    int getNavigationState() {
        return navigationPage ? 1 : 0;
    }

    void setNavigationPage(boolean navigationPage) {
        this.navigationPage = navigationPage;
    }

    boolean isLoading() {
        return loading;
    }

    boolean isIdle() {
        return !loading;
    }

    void setLoadingFlag(byte flag) {
        loading = flag != 0;
    }

    /** True when the page of this window runs a refresh timer. */
    boolean isLoaded() {
        return webView != null && webView.isReady();
    }

    /**
     * isLoaded asks the page view whatever is in front; isReady asks only when the page view is in
     * front.
     */
    boolean isReady() {
        return onPage() && webView.isReady();
    }

    boolean isActive() {
        return inFront;
    }

    boolean isHomeView(View view) {
        return view instanceof ViewMainpage;
    }

    boolean isWebkitMode() {
        // Tests the view in front, so this is false while the main page shows, even in a WebKit
        // window.
        return currentView instanceof WebViewZoom;
    }

    boolean hasContent() {
        // Needs a progress of at least 99 and no main-frame error.
        return webView != null && webView.getProgress() >= 99 && !webView.isErrorShown();
    }

    void stopLoading() {
        if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
            webView.stopLoading();
        } else if (webView != null) {
            // The quit thread stops loading too; the WebView takes calls on its own thread only.
            webView.post(webView::stopLoading);
        }
        // The callback is told that loading stopped even when the stop itself is only posted.
        callback.setLoading(false);
    }

    void refresh() {
        if (onPage()) {
            webView.refreshPage();
        }
    }

    void pause() {
        if (webView != null) {
            // pauseTimers acts on the whole process, pausing the timers of every WebView, not just
            // this window's.
            webView.pauseTimers();
        }
    }

    void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    void resume() {
        if (webView != null) {
            // This calls onResume only; timers stopped by pause need resumeTimers.
            webView.onResume();
        }
    }

    void onShown() {
        resume();
    }

    void activate() {
        inFront = true;
    }

    void deactivate() {
        // The picture is taken before the window leaves the front, while its view still shows.
        takeSnapshot();
        inFront = false;
    }

    void setActiveState(int state) {
        // Only state 1 means in front; every other value counts as behind.
        inFront = state == 1;
    }

    void setShowing(boolean showing) {
        inFront = showing;
    }

    /** Reserved windows: 0 to 2 by their address, 3 for a caller app's own source. */
    void setSource(String source) {
        this.source = source;
        String url = pendingUrl == null ? "" : pendingUrl;
        // Only the pending address decides ids 0 to 2; a source gives 3 when no reserved address
        // matches. For example, a plain http address gives 3 with a source and -1 without one.
        if (url.startsWith(ModelBrowser.EXT_DT_SEARCH) || url.startsWith(ModelBrowser.EXT_DT_XHTML_PAGE)) {
            windowId = 0;
        } else if (url.startsWith(ModelBrowser.EXT_DT_PAGE)) {
            windowId = 1;
        } else if (url.startsWith(ModelBrowser.EXT_CM_PAGE)) {
            windowId = 2;
        } else {
            windowId = (byte) (source != null ? 3 : -1);
        }
    }

    byte getWindowId() {
        return windowId;
    }

    int getCallerType() {
        // The caller type is the window id itself, -1 to 3.
        return windowId;
    }

    String getCallerAction() {
        return source;
    }

    /**
     * A third-size picture of what the window showed when it was last left or when the window list
     * opened. It is taken on the UI thread, since the list asks for it from another thread.
     */
    Bitmap getSnapshot() {
        return snapshot;
    }

    private void takeSnapshot() {
        View view = currentView;
        // Views smaller than 3 px on either side are skipped and the old picture is kept, since a
        // third of them would round to 0, which createBitmap rejects.
        if (view != null && view.getWidth() >= 3 && view.getHeight() >= 3) {
            // A 1080 by 1920 view, for example, gives a 360 by 640 bitmap; the canvas scale draws
            // the whole view into it.
            snapshot = Bitmap.createBitmap(view.getWidth() / 3, view.getHeight() / 3, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(snapshot);
            canvas.scale(1 / 3f, 1 / 3f);
            view.draw(canvas);
        }
    }

    void onMultiWindowShown() {
        takeSnapshot();
    }

    void clearFormData() {
        if (webView != null) {
            webView.clearFormData();
        }
    }

    void prepareClose() {
        if (webView != null) {
            // stopLoad also cancels the page's refresh timer.
            webView.stopLoad();
        }
    }

    void destroy() {
        if (webView != null) {
            webView.destroy();
            // With the field null, the other methods treat the window as having no page view.
            webView = null;
        }
        currentView = null;
    }

    void refreshState() {
        if (inFront) {
            callback.refreshLoadingState();
        }
    }

    void navigateHistory(int steps) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().goBackOrForward(steps);
        }
    }

    void onLoadFinished() {
        if (webView != null) {
            webView.postInvalidate();
        }
    }

    /** The value after key in a result string: "{value}" or up to the next '&' or ';'. */
    String getParamValue(String url, String key) {
        // The first match anywhere counts, even inside a longer name. Key "status" gives "9000" in
        // "a=1&status = {9000};x" and "ok" in "status=ok&y=2".
        int start = url.indexOf(key);
        if (start < 0) {
            return null;
        }
        String rest = url.substring(start + key.length()).trim();
        if (rest.startsWith("=")) {
            rest = rest.substring(1).trim();
        }
        // A "{" with no closing brace falls through to the delimiter scan, so the brace stays in
        // the value.
        if (rest.startsWith("{") && rest.indexOf('}') > 0) {
            return rest.substring(1, rest.indexOf('}'));
        }
        int end = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            if (rest.charAt(i) == '&' || rest.charAt(i) == ';') {
                end = i;
                break;
            }
        }
        return rest.substring(0, end);
    }

    // ---- engine only: the engine's own renderer answered these; neutral answers here ----

    void setRefreshTimerShown(boolean shown) {
    }

    byte getPageType() {
        return 0;
    }

    int getState() {
        return 0;
    }

    int getSecurityLevel() {
        return 0;
    }

    boolean isBottomBarMode() {
        return false;
    }

    /** Keys reach the focused page view before the activity, so none is left to handle here. */
    boolean handleDirectionKey(int keyCode, KeyEvent event) {
        return false;
    }

    void onResume() {
    }

    void onPause() {
    }

    void onActivated() {
    }

    void onReturnFromActivity() {
    }

    void setFullScreenMode(boolean fullScreen) {
    }

    void setTopOffset(int offset) {
    }

    void setWebAllowed(boolean allowed) {
    }
}
