/*
 * Connects the navigation page's engine callbacks to the hosting ViewMainpageNavi. Each override
 * does one of three things: forwards to the navi's webView, posts a numeric message through the
 * ModelBrowser singleton, or reads a theme or settings value. Most methods first check that the
 * webView, and where used the singleton, is non-null, and otherwise fall back to false, 0, null or
 * portrait. The owner creates one instance as a field and passes it to the web view both when
 * loading the navi page and when pausing it. The only state kept here is a text bitmap that
 * createTextBitmap reuses across calls.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.jcore.DrawContext;
import com.uc.theme.ThemeManager;
import com.uc.widget.drawable.RectArrayDrawable;

import engine.MessageCodes;
import base.graphics.render.surface.CacheListener;

import java.io.InputStream;
import java.util.Vector;

class ViewMainpageNavi$1 extends SettingsObserver {
    /**
     * The owner's webView field is read afresh on every call rather than copied, so a later change
     * to that field is seen by all callbacks.
     */
    final ViewMainpageNavi navi;
    /**
     * Cache for createTextBitmap; the same instance is returned each time, so a caller still
     * holding an earlier result sees it redrawn with the next title.
     */
    Bitmap bitmap = null;

    ViewMainpageNavi$1(ViewMainpageNavi viewMainpageNavi) {
        super();
        this.navi = viewMainpageNavi;
    }

    @Override
    public boolean drawSnapshot(Canvas canvas, int[] scrbmpMetrics) {
        // True only when a webView exists and its own drawSnapshot reports that it drew.
        boolean show = false;
        if (this.navi.webView != null) {
            if (this.navi.webView.drawSnapshot(canvas, scrbmpMetrics)) {
                show = true;
            }
            return show;
        }
        return false;
    }

    @Override
    public void onPageIdle() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(86);
        }
    }

    @Override
    public InputStream openAsset(String url) {
        InputStream inputStream = null;
        // A stream is opened only when both the webView and the browser singleton exist; otherwise
        // the caller gets null.
        if (this.navi.webView != null && ModelBrowser.getInstance() != null) {
            inputStream = ModelBrowser.getInstance().openAssetStream(url);
        }
        return inputStream;
    }

    @Override
    public boolean onLinkClicked(String[] x_y_w_h_url) {
        boolean result = false;
        // Arrays with fewer than five entries are not posted; longer ones are sent whole as the
        // payload of message 26.
        if (x_y_w_h_url.length > 4 && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(26, x_y_w_h_url);
            onLinkOpened(false);
            result = false;
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (ModelBrowser.getInstance() != null) {
            // Any url starting with the press_button prefix is replaced by one fixed form, so
            // "ext:press_button:abc" is posted as "ext:press_button:maincontent:"; the navi is
            // cleared only after posting.
            if (url.startsWith("ext:press_button")) {
                url = "ext:press_button:maincontent:";
            }
            ModelBrowser.getInstance().sendMessage(11, url);
            this.navi.clearNavi();
        }
        return false;
    }

    @Override
    public boolean onZoomOut() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(49);
        }
        return false;
    }

    @Override
    public boolean onZoomIn() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(54);
        }
        return false;
    }

    @Override
    public CacheListener loadBlankBitmap() {
        CacheListener listener = null;
        // Null when either the webView or the singleton is missing.
        if (this.navi.webView != null && ModelBrowser.getInstance() != null) {
            listener = ModelBrowser.getInstance().loadBlankBitmap();
        }
        return listener;
    }

    @Override
    public int getNaviHeight() {
        // Zero when no webView is attached, as in getNaviBottom below.
        int height = 0;
        if (this.navi.webView != null) {
            height = this.navi.webView.getNaviHeight();
        }
        return height;
    }

    @Override
    public int getNaviBottom() {
        int bottom = 0;
        if (this.navi.webView != null) {
            bottom = this.navi.webView.getNaviBottom();
        }
        return bottom;
    }

    @Override
    public void onBackToMainPage() {
        ModelBrowser.getInstance().sendMessageToHandler(131);
    }

    @Override
    public boolean onUrlsReceived(Vector urlsVector, boolean isValid) {
        if (this.navi.webView != null) {
            // isValid chooses which of the webView's two url lists receives the vector.
            if (isValid) {
                this.navi.webView.setValidUrls(urlsVector);
            } else {
                this.navi.webView.setInvalidUrls(urlsVector);
            }
        }
        return false;
    }

    @Override
    public boolean invalidatePage() {
        if (this.navi.webView != null) {
            // postInvalidate only schedules a redraw on the UI thread, so this may be called from
            // another thread.
            this.navi.webView.postInvalidate();
        }
        return false;
    }

    @Override
    public boolean onDataReceived(Object data) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(72, data);
        }
        return false;
    }

    @Override
    public CacheListener loadCameraImage() {
        CacheListener listener = null;
        // Any exception while loading the drawable leaves the listener null.
        try {
            listener = CacheListener.fromResource(this.navi.getResources(), R.drawable.camera);
        } catch (Exception e) {
        }
        return listener;
    }

    @Override
    public void releaseNaviImage() {
        if (this.navi.webView != null) {
            // Besides the redraw, the cache listener held in settings is cleared, but only when a
            // webView exists.
            this.navi.webView.postInvalidate();
            AppSettings.getInstance().setCacheListener(null);
        }
    }

    @Override
    public int getOrientation() {
        // Portrait stays the result when there is no webView or the query throws.
        int orientation = MessageCodes.ORIENTATION_PORTRAIT;
        try {
            if (this.navi.webView != null) {
                orientation = this.navi.webView.getOrientation();
            }
        } catch (Exception e) {
        }
        return orientation;
    }

    /**
     * Called by onLinkClicked after a link is posted.
     */
    @Override
    public void onLinkOpened(boolean create) {
    }

    @Override
    public void syncView() {
        try {
            if (this.navi.webView != null) {
                this.navi.webView.syncView();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isNaviActive() {
        // False when no webView is attached.
        return this.navi.webView != null && this.navi.webView.isNaviActive();
    }

    @Override
    public void onNaviUpdate() {
        if (this.navi.webView != null) {
            this.navi.webView.updateNavi();
        }
    }

    @Override
    public boolean onMenuItem(int menuId) {
        // Needs both the webView and the singleton, while onOperation below needs only the
        // singleton.
        if (this.navi.webView != null && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(13, Integer.valueOf(menuId));
        }
        return false;
    }

    @Override
    public void onOperation(int menuID) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(85, Integer.valueOf(menuID));
        }
    }

    @Override
    public int getChannelItemHeight() {
        return ThemeManager.getInstance().getDimen(R.dimen.navigation_channel_item_height);
    }

    @Override
    public int getBarHeight() {
        // Single-row height when the "uc_pref_mynavi_line" setting is "1" or the view is wider
        // than tall by more than 20 px, else double. For 800x480 the difference is 320, giving
        // single; for 480x800 with the setting "0" it is -320, giving double.
        return AppSettings.getInstance().getValue("uc_pref_mynavi_line").equals("1") || this.navi.getWidth() - this.navi.getHeight() > 20 ? ThemeManager.getInstance().getDimen(R.dimen.mynavi_bar_height) : ThemeManager.getInstance().getDimen(R.dimen.mynavi_bar_height_double);
    }

    @Override
    public void onNoticeRequest() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(89);
        }
    }

    @Override
    public void onPageBack() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(48);
        }
    }

    @Override
    public boolean drawFocusRects(int[] textLine, boolean isLight, Canvas canvas) {
        // textLine holds groups of four ints used as left, top, right, bottom, and 1 to 3 trailing
        // entries are dropped by the division. Each rectangle grows by 1 px on every side, so
        // {10,20,50,40} becomes Rect(9,19,51,41).
        int count = textLine.length / 4;
        Rect[] rect = new Rect[count];
        for (int i = 0; i < count; i++) {
            rect[i] = new Rect(textLine[4 * i] - 1, textLine[(4 * i) + 1] - 1, textLine[(4 * i) + 2] + 1, textLine[(4 * i) + 3] + 1);
        }
        ThemeManager tm = ThemeManager.getInstance();
        RectArrayDrawable drawable = new RectArrayDrawable(rect, tm.getDimen(R.dimen.webwidget_bold_stroke), tm.getDimen(R.dimen.webwidget_frame_corner), tm.getColor(114), tm.getColor(122));
        drawable.draw(canvas);
        return true;
    }

    @Override
    public boolean drawImage(DrawContext g, int[] data, String imagename, int position, boolean isnavi, boolean isTitle, int x, int y, int align) {
        if (this.navi.webView == null) {
            return false;
        }
        // The canvas is moved to the draw context's origin plus x and y, and save/restore keeps
        // that translation from affecting later drawing; false only when there is no webView.
        Canvas canvas = g.graphics.canvas;
        canvas.save();
        canvas.translate(g.left + x, g.top + y);
        this.navi.webView.drawImage(canvas, data, imagename, position, isnavi, isTitle, x, y, align);
        canvas.restore();
        return true;
    }

    @Override
    public boolean recordKey(String key) {
        if (this.navi.webView != null) {
            // Stores the webView's current url under the given key in the settings' key-url store.
            AppSettings.getInstance().getKeyUrlStore().put(key, this.navi.webView.getUrl());
            return false;
        }
        return false;
    }

    @Override
    protected Bitmap createTextBitmap(int[] textLine, boolean isLight, boolean flag, String title, int style) {
        Paint paint = new Paint();
        int textcolor = isLight ? ThemeManager.getInstance().getColor(49) : ThemeManager.getInstance().getColor(48);
        // textLine[0] and [1] give the bitmap width and height; Bitmap.createBitmap throws if
        // either is zero or negative when a new bitmap is needed.
        int width = textLine[0];
        int height = textLine[1];
        paint.setColor(textcolor);
        paint.setAntiAlias(true);
        paint.setTextSize(ThemeManager.getInstance().getDimen(R.dimen.bookmark_tabfont));
        // The cached bitmap is reused unless it is missing, recycled or a different size; a reused
        // one is cleared of the last title first.
        if (this.bitmap == null || this.bitmap.isRecycled() || this.bitmap.getWidth() != width || this.bitmap.getHeight() != height) {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            this.bitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(this.bitmap);
        // Ascent is negative, so the baseline (height - ascent) / 2 centres the glyph tops, e.g.
        // height 40 and ascent -12 give baseline 26; text starts 10 px from the left.
        canvas.drawText(title, 10.0f, (height - paint.ascent()) / 2.0f, paint);
        return this.bitmap;
    }
}
