/*
 * Hosts the main-page navigation by inflating a layout that holds a search bar and a navi web
 * view. It loads a fixed internal navi page into the web view, with a callback object that routes
 * the page's events back to this view and the browser. The result of each load is kept in
 * naviLoaded. refresh clears the stored navi picture, reapplies the snapshot and loads the page
 * again. Bar-item clicks post the chosen child's url to the browser.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.NaviView;
import com.uc.widget.bar.NaviBarItem;

public class ViewMainpageNavi extends RelativeLayout implements BarItemListener, NaviView, ThemeListener {

    WebViewJUCMainpage webView;
    private ViewWebSchMainPage searchView;
    /**
     * Rotated 90 degrees once in the static block below and shared by all instances.
     */
    static Matrix rotateMatrix = new Matrix();
    private boolean naviLoaded = false;
    static {
        rotateMatrix.postRotate(90);
    }

    public ViewMainpageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewMainpageNavi(Context context) {
        super(context);
        initView(context);
    }

    public void pauseNavi() {
        if (webView != null) {
            webView.pauseNavi();
            // The callback is set again after pausing so the web view keeps routing events here.
            webView.setListener(callback);
        }
    }

    @Override
    public void onLongClickChild(BarItem item, int which) {
        Toast.makeText(getContext(), "long click " + item.getClass().toString() + " child " + which, Toast.LENGTH_SHORT).show();
    }

    public void clearNavi() {
        if (webView != null) {
            webView.clearNavi();
            // The stored navi picture is dropped together with the navi; refresh does the same
            // before reloading.
            AppSettings.getInstance().setNaviPicture(null);
        }
    }

    @Override
    public void onBarItemClick(BarItem item, int which) {
        // Every item reporting here must be a NaviBarItem, or the cast throws ClassCastException.
        NaviBarItem navi = (NaviBarItem) item;
        ModelBrowser.getInstance().sendMessage(11, navi.getChild(which).url);
    }

    public void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.mainpage_navi, this, true);
        searchView = (ViewWebSchMainPage) v.findViewById(R.id.input_url_bar);

        webView = (WebViewJUCMainpage) findViewById(R.id.navi);
        // callback is declared further down, but as a field initializer it runs before either
        // constructor reaches initView, so it is already set here.
        naviLoaded = webView.loadNavi("ext:lp:lp_navi", null, callback, true, null);
        webView.bringToFront();

        ThemeManager.getInstance().addThemeListener(this);
    }

    private SettingsObserver callback = new ViewMainpageNavi$1(this);

    @Override
    public void onThemeChanged() {
    }

    public void refresh() {
        // The stored picture is cleared before updateSnapshot reads it, and the page is loaded
        // only after the snapshot is applied.
        AppSettings.getInstance().setNaviPicture(null);
        updateSnapshot();
        naviLoaded = webView.loadNavi("ext:lp:lp_navi", null, callback, true, null);
        webView.bringToFront();
    }

    public boolean isNaviLoaded() {
        return naviLoaded;
    }

    public WebViewJUCMainpage getWebView() {
        return webView;
    }

    public ViewWebSchMainPage getSearchView() {
        return searchView;
    }

    public void updateSnapshot() {
        webView.setSnapshot(AppSettings.getInstance().getNaviPicture());
        // Sized to the web view's current size, which is 0x0 before the first layout.
        webView.resizeSnapshot(webView.getWidth(), webView.getHeight());
    }
}
