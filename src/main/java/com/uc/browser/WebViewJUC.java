/*
 * Stands in for the page engine's view. Loading, history, reload, stop, scripts and hit tests go to
 * Android's WebView, whose client events go to the SettingsObserver given with setListener. The
 * methods in the block marked "engine only" answer for the engine's own renderer, which is not
 * part of this project: they give neutral answers.
 */
package com.uc.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.jcore.TextSelection;
import com.uc.plugin.Plugin;

import engine.MessageCodes;

import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Serves as its own zoom controller and download listener. The zoom state is an index into
 * ZOOM_LEVELS, which zoomTo and onScaleChanged keep in step with the WebView's real scale.
 */
public class WebViewJUC extends WebView implements ViewZoomControls$ZoomController, DownloadListener {
    static WebViewJUC cachedInstance;
    /** Scroll timer in ms, set on the debug screen. */
    static int scrollTimer = 750;
    /** Zoom steps in percent of the page's own scale; zoomTo takes an index into it. */
    static final int[] ZOOM_LEVELS = { 100, 125, 150, 200, 300 };

    /**
     * Receives page events. Every callback checks it for null, so events that arrive before
     * setListener are dropped.
     */
    SettingsObserver listener;
    /**
     * Changed only through setProgress; the chrome client forwards progress to the listener but
     * doesn't store it here.
     */
    private int progress;
    private boolean loading;
    /**
     * True after a main-frame error, until the next page starts loading.
     */
    private boolean errorShown;
    /**
     * An index into ZOOM_LEVELS, 0 to 4. zoomTo and onScaleChanged only ever store values in that
     * range.
     */
    private int zoomLevel;
    /** The page's scale at 100 %, taken at the first scale change; 0 until then. */
    private float baseScale;
    /**
     * The refresh period in seconds; 0 means no timer. isReady and canRefresh both test it.
     */
    private int refreshSeconds;
    /**
     * Set when the timer fires; refreshPage and stopLoad clear it.
     */
    private boolean refreshPending;
    /**
     * The file input's open request; deliverUpload answers it and clears it, so it is answered at
     * most once.
     */
    private ValueCallback<Uri[]> uploadCallback;
    private final UCTouchHandler touchHandler = new MultiTouchHandler();
    /**
     * The finger distance at the pinch start or at the last zoom step; 0 until the first
     * two-finger touch.
     */
    private float pinchDistance;

    /**
     * While a load runs, a firing timer only marks the refresh as pending and doesn't reload;
     * hasPendingRefresh exposes that mark.
     */
    private final Runnable refreshTask = new Runnable() {
        public void run() {
            refreshPending = true;
            if (!loading) {
                refreshPage();
            }
        }
    };

    public WebViewJUC(Context context) {
        this(context, null);
    }

