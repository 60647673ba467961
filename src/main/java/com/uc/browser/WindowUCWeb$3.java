/*
 * Connects engine callbacks to the browser. Most overridden SettingsObserver methods either act on
 * the owning window's webView and back/forward list, or forward the event as a numbered message to
 * the ModelBrowser singleton, usually after checking that it exists. Many callbacks read window
 * state shared with the owning window, such as inFront, loading, inputShowing, drawSuspended and
 * whether currentView is the webView, and some also change it. A group of draw methods paints form
 * controls onto a supplied Canvas using ThemeManager dimensions and colors. onProgressChanged ties
 * these together: it records and posts progress, and at 99 or more it ends loading and may resume
 * drawing.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import engine.MessageCodes;

import base.graphics.render.surface.CacheListener;

import sdk.stat.core.StatManager;

import com.uc.core.AppSettings;
import com.uc.core.DialogCallback;
import com.uc.core.SettingsObserver;
import com.uc.core.UploadTask;
import com.uc.widget.drawable.ButtonDrawable;
import com.uc.widget.drawable.CheckMarkDrawable;
import com.uc.widget.drawable.DualColorDrawable;
import com.uc.widget.drawable.InsetShadowDrawable;
import com.uc.widget.drawable.RectArrayDrawable;
import com.uc.widget.drawable.ShadowDrawable;
import com.uc.theme.ThemeManager;
import com.uc.platform.AppContext;
import com.uc.jcore.JobManager;
import com.uc.jcore.ViewBounds;
import com.uc.plugin.Plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Bound to one window at construction; every window-dependent callback below reads or writes that
 * window's fields.
 */
class WindowUCWeb$3 extends SettingsObserver {
    /**
     * Owning window whose webView, history list and loading flags these callbacks read and change;
     * final, so never reassigned after construction.
     */
    final WindowUCWeb webWindow;

    WindowUCWeb$3(final WindowUCWeb window) {
        this.webWindow = window;
    }

