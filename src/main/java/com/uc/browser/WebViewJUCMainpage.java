/*
 * Stands in for the page engine's main-page view. The engine drew the navigation page
 * ("ext:lp:lp_navi") and its snapshot itself; that renderer is not part of this project, so these
 * hooks give neutral answers and the view stays empty.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.uc.core.SettingsObserver;

import java.util.Vector;

public class WebViewJUCMainpage extends WebViewJUC {

    public WebViewJUCMainpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean loadNavi(String url, String data, SettingsObserver listener, boolean reset, Object extra) {
        setListener(listener);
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