    public WebViewJUC(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built-in zoom stays on so that zoomBy and pinches act, with the WebView's own on-screen
        // buttons hidden.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        // Applies the stored picture and view settings before anything loads.
        loadContentSettings(context.getContentResolver());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load clears the error mark left by the last page.
                loading = true;
                errorShown = false;
                if (listener != null) {
                    listener.setLoading(true);
                    listener.resetProgress();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (listener != null) {
                    listener.onFirstPaint();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                // The refresh timer counts from the end of each load.
                if (refreshSeconds > 0) {
                    // Removing first keeps only one task pending. For example, with refreshSeconds
                    // 30 the page reloads 30000 ms after it finished.
                    removeCallbacks(refreshTask);
                    postDelayed(refreshTask, refreshSeconds * 1000L);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Sub-resource errors, such as a failed image or script, are ignored; only a
                // main-frame error marks the page as failed.
                if (request.isForMainFrame()) {
                    errorShown = true;
                    if (listener != null) {
                        listener.onReceivedError(error.getErrorCode());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links go through the browser's own URL handling, which loads them back here.
                if (request.isRedirect() || !request.isForMainFrame() || listener == null || ModelBrowser.getInstance() == null) {
                    return false;
                }
                listener.shouldOverrideUrlLoading(request.getUrl().toString());
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // The level follows the page's scale, whoever changed it: the nearest step.
                if (baseScale == 0) {
                    // Derived once, from the first change. For example, an old scale of 2.0 at
                    // level 0 (100) gives 2.0, while at level 2 (150) it gives 2.0*100/150 ≈ 1.33.
                    baseScale = oldScale * 100 / ZOOM_LEVELS[zoomLevel];
                }
                // The loop picks the step nearest to the new percent, and on a tie the level
                // already chosen stays. For example, newScale 2.6 with baseScale 2.0 is 130 %,
                // whose nearest step is 125, so the level becomes 1.
                float percent = newScale * 100 / baseScale;
                for (int i = 0; i < ZOOM_LEVELS.length; i++) {
                    if (Math.abs(ZOOM_LEVELS[i] - percent) < Math.abs(ZOOM_LEVELS[zoomLevel] - percent)) {
                        zoomLevel = i;
                    }
                }
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().updateZoomControls(WebViewJUC.this, MessageCodes.ZOOM_SHOW);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (ModelBrowser.getInstance() == null) {
                    return false;
                }
                // Returning true tells the WebView that the new window will be supplied through
                // resultMsg.
                ModelBrowser.getInstance().processAction(0, resultMsg);
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (ModelBrowser.getInstance() == null) {
                    return false;
                }
                // An earlier request still open is answered with no file first, so it is not left
                // hanging when the field is replaced.
                finishUpload();
                uploadCallback = callback;
                String[] types = params.getAcceptTypes();
                // Only the first accepted type is passed on. With none it is the empty string,
                // which chooseFile treats as not an image type.
                chooseFile(params.isCaptureEnabled(), types != null && types.length > 0 ? types[0] : "");
                return true;
            }
        });
        setDownloadListener(this);
        // Exposes onSelection to page scripts as ucSelection; enterSelectMode installs the script
        // that calls it.
        addJavascriptInterface(this, "ucSelection");
    }

    /** Asks the browser for a file for the page's file input; the answer comes to loadWithBaseUrl or uploadImage. */
    void chooseFile(boolean capture, String type) {
        // The array carries, in order: capture as 1 or 0, a 0, the type, and whether the type
        // starts with "image/".
        ModelBrowser.getInstance().openFileChooser(new Object[] { capture ? 1 : 0, 0, type, type.startsWith("image/") });
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (listener != null) {
            String cookie = CookieManager.getInstance().getCookie(url);
            // The fields go in order: the file URL, the page URL, the cookies for the file URL, a
            // guessed file name, and the tag "down:webkit".
            listener.onDownloadRequest(new String[] { url, getUrl(), cookie, URLUtil.guessFileName(url, contentDisposition, mimetype), "down:webkit" });
        }
    }

    public void setListener(SettingsObserver listener) {
        this.listener = listener;
    }

    public void loadUrl(String url, String windowTag) {
        loadUrl(url);
    }

    public void refreshPage() {
        // Clearing the mark first lets a timer that fires during this reload mark it again.
        refreshPending = false;
        reload();
    }

    /** Stops loading and the refresh timer. */
    public void stopLoad() {
        stopLoading();
        loading = false;
        // Zeroing the period also stops onPageFinished from re-arming the timer.
        refreshSeconds = 0;
        refreshPending = false;
        removeCallbacks(refreshTask);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoadFinished() {
        // Needs both conditions: onPageFinished has cleared loading, and the owner has set
        // progress to at least 99.
        return !loading && progress >= 99;
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean hasTitle() {
        String title = getTitle();
        // A title that only repeats the URL does not count as a title.
        return title != null && title.length() > 0 && !title.equals(getUrl());
    }

    /** True while a refresh timer runs on this page. */
    public boolean isReady() {
        return refreshSeconds > 0;
    }

    public int getRefreshMode() {
        return 1;
    }

    public void setRefreshInterval(String seconds) {
        // Text that isn't an integer throws NumberFormatException. A value of 0 posts a task that
        // runs at once; since onPageFinished re-arms only for periods above 0, no timer follows.
        refreshSeconds = Integer.parseInt(seconds.trim());
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, refreshSeconds * 1000L);
    }

    public boolean hasPendingRefresh() {
        return refreshPending;
    }

    public boolean canRefresh() {
        return refreshSeconds > 0;
    }

    public void runScript(String script) {
        // No callback is given, so the script's result is discarded.
        evaluateJavascript(script, null);
    }

    public byte[] readStream(InputStream in) throws IOException {
        return AppSettings.getInstance().readBytes(in);
    }

    public int getContentWidth() {
        // The horizontal scroll range is the laid-out content width at the current zoom.
        return computeHorizontalScrollRange();
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public void pause() {
        // pause and suspend both pause only this view; the timers shared by all WebViews keep
        // running.
        onPause();
    }

    public void suspend() {
        onPause();
    }

    public void resumePage() {
        onResume();
    }

    public void handleLayoutChanged() {
        requestLayout();
    }

    public void redraw() {
        invalidate();
    }

    /** Plugins are children of the page, placed at page coordinates. */
    public void addPlugin(Plugin plugin) {
        // The view's size and place come from a later layoutPlugin call.
        addView(plugin.getPluginView());
    }

    public void layoutPlugin(Plugin plugin, int left, int top, int width, int height) {
        // AbsoluteLayout params take width and height first, then x and y, so left and top go
        // last.
        plugin.getPluginView().setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    private int hitType() {
        HitTestResult hit = getHitTestResult();
        // getHitTestResult can return null; that reads as the unknown type, which getPageType maps
        // to 2.
        return hit == null ? HitTestResult.UNKNOWN_TYPE : hit.getType();
    }

    /** 0 image, 1 link, 2 page. */
    public int getPageType() {
        int type = hitType();
        // An image inside a link counts as an image, not a link.
        if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return 0;
        }
        return type == HitTestResult.SRC_ANCHOR_TYPE ? 1 : 2;
    }

    public boolean hasFocusLink() {
        return hitType() == HitTestResult.SRC_ANCHOR_TYPE;
    }

    public String getFocusLinkUrl() {
        // For a link hit, the extra holds the link's URL.
        return hasFocusLink() ? getHitTestResult().getExtra() : null;
    }

    public String getImageUrl() {
        // For an image hit, the extra holds the image's source URL.
        return getPageType() == 0 ? getHitTestResult().getExtra() : null;
    }

    public boolean isContextMenuEnabled() {
        return true;
    }

    /** Saves the page as a web archive in the download folder. */
    public void savePage() {
        // mkdirs creates the download folder when it is absent. The title is run through
        // sanitizeFileName to serve as a file name; a null title becomes "null" through
        // String.valueOf.
        File dir = new File(AppSettings.getInstance().getValue("uc_pref_download_path"));
        dir.mkdirs();
        saveWebArchive(new File(dir, AppSettings.getInstance().sanitizeFileName(String.valueOf(getTitle())) + ".mht").getPath());
    }

    /** The image's address is known, so it can always be fetched again. */
    public boolean isImageSaveDisabled() {
        return false;
    }

    /**
     * Fetches the image under the finger into the file, as the server sends it. The fetch runs off
     * the UI thread, which waits for it.
     */
    public boolean saveImage(final File file, byte format) {
        final String url = getImageUrl();
        // A one-element array lets the thread hand back its result, since the inner class can only
        // read final locals.
        final boolean[] saved = new boolean[1];
        Thread fetch = new Thread() {
            public void run() {
                try {
                    // Any failure, a null URL included, leaves saved[0] false.
                    saved[0] = writeFile(file, readStream(new URL(url).openConnection().getInputStream()));
                } catch (Exception e) {
                }
            }
        };
        fetch.start();
        try {
            // join blocks until the fetch ends. If the wait is interrupted, whatever saved[0]
            // holds at that moment is returned.
            fetch.join();
        } catch (InterruptedException e) {
        }
        return saved[0];
    }

    /** Select mode: the page reports each text the user selects with the WebView's own selection. */
    public void enterSelectMode() {
        TextSelection.getInstance().start();
        // Assigning document.onselectionchange replaces any handler the page set there itself.
        evaluateJavascript("document.onselectionchange = function() { ucSelection.onSelection(String(getSelection())); }", null);
    }

    /** Called by the page's script, off the UI thread: a selected text is offered its actions. */
    @JavascriptInterface
    public void onSelection(final String text) {
        // Posting moves the work onto the view's UI thread.
        post(new Runnable() {
            public void run() {
                // Selections after finishSelection are dropped, and so are empty ones, such as
                // when the selection collapses.
                if (TextSelection.getInstance().isActive() && text.length() > 0) {
                    TextSelection.getInstance().setSelectedText(text);
                    ModelBrowser.getInstance().openContextMenu();
                }
            }
        });
    }

    public void finishSelection() {
        // Ends only the TextSelection state. The page's handler stays in place, and the isActive
        // check drops its later calls.
        TextSelection.getInstance().cancel();
    }

    public void clearSelection() {
        evaluateJavascript("getSelection().removeAllRanges()", null);
    }

    /** Two fingers zoom the page a step each time their distance grows or shrinks by a quarter. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int gesture = touchHandler.handleTouch(event);
        // Gesture 0 means the handler didn't claim the event, so the WebView's own scrolling and
        // pinch handle it. Value 1 records the start distance; any other value compares the new
        // distance against it.
        if (gesture == 0) {
            return super.onTouchEvent(event);
        }
        PointF[] points = touchHandler.getPoints();
        float distance = PointF.length(points[0].x - points[1].x, points[0].y - points[1].y);
        if (gesture == 1) {
            pinchDistance = distance;
        } else if (pinchDistance > 0 && (distance > pinchDistance * 1.25f || distance < pinchDistance * 0.8f)) {
            zoomTo(zoomLevel + (distance > pinchDistance ? 1 : -1));
            pinchDistance = distance;
        }
        // Returning true keeps these events from the WebView, so its own pinch zoom doesn't act as
        // well.
        return true;
    }

    /** Writes the page's HTML into the file once the script returns it. */
    public void savePageSource(final File file) {
        // evaluateJavascript returns the value JSON-encoded, as a quoted string with escapes;
        // JSONTokener decodes it back to plain HTML.
        evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                try {
                    writeFile(file, String.valueOf(new JSONTokener(value).nextValue()).getBytes("UTF-8"));
                } catch (Exception e) {
                }
            }
        });
    }

    /** Hands the chosen file (folder and name) to the page's file input. */
    public void loadWithBaseUrl(String dir, String name) {
        deliverUpload(Uri.fromFile(new File(dir, name)));
    }

    /** Hands a camera picture (JPEG bytes) to the page's file input. */
    public void uploadImage(byte[] data) {
        // A picture that can't be written leaves the request open for a later finishUpload to
        // answer.
        File file = savePicture(data);
        if (file != null) {
            deliverUpload(Uri.fromFile(file));
        }
    }

    /** Keeps a camera picture as upload.jpg in the cache folder; null if it can't be written. */
    File savePicture(byte[] data) {
        // Each picture overwrites the last, so only one camera picture is kept at a time.
        File file = new File(getContext().getCacheDir(), "upload.jpg");
        return writeFile(file, data) ? file : null;
    }

    /**
     * Any failure, a null array included, gives false.
     */
    static boolean writeFile(File file, byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Ends a file input request that got no file. */
    public void finishUpload() {
        // Null tells the WebView that the chooser ended without a file.
        deliverUpload(null);
    }

    void deliverUpload(Uri uri) {
        if (uploadCallback != null) {
            // The WebView takes null for no file and an array for chosen files.
            uploadCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
            uploadCallback = null;
        }
    }

    public boolean isZoomEnabled() {
        // Follows loadContentSettings: off in the fit view ("0"), on in every other view.
        return getSettings().supportZoom();
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void zoomTo(int level) {
        if (level >= 0 && level < ZOOM_LEVELS.length) {
            // zoomBy takes a factor relative to the current scale, so the ratio of the two steps
            // is used. From level 1 (125) to level 3 (200) the factor is 1.6. Out-of-range levels
            // are ignored and leave zoomLevel as it is.
            zoomBy((float) ZOOM_LEVELS[level] / ZOOM_LEVELS[zoomLevel]);
            zoomLevel = level;
        }
    }

    /**
     * The picture-quality setting: 0 shows pages without their images. The page view
     * (uc_pref_browser_model): 0 fits the page to the screen's width, its text sized to be read there, and does
     * not zoom; 1 (standard) lays the page out as it asks, at its own scale; 2 (zoom view) shows the whole page,
     * zoomed out, to zoom in on.
     */
    public void loadContentSettings(ContentResolver resolver) {
        WebSettings settings = getSettings();
        // Images load for every picture-quality value except "0".
        settings.setLoadsImagesAutomatically(!"0".equals(AppSettings.getInstance().getValue("uc_pref_picture_quality")));
        String view = AppSettings.getInstance().getValue("uc_pref_browser_model").trim();
        boolean fit = "0".equals(view);
        settings.setLayoutAlgorithm(fit ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(!fit);
        // An unlisted value such as "3" acts like view 1: normal layout, wide viewport, no
        // overview, zoom on.
        settings.setLoadWithOverviewMode("2".equals(view));
        settings.setSupportZoom(!fit);
    }

    // ---- engine only: neutral answers for the engine's own renderer ----

    public void releaseOnPause() {
    }

    public void onNotify() {
    }

    public void notifyEvent(int event) {
    }

    public void forwardEvent() {
    }

    public void setSelection(int[] start, int[] end) {
    }

    public void setContextMenuShown(boolean shown) {
    }

    /** Text of the engine's own input box; the WebView's fields take their text directly. */
    public void setEditText(String text) {
    }

    /** The text of the link under the finger: the WebView's focus-node query fills its message at once. */
    public String getFocusText() {
        // The message is only read, never handled. "title" holds the link text, or is null when
        // there is none.
        Message query = new Handler(Looper.getMainLooper()).obtainMessage();
        requestFocusNodeHref(query);
        return query.getData().getString("title");
    }

    public int getPageAttribute() {
        return 0;
    }

    public boolean isDownloadDisabled() {
        return false;
    }

    public boolean isWapLink() {
        return false;
    }

    public boolean isForceUseJuc() {
        return false;
    }

    public void setZoomMode(int mode) {
    }

    public boolean isScaled() {
        return false;
    }

    public float getScaleFor(float scale) {
        return scale;
    }

    public void applyScale(float scale) {
    }

    public boolean isReadingMode() {
        return false;
    }

    public boolean isReadModeBlocked() {
        return false;
    }

    public byte getNestLevel() {
        return 0;
    }

    public boolean hasReadableContent() {
        return false;
    }

    public int getReadingState() {
        return 0;
    }

    public int getReadingPosition() {
        return 0;
    }

    public void onReadingTailHidden() {
    }

    public void loadNextReadingPage() {
    }

    public void retryReadingPage() {
    }

    public boolean isSpecialMode() {
        return false;
    }

    public boolean isPageButtonDisabled() {
        return false;
    }

    public int getDrawWidth() {
        // Gives the full display size, not the view's own size.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getDrawHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void performPageAction() {
    }

    public void applyPreviousItems(Vector items) {
    }

    public void applyNextItems(Vector items) {
    }

    public void setDrawEnabled(boolean enabled) {
    }

    public void prepareLoad() {
    }

    public void handlePaymentResult(String resultStatus, String memo, String result, String partner) {
    }
}
