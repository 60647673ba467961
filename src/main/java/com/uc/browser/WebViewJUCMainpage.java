/*
 * Stands in for the page engine's main-page view. The engine drew the navigation page
 * ("ext:lp:lp_navi") and its snapshot itself; that renderer is not part of this project: the page
 * is a plain list of the navigation slots for Android's WebView, whose link clicks reach the
 * listener, and the other hooks give neutral answers.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;

import common.data.model.BookmarkEntry;

import java.util.Vector;

/**
 * Reuses WebViewJUC's loading and listener wiring; only loadNavi builds content here.
 */
public class WebViewJUCMainpage extends WebViewJUC {

    public WebViewJUCMainpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean loadNavi(String url, String data, SettingsObserver listener, boolean reset, Object extra) {
        // The listener is set before loading, so the page's start, title and link events reach it.
        setListener(listener);
        StringBuilder html = new StringBuilder("<html><body>");
        for (BookmarkEntry e : AppSettings.getInstance().getNaviStore().getNaviItems()) {
            // Null slots are skipped, so empty navigation positions leave no line.
            if (e != null) {
                // Both the address and the title are HTML-escaped, so quotes or angle brackets
                // can't break the markup. guessUrl turns a bare host into an http address, and a
                // missing title falls back to the address.
                html.append("<p><a href=\"").append(TextUtils.htmlEncode(URLUtil.guessUrl(e.url))).append("\">")
                        .append(TextUtils.htmlEncode(e.title != null ? e.title : e.url)).append("</a></p>");
            }
        }
        // The given url serves as the base, so relative links resolve against it. The method
        // always reports success.
        loadDataWithBaseURL(url, html.append("</body></html>").toString(), "text/html", "utf-8", null);
        return true;
    }

    public void pauseNavi() {
    }

    public void clearNavi() {
    }

    public void updateNavi() {
    }

    public void syncView() {
    }

    public boolean isNaviActive() {
        return false;
    }

    public void setSnapshot(Object snapshot) {
    }

    public void resizeSnapshot(int width, int height) {
    }

    public boolean drawSnapshot(Canvas canvas, int[] metrics) {
        return false;
    }

    public int getNaviHeight() {
        return 0;
    }

    public int getNaviBottom() {
        return 0;
    }

    public void setValidUrls(Vector urls) {
    }

    public void setInvalidUrls(Vector urls) {
    }

    public void drawImage(Canvas canvas, int[] data, String name, int position, boolean isNavi, boolean isTitle, int x, int y, int align) {
    }
}
