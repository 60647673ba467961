/*
 * Lays out the home page as a RelativeLayout: a bottom bar, and above it a navigation view and a
 * BookmarkPageView stacked in the same space. init must run before the other methods, which use
 * the children without null checks. setMode picks which page is visible and then asks the bar to
 * update its buttons. drawChild paints the ScreenMask colour over both pages after they draw,
 * leaving the bar unmasked.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.browser.R;
import com.uc.display.mask.ScreenMask;
import com.uc.theme.ThemeManager;

/**
 * The home page: the navigation page with its search bar (mode 1) or the bookmark and history
 * page (mode 0), above the home page's own bar. Built once (layout "launcher") and shared by the
 * windows; each window shows it while it has no page of its own.
 */
public class ViewMainpage extends RelativeLayout {

    /** What draws the home page: the page itself, which lays the night mask over its pages. */
    final ViewMainpage contentView = this;
    /** Takes the results of what the bookmark page starts (request 7: the import file). */
    BookmarkPageView resultHandler;
    private ViewMainpageNavi navi;
    private ViewMainBarMainPage mainBar;
    private WindowUCWeb window;
    /**
     * Starts at 1, so init opens on the navigation page.
     */
    private int mode = 1;

    public ViewMainpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init() {
        Context context = getContext();
        mainBar = new ViewMainBarMainPage(context);
        // A generated id is needed because the pages are placed with ABOVE relative to the bar.
        mainBar.setId(View.generateViewId());
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ThemeManager.getInstance().getDimen(R.dimen.controlbar_height));
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        // The bar is added first, so its id exists when the page rules refer to it.
        addView(mainBar, barParams);

        LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageParams.addRule(ABOVE, mainBar.getId());
        navi = new ViewMainpageNavi(context);
        addView(navi, pageParams);
        resultHandler = new BookmarkPageView(context);
        // A copy of pageParams gives the bookmark page the same ABOVE rule, so both pages fill the
        // same area and setMode keeps only one visible.
        addView(resultHandler, new LayoutParams(pageParams));
        resultHandler.setMainBar(mainBar);
        // Applies the starting mode, which also sets the bar's buttons.
        setMode(mode);
    }

    ViewMainpageNavi getSearchContainer() {
        return navi;
    }

    ViewWebSchMainPage getWebsiteSearch() {
        // The only accessor that allows for init not having run; it then returns null.
        return navi != null ? navi.getSearchView() : null;
    }

    ViewMainBarMainPage getMainBar() {
        return mainBar;
    }

    WebViewJUC getWebView() {
        return navi.getWebView();
    }

    ViewMainpage getRenderer() {
        return this;
    }

    /** The mask colour itself comes from ScreenMask; this only redraws with it. */
    void setNightMode(boolean night) {
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child draws first, then its bounds are filled with the mask colour, so the mask lies
        // on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child != mainBar) {
            // save and restore confine the clip to this child, so later children are not clipped.
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(ScreenMask.getMaskColor());
            canvas.restore();
        }
        return more;
    }

    void setMode(int mode) {
        // Any value other than 0 or 1 hides both pages.
        this.mode = mode;
        navi.setVisibility(mode == 1 ? VISIBLE : GONE);
        resultHandler.setVisibility(mode == 0 ? VISIBLE : GONE);
        if (mode == 0) {
            // The bookmark page reloads its content each time it is shown.
            resultHandler.refresh();
        }
        // Must follow the assignment above, because updateState reads getMode from this view.
        mainBar.updateState();
    }

    int getMode() {
        return mode;
    }

    /** 1 once the navigation page has loaded. */
    int getState() {
        return navi.isNaviLoaded() ? 1 : 0;
    }

    void setWindow(WindowUCWeb window) {
        this.window = window;
    }

    /** 1: the window was opened from the navigation, whose home page is the navigation again. */
    void setNavigationState(int state) {
        // Other states leave the current mode unchanged.
        if (state == 1) {
            setMode(1);
        }
    }

    void onShow() {
        // With no window set, forward is disabled; this changes the shared state of every
        // ViewMainBar.
        ViewMainBar.setForwardEnabled(window != null && window.canGoForward());
        mainBar.updateState();
    }

    void pause() {
        navi.pauseNavi();
    }

    void reloadItems() {
        navi.refresh();
    }

    void updateContent() {
        resultHandler.refresh();
    }

    void refreshViews() {
        // Refreshes the navigation snapshot, the bar's theme and state, and this view's drawing,
        // mask overlay included.
        navi.updateSnapshot();
        mainBar.refreshBar();
        invalidate();
    }

    /** The link under the last long press on the navigation, or null. */
    String getSelectedLinkUrl() {
        WebView.HitTestResult hit = navi.getWebView().getHitTestResult();
        // Only plain anchor hits return a URL; image links and other hit types give null.
        return hit != null && hit.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE ? hit.getExtra() : null;
    }
}