    @Override
    public boolean hideInputBox() {
        // Clears the flag that showInputBox sets before posting the hide message, so a second call
        // while nothing is shown posts nothing; the result is false either way.
        if (this.webWindow.inputShowing) {
            this.webWindow.inputShowing = false;
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().sendMessageToHandler(38);
            }
        }
        return false;
    }

    @Override
    public void onContentSettingsChanged() {
        // Any exception from loading the content settings is swallowed, so the caller never sees a
        // failure here.
        try {
            if (this.webWindow.webView != null && this.webWindow.context != null) {
                this.webWindow.webView.loadContentSettings(this.webWindow.context.getContentResolver());
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public void onRefreshPage() {
        if (this.webWindow.webView != null) {
            this.webWindow.webView.refreshPage();
        }
    }

    @Override
    public boolean isWindowSwitching() {
        // Reports false when no ModelBrowser exists, the same as when no switch is running.
        if (ModelBrowser.getInstance() != null) {
            return ModelBrowser.getInstance().windowSwitching;
        }
        return false;
    }

    @Override
    public void onStopLoading() {
        if (this.webWindow.webView != null) {
            this.webWindow.webView.stopLoading();
        }
    }

    @Override
    public void onPageAction() {
        this.webWindow.webView.performPageAction();
    }

    @Override
    public void onRefreshState() {
        this.webWindow.refreshState();
    }

    @Override
    public void removeCurrentHistoryItem() {
        // The bounds check makes this a no-op when the index is -1 or past the end. After removal
        // the index steps back one; e.g. a list of 3 at index 2 becomes a list of 2 at index 1,
        // and removing index 0 leaves index -1.
        if (this.webWindow.backForwardList != null && this.webWindow.backForwardIndex >= 0 && this.webWindow.backForwardIndex < this.webWindow.backForwardList.size()) {
            this.webWindow.backForwardList.remove(this.webWindow.backForwardIndex);
            this.webWindow.backForwardIndex--;
        }
    }

    @Override
    public void onMenuRequest() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(19);
        }
    }

    @Override
    public void onHistoryStep() {
        // State is refreshed first, then navigateHistory moves by one entry.
        this.webWindow.refreshState();
        this.webWindow.navigateHistory(1);
    }

    @Override
    public boolean isWindowTypeActive() {
        if (ModelBrowser.getInstance() != null) {
            // Uses the static windowType of the window class, so the answer does not depend on
            // which window holds this observer.
            return ModelBrowser.getInstance().isWindowOfType(WindowUCWeb.windowType);
        }
        return false;
    }

    @Override
    public void resetProgress() {
        if (ModelBrowser.getInstance() != null) {
            // Posts progress 0 and then 10 under the code that onProgressChanged uses for
            // progress, restarting it at a small value; onPaymentResult posts the same pair before
            // loading the partner page.
            ModelBrowser.getInstance().sendMessage(22, 0, null);
            ModelBrowser.getInstance().sendMessage(22, 10, null);
        }
    }

    @Override
    public void onLayoutChanged() {
        if (this.webWindow.webView != null) {
            this.webWindow.webView.handleLayoutChanged();
        }
    }

    @Override
    public void onFeatureCheck() {
        // Posts only once AppContext reports ready, so events that arrive earlier are dropped
        // rather than queued.
        if (AppContext.getInstance().isReady() && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(83, 0, false);
        }
    }

    @Override
    public boolean onContextMenuRequest() {
        // ret is never changed, so the method returns false even after posting the request.
        boolean ret = false;
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(44, null);
        }
        return ret;
    }

    @Override
    public void requestRedraw() {
        // Redraws only while the webView is the visible view; the non-null check on currentView
        // keeps a null webView from matching a null currentView.
        if (this.webWindow.currentView != null && this.webWindow.currentView == this.webWindow.webView) {
            this.webWindow.webView.redraw();
        }
    }

    @Override
    public void onNightModeChanged(final boolean bNightModeOpen) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(156, bNightModeOpen);
        }
    }

    @Override
    public void onUploadTask(final UploadTask task) {
        // The task is forwarded only for a front window that is loading; in any other state it is
        // dropped.
        if (this.webWindow.inFront && this.webWindow.loading && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(92, task);
        }
    }

    @Override
    public void onPluginCreated(final Plugin plugin) {
        this.webWindow.webView.addPlugin(plugin);
    }

    @Override
    public void onPluginLayout(final Plugin plugin, final int left, final int top, final int width, final int height) {
        this.webWindow.webView.layoutPlugin(plugin, left, top, width, height);
    }

    @Override
    public void showConfirmDialog(final String url, final String content, final String encoding, final DialogCallback dlgCallback) {
        // Wraps url and callback in the dialog data with an empty first field, then packs that
        // data, content and encoding into a three-element array in that order, which the message
        // receiver reads by position.
        final ModelBrowser$YesOrNoDlgData dlgData = new ModelBrowser$YesOrNoDlgData("", url, dlgCallback);
        final Object[] aData = new Object[] { dlgData, content, encoding };
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(150, aData);
        }
    }

    @Override
    public void onSelectionChanged(final int[] startXY, final int[] endXY, final ViewBounds bounds) {
        if (this.webWindow.webView != null && startXY != null && endXY != null) {
            // Shifts both points by the bounds origin and copies the third element unchanged; e.g.
            // start {120, 300, 1} with bounds left 20 and top 100 becomes {100, 200, 1}. Each
            // array needs at least three elements and bounds must be non-null.
            final int[] modifyStartXY = { startXY[0] - bounds.left, startXY[1] - bounds.top, startXY[2] };
            final int[] modifyEndXY = { endXY[0] - bounds.left, endXY[1] - bounds.top, endXY[2] };
            this.webWindow.webView.setSelection(modifyStartXY, modifyEndXY);
        }
    }

    @Override
    public boolean drawTextField(final int x, final int y, final int width, final int height, final int hoverState, final String text, final int textHeight, final boolean autoReturn, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        Drawable dr = null;
        // autoReturn picks the bold stroke and shadow with colors 114/116/118; otherwise the thin
        // stroke with 115/117/119. The other draw methods use the same pairing for focused and
        // unfocused states.
        if (autoReturn) {
            dr = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_bold_stroke), themeManager.getColor(114), themeManager.getColor(116), themeManager.getColor(118), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_bold), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_corner));
        }
        else {
            dr = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_thin_stroke), themeManager.getColor(115), themeManager.getColor(117), themeManager.getColor(119), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_thin), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_corner));
        }
        // Bounds are inset one pixel on each side; e.g. x=10, y=20, width=100, height=30 gives
        // (11, 21, 109, 49).
        dr.setBounds(x + 1, y + 1, x + width - 1, y + height - 1);
        dr.draw(canvas);
        return true;
    }

    @Override
    public boolean drawComboBox(final int x, final int y, final int width, final int height, final int frameWidth, final boolean focused, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        Drawable dr = null;
        // Passes the same ButtonDrawable arguments as drawButton, plus true and two further colors
        // (140/141 focused, 134/135 not). Both states use the bold shadow dimension; only the
        // stroke width and colors differ.
        if (focused) {
            dr = new ButtonDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_bold_stroke), themeManager.getColor(114), themeManager.getColor(116), themeManager.getColor(116), themeManager.getColor(118), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_bold), themeManager.getDimen(com.browser.R.dimen.webwidget_button_corner), themeManager.getColor(137), themeManager.getColor(138), themeManager.getColor(136), frameWidth, themeManager.getColor(139), true, themeManager.getColor(140), themeManager.getColor(141));
        }
        else {
            dr = new ButtonDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_thin_stroke), themeManager.getColor(115), themeManager.getColor(117), themeManager.getColor(117), themeManager.getColor(119), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_bold), themeManager.getDimen(com.browser.R.dimen.webwidget_button_corner), themeManager.getColor(131), themeManager.getColor(132), themeManager.getColor(130), frameWidth, themeManager.getColor(133), true, themeManager.getColor(134), themeManager.getColor(135));
        }
        dr.setBounds(x + 1, y + 1, x + width - 1, y + height - 1);
        dr.draw(canvas);
        return true;
    }

    @Override
    public boolean drawSeparator(final int x, final int y, final int width, final int height, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        // Unlike the other controls, the separator fills its full rectangle with no inset, using
        // the theme's drawable.
        final Drawable dr = themeManager.getDrawable(com.browser.R.drawable.separator);
        dr.setBounds(x, y, x + width, y + height);
        dr.draw(canvas);
        return true;
    }

    @Override
    public boolean drawEditFrame(final int x, final int y, final int width, final int height, final boolean focused, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        Drawable dr = null;
        // A focused frame uses a ShadowDrawable; an unfocused one uses an InsetShadowDrawable,
        // which also takes the bold shadow dimension and a fixed color constant as its last
        // argument.
        if (focused) {
            dr = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_bold_stroke), themeManager.getColor(114), themeManager.getColor(127), themeManager.getColor(128), themeManager.getColor(126), 1.0f, themeManager.getDimen(com.browser.R.dimen.webwidget_button_corner));
        }
        else {
            dr = new InsetShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_thin_stroke), themeManager.getColor(115), themeManager.getColor(124), themeManager.getColor(125), themeManager.getColor(123), 1.0f, themeManager.getDimen(com.browser.R.dimen.webwidget_button_corner), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_bold), 536870912);
        }
        dr.setBounds(x + 1, y + 1, x + width - 1, y + height - 1);
        dr.draw(canvas);
        return true;
    }

    @Override
    public boolean drawCheckBox(final int x, final int y, final boolean check, final boolean focused, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        Drawable arrowDrawable = null;
        if (focused) {
            arrowDrawable = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_bold_stroke), themeManager.getColor(114), themeManager.getColor(116), themeManager.getColor(118), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_large), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_corner));
        }
        else {
            arrowDrawable = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_thin_stroke), themeManager.getColor(115), themeManager.getColor(117), themeManager.getColor(119), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_large), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_corner));
        }
        // The box is square and sized by the theme dimension rather than by any caller width,
        // inset one pixel per side; e.g. boxSize 24 at (0, 0) gives bounds (1, 1, 23, 23).
        final int boxSize = themeManager.getDimen(com.browser.R.dimen.webwidget_checkbox_size);
        arrowDrawable.setBounds(x + 1, y + 1, x + boxSize - 1, y + boxSize - 1);
        arrowDrawable.draw(canvas);
        // The check mark is drawn after the frame into the same bounds, so it lies on top.
        if (check) {
            final Drawable checkDrawable = new CheckMarkDrawable(themeManager.getColor(142));
            checkDrawable.setBounds(x + 1, y + 1, x + boxSize - 1, y + boxSize - 1);
            checkDrawable.draw(canvas);
        }
        return true;
    }

    @Override
    public boolean drawFocusRects(final int[] list, final boolean enabled, final Canvas canvas) {
        // list holds left, top, right and bottom for each rectangle; integer division drops any
        // values left over when the length is not a multiple of four.
        final int size = list.length / 4;
        final Rect[] rectArray = new Rect[size];
        for (int index = 0; index < size; ++index) {
            // Each rectangle grows by one pixel on every side; e.g. {10, 20, 50, 40} becomes (9,
            // 19, 51, 41).
            rectArray[index] = new Rect(list[index * 4] - 1, list[index * 4 + 1] - 1, list[index * 4 + 2] + 1, list[index * 4 + 3] + 1);
        }
        final ThemeManager THEME = ThemeManager.getInstance();
        // When enabled, the last color argument is 0; when disabled, it is theme color 122.
        final RectArrayDrawable rectArrays = new RectArrayDrawable(rectArray, THEME.getDimen(com.browser.R.dimen.webwidget_bold_stroke), THEME.getDimen(com.browser.R.dimen.webwidget_frame_corner), THEME.getColor(114), enabled ? 0 : THEME.getColor(122));
        rectArrays.draw(canvas);
        return true;
    }

    @Override
    public void notifyStateChanged() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(161);
        }
    }

    @Override
    public void onNoticeRequest() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(89);
        }
    }

    @Override
    public InputStream openAsset(final String url) {
        // Returns null instead of a stream unless the webView is current and a ModelBrowser
        // exists, so callers must handle null.
        if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView && ModelBrowser.getInstance() != null) {
            return ModelBrowser.getInstance().openAssetStream(url);
        }
        return null;
    }

    @Override
    public void onRulesReceived(final byte[] rules) {
        if (ModelBrowser.getInstance() != null) {
            // State is refreshed only after the rules are posted, and not at all when no
            // ModelBrowser exists.
            ModelBrowser.getInstance().sendMessage(116, rules);
            this.webWindow.refreshState();
        }
    }

    @Override
    public CacheListener loadSafePopupImage() {
        CacheListener listener = null;
        // Any exception while loading the resource leaves the listener null, and that null is
        // returned.
        try {
            listener = CacheListener.fromResource(this.webWindow.context.getResources(), com.browser.R.drawable.webview_safe_popup);
        }
        catch (Exception ex) {}
        return listener;
    }

    @Override
    public void postWindowData(final Object[] aData, final boolean bWindowInFront) {
        if (ModelBrowser.getInstance() != null) {
            // The front flag travels as 1 or 0 in the message argument; postData sends the same
            // code with 0.
            ModelBrowser.getInstance().sendMessage(160, bWindowInFront ? 1 : 0, aData);
        }
    }

    @Override
    public boolean drawButton(final int x, final int y, final int width, final int height, final int frameWidth, final boolean focused, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        ButtonDrawable buttonState = null;
        // Focused buttons use the bold stroke with colors 114/116/118 and 136 to 139; unfocused
        // ones use the thin stroke with 115/117/119 and 130 to 133. frameWidth passes through
        // unchanged.
        if (focused) {
            buttonState = new ButtonDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_bold_stroke), themeManager.getColor(114), themeManager.getColor(116), themeManager.getColor(116), themeManager.getColor(118), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_bold), themeManager.getDimen(com.browser.R.dimen.webwidget_button_corner), themeManager.getColor(137), themeManager.getColor(138), themeManager.getColor(136), frameWidth, themeManager.getColor(139));
        }
        else {
            buttonState = new ButtonDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_thin_stroke), themeManager.getColor(115), themeManager.getColor(117), themeManager.getColor(117), themeManager.getColor(119), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_bold), themeManager.getDimen(com.browser.R.dimen.webwidget_button_corner), themeManager.getColor(131), themeManager.getColor(132), themeManager.getColor(130), frameWidth, themeManager.getColor(133));
        }
        buttonState.setBounds(x + 1, y + 1, x + width - 1, y + height - 1);
        buttonState.draw(canvas);
        return true;
    }

    @Override
    public boolean drawRadioButton(final int x, final int y, final boolean check, final boolean focused, final Canvas canvas) {
        final ThemeManager themeManager = ThemeManager.getInstance();
        final int boxSize = themeManager.getDimen(com.browser.R.dimen.webwidget_checkbox_size);
        Drawable arrowDrawable;
        if (focused) {
            // Passes half the box size where drawCheckBox passes the frame corner dimension; e.g.
            // boxSize 24 gives 12.
            arrowDrawable = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_bold_stroke), themeManager.getColor(114), themeManager.getColor(116), themeManager.getColor(118), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_large), boxSize / 2);
        }
        else {
            arrowDrawable = new ShadowDrawable(themeManager.getDimen(com.browser.R.dimen.webwidget_thin_stroke), themeManager.getColor(115), themeManager.getColor(117), themeManager.getColor(119), themeManager.getDimen(com.browser.R.dimen.webwidget_frame_shadow_large), boxSize / 2);
        }
        arrowDrawable.setBounds(x + 1, y + 1, x + boxSize - 1, y + boxSize - 1);
        arrowDrawable.draw(canvas);
        // The fill is drawn over the frame, in the same bounds, only when checked.
        if (check) {
            final Drawable radioDrawable = new DualColorDrawable(themeManager.getColor(143), themeManager.getColor(144));
            radioDrawable.setBounds(x + 1, y + 1, x + boxSize - 1, y + boxSize - 1);
            radioDrawable.draw(canvas);
        }
        return true;
    }

    @Override
    public void setFeatureEnabled(final boolean enable) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(108, enable);
        }
    }

    public boolean isActive() {
        return this.webWindow.isActive();
    }

    @Override
    public void onPageTitle(final String title) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(170, title);
        }
        // A title that arrives while the alternate view is showing ends loading through
        // setLoading(false), which also posts message 23 for a front window.
        if (this.webWindow.currentView == this.webWindow.alternateView) {
            this.setLoading(false);
        }
    }

    @Override
    public void onPageUrl(final String url) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(62, url);
        }
    }

    @Override
    public boolean onReceivedTitle(final String url) {
        // Only a front window posts the title, but the history is updated for every window that
        // has a webView: the parameter goes first to updateTitle and the webView's current URL
        // second. The result is false.
        if (ModelBrowser.getInstance() != null && this.webWindow.inFront) {
            ModelBrowser.getInstance().sendMessage(21, url);
        }
        if (this.webWindow.webView != null) {
            AppSettings.getInstance().getHistory().updateTitle(url, this.webWindow.webView.getUrl());
        }
        return false;
    }

    @Override
    public boolean requestOpenInWindow(String firstUrl) {
        // Posts with 2 as the message argument and returns true even when no ModelBrowser exists
        // and nothing is posted.
        boolean ret = true;
        final ModelBrowser browser = ModelBrowser.getInstance();
        if (browser != null) {
            browser.sendMessage(39, 2, firstUrl);
        }
        return ret;
    }

    @Override
    public void reportFirstUrl(final String firstUrl) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(65, firstUrl);
        }
    }

    @Override
    public byte[] readAsset(final String url) {
        try {
            // The asset is opened before the view check, so a missing asset ends in the
            // IOException path with null. When the webView is not current, the stream is closed
            // and null is returned.
            final InputStream stream = this.webWindow.context.getAssets().open(url);
            if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView) {
                return this.webWindow.webView.readStream(stream);
            }
            stream.close();
        }
        catch (IOException ex) {}
        return null;
    }

    @Override
    public void onBrowseModeChanged(final Object[] userargs, final boolean bWindowInFront) {
        // The background-window count is recorded before the ModelBrowser check, so it is counted
        // even when no ModelBrowser exists.
        if (!bWindowInFront) {
            StatManager.addCount(1, StatManager.STAT_BACKGROUND_WINDOW);
        }
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().reportBrowseMode();
        }
    }

    @Override
    public boolean navigateItems(final Vector items, final boolean prev) {
        boolean ret = false;
        // prev selects which webView method applies the items; nothing happens unless the webView
        // is current, and the result stays false.
        if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView) {
            if (prev) {
                this.webWindow.webView.applyPreviousItems(items);
            }
            else {
                this.webWindow.webView.applyNextItems(items);
            }
        }
        return ret;
    }

    @Override
    public boolean onProgressChanged(final int newProgress) {
        // An update below 99 is ignored when it is not positive, equals the old value or is
        // exactly one above it. With old 40, the values 40 and 41 are ignored while 42 and 39
        // pass; 99 or more is never ignored.
        final int oldProgress = this.webWindow.webView.getProgress();
        if ((newProgress <= 0 || newProgress == oldProgress || (newProgress <= oldProgress + 1 && newProgress >= oldProgress)) && newProgress < 99) {
            return false;
        }
        if (this.webWindow.webView != null) {
            this.webWindow.webView.setProgress(newProgress);
        }
        // Progress is posted only for a front window that is loading; when AppSettings exists, it
        // is also skipped if shouldSuppressProgress matches the page URL and title.
        if (this.webWindow.inFront && this.webWindow.loading && ModelBrowser.getInstance() != null) {
            if (AppSettings.getInstance() == null) {
                ModelBrowser.getInstance().sendMessage(22, newProgress, null);
            }
            else if (!AppSettings.getInstance().shouldSuppressProgress(this.webWindow.webView.getUrl(), this.webWindow.webView.getTitle())) {
                ModelBrowser.getInstance().sendMessage(22, newProgress, null);
            }
        }
        // At 99 or more, the page counts as finished.
        if (newProgress >= 99) {
            if (this.webWindow.webView != null) {
                this.webWindow.webView.postInvalidate();
            }
            // The loading flags are cleared only while loading is set, so a later report of 99 or
            // more does not post message 23 again; onLoadFinished runs only while a window switch
            // is under way.
            if (this.webWindow.loading) {
                this.webWindow.loadingStarted = false;
                this.webWindow.loading = false;
                if (this.webWindow.inFront && ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessageToHandler(23);
                    if (ModelBrowser.getInstance().windowSwitching) {
                        this.webWindow.onLoadFinished();
                    }
                }
            }
            // With no page title, a front window gets a fixed default title. Then a pending
            // refresh runs if canRefresh allows it; when no refresh is pending, drawing resumes. A
            // pending refresh that cannot run leaves drawing as it was.
            if (!this.webWindow.webView.hasTitle()) {
                if (this.webWindow.inFront && ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessage(21, "Nimbus Browser");
                }
                if (this.webWindow.webView.hasPendingRefresh() && this.webWindow.webView.canRefresh()) {
                    this.webWindow.webView.refreshPage();
                }
                else if (!this.webWindow.webView.hasPendingRefresh()) {
                    this.webWindow.drawSuspended = false;
                    this.webWindow.webView.setDrawEnabled(!this.webWindow.drawSuspended);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onReceivedError(final int errorCode) {
        boolean ret = false;
        // Posts the error only for the current webView, and then only when the code is positive
        // or, for zero and negative codes, when the window has no content. The result is false.
        if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView && ModelBrowser.getInstance() != null && (errorCode > 0 || !this.webWindow.hasContent())) {
            ModelBrowser.getInstance().sendMessage(13, errorCode);
        }
        return ret;
    }

    @Override
    public void setWindowTitle(final String title) {
        if (ModelBrowser.getInstance() != null && this.webWindow.inFront) {
            ModelBrowser.getInstance().sendMessage(21, title);
        }
    }

    @Override
    public void onPageDisplayed(final String url) {
        if (this.webWindow.inFront && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(127, url);
        }
    }

    @Override
    public void onPaymentResult(final String url) {
        // The whole parse sits inside a catch-all, so any failure, even one in the middle of
        // loading, ends it silently.
        if (url != null) {
            try {
                String partner = null;
                final int index = url.indexOf(MessageCodes.PARTNER_MARKER);
                if (-1 != index) {
                    // The partner value is the first quoted string after the marker
                    final String str = url.substring(index + MessageCodes.PARTNER_MARKER.length());
                    final int index2 = str.indexOf('\"');
                    if (-1 != index2) {
                        final String str2 = str.substring(index2 + 1);
                        final int index3 = str2.indexOf('\"');
                        // index3 >= 1 rejects an empty quoted value; e.g. text after the marker of
                        // ' "abc"' gives partner abc, while '""' leaves partner null.
                        if (index3 >= 1) {
                            partner = str2.substring(0, index3);
                        }
                        // Progress is reset to 0 and then 10 before the partner page loads, as in
                        // resetProgress.
                        if (this.webWindow.webView != null) {
                            ModelBrowser.getInstance().sendMessage(22, 0, null);
                        }
                        ModelBrowser.getInstance().sendMessage(22, 10, null);
                        this.webWindow.webView.prepareLoad();
                        this.webWindow.webView.loadUrl(MessageCodes.PARTNER_URL_PREFIX + partner, this.webWindow.windowTag);
                    }
                }
                final String resultStatus = this.webWindow.getParamValue(url, "resultStatus");
                final String memo = this.webWindow.getParamValue(url, "memo");
                String result = null;
                // The result key is looked up as "result " when that text occurs anywhere in url,
                // and otherwise as "result=".
                if (-1 != url.indexOf("result" + " ")) {
                    result = this.webWindow.getParamValue(url, "result" + " ");
                }
                else {
                    result = this.webWindow.getParamValue(url, "result" + "=");
                }
                // handlePaymentResult receives a null partner when no marker or no complete quoted
                // value was found.
                if (this.webWindow.webView != null) {
                    this.webWindow.webView.handlePaymentResult(resultStatus, memo, result, partner);
                }
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public void openInNewWindow(final String url) {
        if (ModelBrowser.getInstance() != null) {
            // The URL and this window's tag are packed in that order.
            final Object[] aData = new Object[] { url, this.webWindow.windowTag };
            ModelBrowser.getInstance().sendMessage(158, aData);
        }
    }

    @Override
    public void onSaveUrl(final String url) {
        if (ModelBrowser.getInstance() != null) {
            // The URL fills the first two slots and a fixed address fills the third.
            final String[] param = { url, url, "http://wap.browser.example" };
            ModelBrowser.getInstance().sendMessage(94, param);
        }
    }

    @Override
    public void onOperation(final int operation) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(85, operation);
        }
    }

    @Override
    public void setLoading(final boolean bLoadingWebView) {
        // The flag is stored before the post, and message 23 is posted only for a front window.
        this.webWindow.loading = bLoadingWebView;
        if (this.webWindow.inFront && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(23);
        }
    }

    @Override
    public void onPageIdle() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(86);
        }
    }

    @Override
    public void onPageBack() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(48);
        }
    }

    @Override
    public int getOrientation() {
        // Falls back to portrait when there is no webView or the call throws.
        try {
            if (this.webWindow.webView != null) {
                return this.webWindow.webView.getOrientation();
            }
        }
        catch (Exception ex) {}
        return MessageCodes.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onPageForward() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(167);
        }
    }

    @Override
    public void onScrollChanged(final int top) {
        // Sends the webView itself as the message object, with top as the argument.
        ModelBrowser.getInstance().sendMessage(106, top, this.webWindow.webView);
    }

    @Override
    public void clearHistoryItems(int clearCount) {
        // Scans from the start of the list and removes up to clearCount entries whose itemType is
        // 1, skipping all others; each removal lowers backForwardIndex by one. E.g. types [1, 0,
        // 1, 1] with clearCount 2 leave [0, 1] and the index two lower. A clearCount of zero or
        // less removes nothing.
        final Iterator iterator = this.webWindow.backForwardList.iterator();
        while (iterator.hasNext() && clearCount > 0) {
            final WindowUCWeb$BackForwardItem item = (WindowUCWeb$BackForwardItem) iterator.next();
            if (item.itemType != 1) {
                continue;
            }
            iterator.remove();
            --this.webWindow.backForwardIndex;
            --clearCount;
        }
    }

    @Override
    public void onTimeChanged(final int newTime) {
        if (this.webWindow.webView != null) {}
    }

    @Override
    public void onTimeSet(final int newTime) {
    }

    @Override
    public void refreshLoadingState() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(23);
        }
    }

    @Override
    public CacheListener loadBlankBitmap() {
        // Returns null unless the webView is current and a ModelBrowser exists.
        if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView && ModelBrowser.getInstance() != null) {
            return ModelBrowser.getInstance().loadBlankBitmap();
        }
        return null;
    }

    @Override
    public boolean onDownloadRequest(final String[] param) {
        boolean ret = false;
        // Needs more than four parameters; after posting, loading is cleared through
        // setLoading(false). The result is false in both cases.
        if (param.length > 4 && ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(26, param);
            this.setLoading(ret);
        }
        return ret;
    }

    @Override
    public void onStringEvent(final int type, final String url) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().reportScanResult(type, url);
        }
    }

    @Override
    public boolean openNewWindow() {
        boolean ret = false;
        // Returns true only when a ModelBrowser exists and its multi-window manager reports room
        // for another window.
        if (ModelBrowser.getInstance() != null && ModelBrowser.getInstance().getMultiWindowManager().canAddWindow()) {
            ModelBrowser.getInstance().sendMessageToHandler(52);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean invalidatePage() {
        boolean ret = false;
        // Invalidates only while the webView is current; the result stays false.
        if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView) {
            this.webWindow.webView.postInvalidate();
        }
        return ret;
    }

    @Override
    public int getPageWidth() {
        // Returns 0 when there is no webView; getPageHeight does the same.
        if (this.webWindow.webView != null) {
            return this.webWindow.webView.getContentWidth();
        }
        return 0;
    }

    @Override
    public int getPageHeight() {
        if (this.webWindow.webView != null) {
            return this.webWindow.webView.getContentHeight();
        }
        return 0;
    }

    @Override
    public void onReloadRequest() {
        ModelBrowser.getInstance().sendMessageToHandler(131);
    }

    @Override
    public boolean showInputBox(final Object[] args) {
        boolean ret = false;
        // Needs at least 11 arguments in fixed positions: 0 to 3 are x, y, width and height; 4 is
        // single; 5 is text; 6 is text size; 7 is a Boolean password flag; 8 is an Integer max
        // length; 9 and 10 are the background and text colors.
        if (this.webWindow.webView != null && this.webWindow.currentView == this.webWindow.webView && args != null && args.length >= 11 && ModelBrowser.getInstance() != null) {
            // y is parsed as an int and written back as a string, so a non-numeric y throws
            // NumberFormatException; positions 7 and 8 must hold a boxed Boolean and Integer or
            // the casts throw.
            final int baseY = Integer.parseInt(args[1].toString());
            final Bundle bundle = new Bundle();
            bundle.putString("x", args[0].toString());
            bundle.putString("y", String.valueOf(baseY));
            bundle.putString("width", args[2].toString());
            bundle.putString("height", args[3].toString());
            bundle.putString("single", args[4].toString());
            bundle.putString("text", args[5].toString());
            bundle.putString("textsize", args[6].toString());
            bundle.putBoolean("password", (Boolean)args[7]);
            bundle.putInt("maxlength", (Integer)args[8]);
            bundle.putString("backgroundColor", args[9].toString());
            bundle.putString("textColor", args[10].toString());
            ModelBrowser.getInstance().sendMessage(36, bundle);
            // Marks the input as showing so that hideInputBox later posts its hide message; the
            // result stays false.
            this.webWindow.inputShowing = true;
        }
        return ret;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        boolean ret = false;
        if (ModelBrowser.getInstance() != null) {
            // Prefixes the URL with "InLink:" before posting it; the result is false.
            url = "InLink:" + url;
            ModelBrowser.getInstance().sendMessage(11, url);
        }
        return ret;
    }

    @Override
    public boolean onShowFindRequest() {
        boolean ret = false;
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(49);
        }
        return ret;
    }

    @Override
    public boolean onShowShareRequest() {
        boolean ret = false;
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(54);
        }
        return ret;
    }

    @Override
    public CacheListener loadCameraImage() {
        CacheListener listener = null;
        try {
            listener = CacheListener.fromResource(this.webWindow.context.getResources(), com.browser.R.drawable.camera);
        }
        catch (Exception ex) {}
        return listener;
    }

    @Override
    public void onFirstPaint() {
        // Drawing resumes only when it was suspended, the webView is the current view, and no
        // window switch is under way, or there is no ModelBrowser. The page is then invalidated
        // and reported as displayed, which posts message 127 only when the window is in front and
        // a ModelBrowser exists.
        if (this.webWindow.drawSuspended && this.webWindow.currentView == this.webWindow.webView && (ModelBrowser.getInstance() == null || !ModelBrowser.getInstance().windowSwitching)) {
            this.webWindow.drawSuspended = false;
            this.webWindow.webView.setDrawEnabled(!this.webWindow.drawSuspended);
            this.webWindow.webView.postInvalidate();
            this.onPageDisplayed(this.webWindow.webView.getUrl());
        }
        // These two calls run on every first paint, whether or not drawing resumed: the cache
        // listener is cleared and pending jobs run.
        AppSettings.getInstance().setCacheListener(null);
        JobManager.getInstance().runPending();
    }

    @Override
    public void suspendPage() {
        // Exceptions from suspend are swallowed.
        try {
            if (this.webWindow.webView != null) {
                this.webWindow.webView.suspend();
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public void onPageResumed() {
        if (this.webWindow.webView != null) {
            this.webWindow.webView.resumePage();
        }
    }

    @Override
    public void postData(final Object[] aData) {
        if (ModelBrowser.getInstance() != null) {
            // Same message as postWindowData, with the front flag fixed at 0.
            ModelBrowser.getInstance().sendMessage(160, 0, aData);
        }
    }

    @Override
    public void onUrlEvent(final String url, final int type) {
        if (ModelBrowser.getInstance() != null) {
            // type becomes the message argument and url the message object.
            ModelBrowser.getInstance().sendMessage(166, type, url);
        }
    }

    @Override
    public boolean onDataReceived(final Object data) {
        boolean ret = false;
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(72, data);
        }
        return ret;
    }

    @Override
    public void updateProgressBar(final int value, final int total) {
        // value and total travel as a two-element array in that order.
        final int[] param = { value, total };
        ModelBrowser.getInstance().sendMessage(157, param);
    }
}
