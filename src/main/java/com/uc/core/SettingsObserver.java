/*
 * Defines every callback the core can send to a screen. Each body does nothing and returns false,
 * 0, null or portrait, so a listener extends the class and overrides only the hooks it needs. The
 * hooks are grouped into start-up, browser requests, the download list, the page, form-control
 * drawing and the navigation page. In this package, DownloadCore hands its observer to the
 * download list, calls invalidatePage after input, and calls onItemClicked when a task's button is
 * tapped.
 */
package com.uc.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import base.graphics.render.surface.CacheListener;

import com.uc.jcore.DrawContext;
import com.uc.jcore.ViewBounds;
import com.uc.plugin.Plugin;

import engine.MessageCodes;

import java.io.InputStream;
import java.util.Vector;

/**
 * Callbacks from the core (start-up controller, downloads, page engine) to the screen that listens.
 * Each hook answers neutrally here; a listener overrides the ones it handles.
 */
public class SettingsObserver {

    // start-up

    /** Progress of the start-up controller: below 99 in progress, 99 or more done, -1/-2/-4 network errors. */
    public boolean onStatus(int code) {
        // The default ignores every status code and answers false.
        return false;
    }

    public void onUpdate() {
    }

    public boolean canOpenBrowser() {
        // False by default, so nothing asks to open the browser unless an override allows it.
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public int getScreenWidth() {
        // The screen width here and the height below are 0 unless a listener overrides them.
        return 0;
    }

    public int getScreenHeight() {
        return 0;
    }

    public CacheListener[] getNaviIcons() {
        // No navigation icons are supplied by default.
        return null;
    }

    public byte[] readAsset(String name) {
        // Assets are unavailable by default: both loaders return null.
        return null;
    }

    public InputStream openAsset(String url) {
        return null;
    }

    // browser requests

    public void showAlert(String title, String msg) {
    }

    public void dismissAlert() {
    }

    public void showMessageBox(String text) {
    }

    /**
     * Shows nothing and returns false; kind, data and flag reach only an override.
     */
    public boolean showDialog(String title, String msg, int kind, Object data, boolean flag) {
        return false;
    }

    public void sendSms(String title, String msg) {
    }

    public void postData(Object data) {
    }

    public void postData(Object[] data) {
    }

    public void postObject(Object data) {
    }

    public void postWindowData(Object[] data, boolean inFront) {
    }

    public void notifyStateChanged() {
    }

    public void notifyReady() {
    }

    public void updateState() {
    }

    public void resetState() {
    }

    public void onDownloadUrl(String url) {
    }

    public boolean onDownloadRequest(String[] info) {
        // A download request is declined by default.
        return false;
    }

    public boolean requestOpenUrl(String url) {
        return false;
    }

    public boolean requestOpenInWindow(String url) {
        return false;
    }

    public void openInNewWindow(String url) {
    }

    public boolean openNewWindow() {
        return false;
    }

    public boolean shouldOverrideUrlLoading(String url) {
        // False by default, so a URL loads as normal unless a listener takes it over.
        return false;
    }

    public void reportFirstUrl(String url) {
    }

    public void onPageUrl(String url) {
    }

    public void scanMediaFile(String path) {
    }

    public boolean onProgress(int progress) {
        return false;
    }

    public void onNotice(int type, String text) {
    }

    public void onNoticeUpdate(int type, String text) {
    }

    public void sendEmptyNotice() {
    }

    public boolean isCameraAvailable() {
        return false;
    }

    public void requestGeoLocation(boolean savePicture, boolean transSSL) {
    }

    public void onRunPending() {
    }

    public void saveCDData() {
    }

    public boolean isDriftEditVisible() {
        return false;
    }

    public void onRequestClose() {
    }

    public void onCancel() {
    }

    // download list

    public SettingsObserver getChildObserver() {
        // No child observer by default.
        return null;
    }

    public void onDownloadFinished(String title, String message, String fileName, String filePath, int safeStatus) {
    }

    public void onSpaceNotEnough() {
    }

    public boolean onActiveChanged(boolean active) {
        return false;
    }

    public void onRequestRemove() {
    }

    public void onSelectionChanged(int id) {
    }

    public boolean onItemClicked(int index) {
        // DownloadCore calls this with the tapped task's action index; the default does nothing.
        return false;
    }

    public void onNoop() {
    }

    public void onUpdateControls() {
    }

    // page

    public boolean invalidatePage() {
        // DownloadCore calls this after each key move and touch and ignores the result; the
        // default does not repaint.
        return false;
    }

    public void requestRedraw() {
    }

    public boolean hideInputBox() {
        return false;
    }

    public boolean showInputBox(Object[] args) {
        return false;
    }

    public void onContentSettingsChanged() {
    }

    public void onRefreshPage() {
    }

    public void onReloadRequest() {
    }

    public boolean isWindowSwitching() {
        return false;
    }

    public boolean isWindowTypeActive() {
        return false;
    }

    public void onStopLoading() {
    }

    public void onPageAction() {
    }

    public void onRefreshState() {
    }

    public void refreshLoadingState() {
    }

    public void setLoading(boolean loading) {
    }

    public void resetProgress() {
    }

    public boolean onProgressChanged(int progress) {
        return false;
    }

    public void updateProgressBar(int value, int total) {
    }

    public boolean onReceivedError(int errorCode) {
        return false;
    }

    public boolean onReceivedTitle(String title) {
        return false;
    }

    public void onPageTitle(String title) {
    }

    public void setWindowTitle(String title) {
    }

    public void onPageDisplayed(String url) {
    }

    public void onFirstPaint() {
    }

    public void onPageIdle() {
    }

    public void onPageBack() {
    }

    public void onPageForward() {
    }

    public void onPageResumed() {
    }

    public void suspendPage() {
    }

    public void onHistoryStep() {
    }

    public void removeCurrentHistoryItem() {
    }

    public void clearHistoryItems(int count) {
    }

    public boolean navigateItems(Vector items, boolean previous) {
        // The raw Vector is passed through unread; the default moves nothing.
        return false;
    }

    public void onMenuRequest() {
    }

    public boolean onContextMenuRequest() {
        return false;
    }

    public void onNoticeRequest() {
    }

    public boolean onShowFindRequest() {
        return false;
    }

    public boolean onShowShareRequest() {
        return false;
    }

    public void onLayoutChanged() {
    }

    public void onFeatureCheck() {
    }

    public void setFeatureEnabled(boolean enable) {
    }

    public void onNightModeChanged(boolean night) {
    }

    public void onBrowseModeChanged(Object[] args, boolean inFront) {
    }

    public void onUploadTask(UploadTask task) {
    }

    public void onPluginCreated(Plugin plugin) {
    }

    public void onPluginLayout(Plugin plugin, int left, int top, int width, int height) {
    }

    public void showConfirmDialog(String url, String content, String encoding, DialogCallback callback) {
    }

    /**
     * Overloads onSelectionChanged(int): this one carries the start and end arrays and the view
     * bounds of a text selection, while the other carries a single id.
     */
    public void onSelectionChanged(int[] start, int[] end, ViewBounds bounds) {
    }

    public void onRulesReceived(byte[] rules) {
    }

    public void onPaymentResult(String url) {
    }

    public void onSaveUrl(String url) {
    }

    public void onOperation(int operation) {
    }

    public void onScrollChanged(int top) {
    }

    public void onTimeChanged(int time) {
    }

    public void onTimeSet(int time) {
    }

    public void onStringEvent(int type, String url) {
    }

    public void onUrlEvent(String url, int type) {
    }

    public boolean onDataReceived(Object data) {
        return false;
    }

    public int getOrientation() {
        // The one default that is not empty or zero: the orientation is reported as portrait.
        return MessageCodes.ORIENTATION_PORTRAIT;
    }

    public int getPageWidth() {
        // The page width and height below both default to 0.
        return 0;
    }

    public int getPageHeight() {
        return 0;
    }

    public CacheListener loadBlankBitmap() {
        return null;
    }

    public CacheListener loadCameraImage() {
        return null;
    }

    public CacheListener loadSafePopupImage() {
        return null;
    }

    // drawing of form controls

    public boolean drawTextField(int x, int y, int width, int height, int hoverState, String text, int textHeight,
            boolean autoReturn, Canvas canvas) {
        // Every form-control draw hook returns false and paints nothing, leaving the canvas
        // unchanged.
        return false;
    }

    public boolean drawComboBox(int x, int y, int width, int height, int frameWidth, boolean focused, Canvas canvas) {
        return false;
    }

    public boolean drawButton(int x, int y, int width, int height, int frameWidth, boolean focused, Canvas canvas) {
        return false;
    }

    public boolean drawSeparator(int x, int y, int width, int height, Canvas canvas) {
        return false;
    }

    public boolean drawEditFrame(int x, int y, int width, int height, boolean focused, Canvas canvas) {
        return false;
    }

    public boolean drawCheckBox(int x, int y, boolean check, boolean focused, Canvas canvas) {
        return false;
    }

    public boolean drawRadioButton(int x, int y, boolean check, boolean focused, Canvas canvas) {
        return false;
    }

    public boolean drawFocusRects(int[] rects, boolean enabled, Canvas canvas) {
        return false;
    }

    // navigation page

    public boolean drawSnapshot(Canvas canvas, int[] metrics) {
        // Snapshot and image drawing default to false, and the navigation heights further down
        // default to 0.
        return false;
    }

    public boolean drawImage(DrawContext g, int[] data, String name, int position, boolean isNavi, boolean isTitle,
            int x, int y, int align) {
        return false;
    }

    protected Bitmap createTextBitmap(int[] textLine, boolean isLight, boolean flag, String title, int style) {
        // Protected, so only subclasses and this package can provide a text bitmap; the default
        // gives none.
        return null;
    }

    public boolean onLinkClicked(String[] xywhUrl) {
        return false;
    }

    public void onLinkOpened(boolean create) {
    }

    public boolean onZoomIn() {
        return false;
    }

    public boolean onZoomOut() {
        return false;
    }

    public int getNaviHeight() {
        // The navigation height, bottom, channel item height and bar height all default to 0.
        return 0;
    }

    public int getNaviBottom() {
        return 0;
    }

    public int getChannelItemHeight() {
        return 0;
    }

    public int getBarHeight() {
        return 0;
    }

    public void onBackToMainPage() {
    }

    public boolean onUrlsReceived(Vector urls, boolean valid) {
        return false;
    }

    public void releaseNaviImage() {
    }

    public void syncView() {
    }

    public boolean isNaviActive() {
        return false;
    }

    public void onNaviUpdate() {
    }

    public boolean onMenuItem(int menuId) {
        // No menu item is handled by default.
        return false;
    }

    public boolean recordKey(String key) {
        // The default records no key and answers false.
        return false;
    }
}
