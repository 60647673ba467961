package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.browser.R;
import common.MessageCodes;
import common.engine.page.cache.CacheListener;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.core.UploadTask;
import com.uc.display.mask.ScreenMask;
import com.uc.jcore.JobManager;
import com.uc.plugin.ThemeSwitcher;
import com.uc.theme.ThemeManager;

public final class ModelBrowser
{
    ActivityBrowser activity;
    WindowUCWeb currentWindow;
    View currentView;
    final Handler mHandler;
    ViewWebSchMainPage webSchMainPage;
    
    ViewMainpage mainPage;
    private RelativeLayout contentContainer;
    RelativeLayout browserLayout;
    private WebViewSafePopup safePopup;
    ViewCloseRefreshTimer closeRefreshTimer;
    ViewZoomControls zoomControls;
    ViewControlBarFullScreen fullScreenBar;
    private boolean activityReady;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    private TextView titleText;
    private boolean wifiConnected;
    private boolean pausedForWifi;
    private boolean autoFullScreen;
    private String lastTitle;
    ViewReadingPageTail readingPageTail;
    private int lastIndex;
    private RelativeLayout.LayoutParams buttonParams;
    MenuDialog menuDialog;
    private MultiWindowDialogEx multiWindowDialog;
    int pendingFlag;
    private ImageView nightOverlay;
    private RelativeLayout controlBarLayout;
    private boolean dialogDeferred;
    private Dialog deferredDialog;
    private SettingsObserver downloadCallback;
    private String lastLoadedUrl;
    int uploadChoice = 0;
    private Activity hostActivity;
    
    /**
     * The initial selection is item 3 for disk files and item 2 otherwise, drawn from the matching
     * string array.
     */
    public void showUploadDialog(final int focusIndex, final String filepath, final boolean bDiskFile) {
        final UCAlertDialog$Builder dialog = new UCAlertDialog$Builder(this.activity);
        if (bDiskFile) {
            this.uploadChoice = 3;
        }
        else {
            this.uploadChoice = 2;
        }
        dialog.setTitle(R.string.dialog_title_upload);
        dialog.setSingleChoiceItems(bDiskFile ? R.array.mdisk_upload : R.array.camera_upload, this.uploadChoice, new ModelBrowser$48(this));
        dialog.setPositiveButton(R.string.alert_dialog_ok, new ModelBrowser$49(this, bDiskFile, focusIndex, filepath));
        dialog.setNegativeButton(R.string.alert_dialog_cancel, new ModelBrowser$50(this));
        dialog.create().show();
    }
    
    public void setActivity(final Activity activity2) {
        this.hostActivity = activity2;
    }
    
    protected void updateUploadProgress(final UploadTask uploadTask) {
        // While pendingFlag is 2, the next updateProgress call does not draw page progress. At 100
        // or more it clears the upload info and restores the title, and it resets the flag to 0
        // either way.
        this.pendingFlag = 2;
        final String string = this.activity.getString(R.string.fileupload);
        final String filePath = uploadTask.filePath;
        // The file name is the text after the last occurrence of char 47, or the whole path when
        // none is found.
        int nameStart = filePath.lastIndexOf(47);
        if (nameStart < 0) {
            nameStart = 0;
        }
        else {
            ++nameStart;
        }
        final String lastTitle = string + "   " + filePath.substring(nameStart, filePath.length());
        final String sizeText = " (" + AppSettings.formatSize(uploadTask.uploadedBytes) + "/" + AppSettings.formatSize(uploadTask.totalBytes) + ")";
        this.lastTitle = lastTitle + sizeText;
        // The first 20 percent of the bar is taken before the upload starts
        final int progress = (int)(80L * uploadTask.uploadedBytes / uploadTask.totalBytes) + 20;
        // Worked example for the upload bar: 500 of 1000 bytes gives 80 * 500 / 1000 + 20 = 60.
        // The 80L makes the product a long, so large byte counts do not overflow int. totalBytes
        // must be nonzero, or the long division throws ArithmeticException.
        if (progress > 0 && progress < 100) {
            if (this.progressBar.getVisibility() != 0) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
        else if (progress >= 100) {
            if (this.progressBar.getVisibility() == 0) {
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.progressBar2 != null && this.progressBar2.getVisibility() == 0) {
                this.progressBar2.setVisibility(View.GONE);
            }
        }
        this.progressBar.setProgress(progress);
        if (this.progressBar2 != null) {
            this.progressBar2.setProgress(progress);
        }
        // The single & evaluates the setting even when fullScreenBar is null. Upload text goes to
        // the overlay TextView only with the full-screen bar present and the titlebar_fullscreen
        // setting lacking "1"; otherwise it goes to the title.
        if ((this.fullScreenBar != null & !AppSettings.getInstance().getSettings().getValue("uc_pref_titlebar_fullscreen").contains("1"))) {
            if (this.titleText == null) {
                this.createUploadInfoView();
            }
            this.attachUploadInfo();
            this.titleText.setText(this.lastTitle);
            this.titleText.bringToFront();
        }
        else {
            this.setTitleText(this.lastTitle);
        }
        // When every byte is sent, the upload flag and info view are cleared and the window title
        // is restored.
        if (uploadTask.uploadedBytes == uploadTask.totalBytes) {
            this.pendingFlag = 0;
            this.removeUploadInfo();
            this.setTitleText(this.currentWindow.getTitle());
        }
    }
    
    public void showDownloadDialog(final ModelBrowser$DownloadDlgData downloadDlgData, final int dialogType) {
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.browser_dialog_upmsg, (ViewGroup)null);
        final TextView textView = (TextView)view.findViewById(R.id.browser_upmsg);
        textView.setTextColor(ThemeManager.getInstance().getColor(7));
        final UCAlertDialog$Builder dialog = new UCAlertDialog$Builder(this.activity);
        dialog.setTitle(downloadDlgData.title);
        dialog.setView(view);
        if (5 != dialogType && 7 != dialogType) {
            textView.setText(downloadDlgData.message);
        }
        else {
            final int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            // For dialog types 5 and 7, widths of 260..719 show the message as is, and other
            // widths add a trailing newline.
            if (width < 720 && width >= 260) {
                textView.setText(downloadDlgData.message);
            }
            else {
                textView.setText(downloadDlgData.message + "\n");
            }
        }
        // The button labels come from the url and savePath fields of the data, not from string
        // resources.
        dialog.setPositiveButton(downloadDlgData.url, new ModelBrowser$41(this, downloadDlgData));
        dialog.setNegativeButton(downloadDlgData.savePath, new ModelBrowser$42(this));
        // When dialogs are deferred, the dialog is built but not shown. A later call replaces the
        // one stored earlier.
        if (this.dialogDeferred) {
            this.deferredDialog = dialog.create();
            return;
        }
        dialog.create().show();
    }
    
    public void showYesNoDialog(final ModelBrowser$YesOrNoDlgData yesOrNoDlgData) {
        final UCAlertDialog$Builder dialog = new UCAlertDialog$Builder(this.activity);
        dialog.setTitle(yesOrNoDlgData.title).addMessage(yesOrNoDlgData.message);
        final ModelBrowser$43 onClickListener = new ModelBrowser$43(this, yesOrNoDlgData);
        dialog.setPositiveButton(R.string.dlg_button_ok, onClickListener);
        dialog.setNegativeButton(R.string.dlg_button_cancle, onClickListener);
        final Dialog create = dialog.create();
        // Cancelling by back key or outside touch presses no button, so it gets its own listener.
        create.setOnCancelListener(new ModelBrowser$44(this, yesOrNoDlgData));
        create.show();
    }
    
    protected void showCustomYesNoDialog(final ModelBrowser$YesOrNoDlgData yesOrNoDlgData, final String positiveText, final String negativeText) {
        final UCAlertDialog$Builder dialog = new UCAlertDialog$Builder(this.activity);
        dialog.setTitle(this.activity.getResources().getString(R.string.tip)).addMessage(yesOrNoDlgData.message);
        final ModelBrowser$3 onClickListener = new ModelBrowser$3(this, yesOrNoDlgData);
        // A null or empty label falls back to the default OK or cancel string.
        final String positiveLabel = positiveText != null && positiveText.length() != 0 ? positiveText
                : this.activity.getResources().getString(R.string.dlg_button_ok);
        final String negativeLabel = negativeText != null && negativeText.length() != 0 ? negativeText
                : this.activity.getResources().getString(R.string.dlg_button_cancle);
        dialog.setPositiveButton(positiveLabel, onClickListener);
        dialog.setNegativeButton(negativeLabel, onClickListener);
        final Dialog create = dialog.create();
        create.setOnCancelListener(new ModelBrowser$4(this, yesOrNoDlgData));
        create.show();
    }
    
    public void showSaveDialog(final ModelBrowser$YesOrNoDlgData yesOrNoDlgData, final boolean confirmOnly) {
        final UCAlertDialog$Builder dialog = new UCAlertDialog$Builder(this.activity);
        dialog.setTitle(yesOrNoDlgData.title).addMessage(yesOrNoDlgData.message);
        final ModelBrowser$45 onClickListener = new ModelBrowser$45(this, yesOrNoDlgData);
        // confirmOnly gives OK and cancel; otherwise save, auto-save and cancel share one
        // listener.
        if (!confirmOnly) {
            dialog.setPositiveButton(R.string.dlg_button_save, onClickListener);
            dialog.setNeutralButton(R.string.dlg_button_autosave, onClickListener);
            dialog.setNegativeButton(R.string.dlg_button_cancle, onClickListener);
        }
        else {
            dialog.setPositiveButton(R.string.dlg_button_ok, onClickListener);
            dialog.setNegativeButton(R.string.dlg_button_cancle, onClickListener);
        }
        final Dialog create = dialog.create();
        create.setOnCancelListener(new ModelBrowser$46(this, yesOrNoDlgData));
        create.show();
    }
    
    public void updateZoomControls(final ViewZoomControls$ZoomController zoomController, final int messageCode) {
        try {
            if (MessageCodes.ZOOM_SHOW == messageCode) {
                if (this.zoomControls == null) {
                    this.addZoomControls();
                }
                if (this.contentContainer != null && this.zoomControls != null) {
                    if (zoomController.isZoomEnabled()) {
                        this.zoomControls.setZoomLevel(zoomController.getZoomLevel());
                        this.zoomControls.setController(zoomController);
                        this.zoomControls.setVisibility(View.VISIBLE);
                        this.zoomControls.bringToFront();
                        // If the controls already have a parent, addView throws. The catch below
                        // swallows it, and the level, controller and visibility set above still
                        // hold.
                        this.contentContainer.addView((View)this.zoomControls);
                    }
                    else {
                        this.zoomControls.setVisibility(View.GONE);
                    }
                }
            }
            else if (this.zoomControls != null) {
                this.zoomControls.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {}
    }
    
    public void updateReadingTail(final WebViewJUC webViewJUC, final int distanceToEnd, final int state) {
        // Only the web view currently on screen drives the tail; calls from other windows are
        // ignored.
        if (this.currentView != null && webViewJUC == this.currentView) {
            // A negative lastIndex means the tail height has not been read yet. It is loaded once
            // from the theme dimension.
            if (this.lastIndex < 0) {
                this.lastIndex = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.reading_mode_tail_height);
            }
            // The tail appears only within lastIndex pixels of the page end, and never in state 4.
            if (distanceToEnd <= this.lastIndex && state != 4) {
                if (this.readingPageTail == null) {
                    this.readingPageTail = new ViewReadingPageTail(this.activity);
                    (this.buttonParams = new RelativeLayout.LayoutParams(-2, -2)).addRule(12);
                    this.buttonParams.addRule(14);
                    this.readingPageTail.setOnClickListener(new ModelBrowser$71(this));
                }
                // A view can have only one parent, so the tail is detached from any other
                // container before it is added here.
                if (this.readingPageTail.getParent() != this.contentContainer) {
                    if (this.readingPageTail.getParent() != null) {
                        ((ViewGroup)this.readingPageTail.getParent()).removeView((View)this.readingPageTail);
                    }
                    this.contentContainer.addView((View)this.readingPageTail, this.buttonParams);
                }
                this.readingPageTail.setVisibility(View.VISIBLE);
                this.readingPageTail.bringToFront();
                final int readingState = this.readingPageTail.type = webViewJUC.getReadingState();
                final boolean nightMode = "1".equals(AppSettings.getInstance().getSettings().getValue("uc_pref_night_mode"));
                this.readingPageTail.setTextColor(nightMode ? -12693929 : -10921639);
                final ThemeManager theme = ThemeManager.getInstance();
                switch (readingState) {
                    case 0: {
                        this.readingPageTail.setText(theme.getString(R.string.readingmode_tail_caching));
                        this.readingPageTail.setButtonBackground(theme.getDrawable(nightMode ? R.drawable.reading_stop_night : R.drawable.reading_stop));
                        this.readingPageTail.setButtonVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        this.readingPageTail.setText(theme.getString(R.string.readingmode_tail_pause));
                        this.readingPageTail.setButtonBackground(theme.getDrawable(nightMode ? R.drawable.reading_refresh_night : R.drawable.reading_refresh));
                        this.readingPageTail.setButtonVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        this.readingPageTail.setText(theme.getString(R.string.readingmode_tail_fail));
                        this.readingPageTail.setButtonBackground(theme.getDrawable(nightMode ? R.drawable.reading_refresh_night : R.drawable.reading_refresh));
                        this.readingPageTail.setButtonVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        this.readingPageTail.setText(theme.getString(R.string.readingmode_tail_end));
                        this.readingPageTail.setButtonVisibility(View.GONE);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // The tail fades in as the page end comes closer
                final int alpha = (int)(255.0 * (this.lastIndex - distanceToEnd) / this.lastIndex);
                // Worked example: with lastIndex 100 and distanceToEnd 25, alpha is 255 * 75 / 100
                // = 191. At distance 0 it reaches 255.
                this.readingPageTail.setAlpha(alpha);
            }
            else if (this.readingPageTail != null && this.readingPageTail.getVisibility() != 8) {
                this.readingPageTail.setVisibility(View.GONE);
                webViewJUC.onReadingTailHidden();
            }
        }
    }
    
    /**
     * Mode 2 makes windowUCWeb2 current, while windowUCWeb only gets its pending URL (or
     * "ext:openwindowbackground") handled. Any other mode makes windowUCWeb current. Mode 0 builds
     * a main page when no URL is pending.
     */
    void switchWindow(final WindowUCWeb windowUCWeb, final WindowUCWeb windowUCWeb2, final int switchMode) {
        if (this.mainPage != null) {
            if (switchMode == 2) {
                this.mainPage.setWindow(windowUCWeb2);
                this.mainPage.setNavigationState(windowUCWeb2.getNavigationState());
            }
            else {
                this.mainPage.setWindow(windowUCWeb);
                this.mainPage.setNavigationState(windowUCWeb.getNavigationState());
            }
        }
        if (this.multiWindowDialog != null && this.multiWindowDialog.isShowing()) {
            this.multiWindowDialog.dismiss();
        }
        if (windowUCWeb != null) {
            if (switchMode == 0) {
                final WebViewJUC currentWebView = this.getCurrentWebView();
                // In mode 0 a scaled page is rescaled before the switch.
                if (currentWebView != null && currentWebView.isScaled()) {
                    currentWebView.applyScale(currentWebView.getScaleFor(0.60723f));
                }
            }
            // The window being left stops rendering, except in mode 2 or when it is already the
            // current window.
            if (2 != switchMode && this.currentWindow != null && windowUCWeb != this.currentWindow) {
                final WebViewJUC previousWebView = this.currentWindow.getWebView();
                if (previousWebView != null) {
                    previousWebView.pauseRendering();
                }
            }
            View view;
            if (switchMode != 0 && 2 != switchMode) {
                view = windowUCWeb.getCurrentView();
                if (view != null && this.fullScreenBar != null) {
                    if (view.getClass() != WebViewZoom.class) {
                        this.setControlBarShown(0);
                    }
                    else {
                        this.setControlBarShown(1);
                    }
                }
            }
            else {
                if (this.fullScreenBar != null) {
                    windowUCWeb.setFullScreenMode(true);
                }
                if (2 == switchMode) {
                    // pendingUrl is cleared after handling, so the URL is loaded only once per
                    // window.
                    if (windowUCWeb.pendingUrl != null) {
                        this.handleUrl(windowUCWeb, windowUCWeb.pendingUrl);
                        windowUCWeb.pendingUrl = null;
                        view = null;
                    }
                    else {
                        this.handleUrl(windowUCWeb, "ext:openwindowbackground");
                        view = null;
                    }
                }
                else if (windowUCWeb.pendingUrl == null) {
                    view = windowUCWeb.createMainpage(this.activity, 1);
                }
                else {
                    // lastLoadedUrl is cleared before the pending URL is handled.
                    this.lastLoadedUrl = null;
                    view = this.handleUrl(windowUCWeb, windowUCWeb.pendingUrl);
                    windowUCWeb.pendingUrl = null;
                }
            }
            // In mode 2 the view comes from windowUCWeb2, replacing the null set above. If
            // windowUCWeb2 is null, view stays null and the current window is not replaced.
            if (2 == switchMode && windowUCWeb2 != null) {
                view = windowUCWeb2.getCurrentView();
                if (view != null && this.fullScreenBar != null) {
                    if (view.getClass() != WebViewZoom.class) {
                        this.setControlBarShown(0);
                    }
                    else {
                        this.setControlBarShown(1);
                    }
                }
                this.lastLoadedUrl = null;
            }
            // With no view, the current window and view stay as they were, but the pause and
            // notification steps below still run.
            if (view != null) {
                if (this.browserLayout != null) {
                    this.contentContainer.removeAllViews();
                    this.controlBarLayout.removeAllViews();
                }
                if (2 == switchMode) {
                    this.currentWindow = windowUCWeb2;
                    this.currentView = view;
                }
                else {
                    this.currentWindow = windowUCWeb;
                    this.currentView = view;
                }
                // The view is installed before focus, layout, overlay and scroll reset, since
                // those act on the attached view.
                this.setMainView(view, false);
                view.requestFocus();
                this.applyFullscreenLayout(view);
                this.attachOverlayView(this.currentView);
                this.resetScrollPosition(this.currentView);
                if (!this.activityReady) {
                    this.syncWindowState();
                }
                if (switchMode != 0) {
                    this.currentWindow.onActivated();
                }
                if (2 == switchMode && windowUCWeb2 != null) {
                    this.activity.setTitleText(windowUCWeb2.getTitle());
                }
                else if (1 == switchMode) {
                    this.activity.setTitleText(windowUCWeb.getTitle());
                    this.sendPageMessage(windowUCWeb.getUrl(), "open existed window");
                }
                else if (switchMode == 0) {
                    this.activity.setTitleText(this.activity.getString(R.string.app_name));
                }
                ViewMainBar.refreshAll();
                if (this.fullScreenBar != null) {
                    this.fullScreenBar.refresh();
                }
                // Page progress is redrawn only when switching in mode 1 to a window that is still
                // loading.
                if (true == this.currentWindow.isLoading() && 1 == switchMode) {
                    this.updateProgress(this.currentWindow.getProgress());
                }
                if (true == this.isReady()) {
                    if (this.closeRefreshTimer != null) {
                        this.closeRefreshTimer.setVisibility(View.VISIBLE);
                        this.closeRefreshTimer.bringToFront();
                        // addView throws if the timer already has a parent. The catch keeps the
                        // switch going.
                        try {
                            this.contentContainer.addView((View)this.closeRefreshTimer);
                        }
                        catch (Exception ex) {}
                    }
                    this.currentWindow.setRefreshTimerActive(true);
                }
            }
            this.pauseView();
            // Only mode 1 clears the cache listener and notifies the job manager.
            if (1 == switchMode) {
                AppSettings.getInstance().setCacheListener((CacheListener)null);
                JobManager.getInstance().notifyChanged();
            }
            // activityReady is cleared here, so message 101 and the zoom controls are sent and
            // added only once per ready state.
            if (this.activityReady) {
                this.activityReady = false;
                this.sendMessageToHandler(101);
                this.addZoomControls();
            }
            if (this.currentWindow != null) {
                this.currentWindow.onShown();
            }
        }
    }
    
    /**
     * enabled must not be null; unboxing in the if throws after the menu icon has been updated.
     */
    protected void setNovelMode(final Boolean enabled) {
        this.menuDialog.setNovelModeIcon(enabled);
        String value;
        if (enabled) {
            value = "1";
        }
        else {
            value = "0";
        }
        AppSettings.getInstance().getSettings().setValue("uc_pref_novel_mode", value);
    }
    
    void goBackOrForward(final Integer steps) {
        // A step of 1 requires canGoForward and -1 requires canGoBack; other step values pass
        // without a check. steps must not be null, or unboxing throws.
        if (this.currentWindow != null && (steps != 1 || this.currentWindow.canGoForward()) && (steps != -1 || this.currentWindow.canGoBack())) {
            this.switchView(this.currentWindow.stepHistory((int)steps), true);
            this.setTitleText(this.currentWindow.getTitle());
            this.sendPageMessage(null, "goBackOrForward");
            if (this.currentView != null && this.currentView instanceof WebViewJUC) {
                this.sendMessage(106, MessageCodes.HISTORY_NAVIGATED, (WebViewJUC)this.currentView);
                this.refreshLayout();
            }
            this.refreshProgressViews();
        }
    }
    
    public void runScript(final String script) {
        try {
            // Only an exact WebViewJUC runs the script. A null currentView throws inside the try
            // and is ignored.
            if (this.currentView.getClass() == WebViewJUC.class) {
                final WebViewJUC webViewJUC = (WebViewJUC)this.currentView;
                if (webViewJUC != null) {
                    webViewJUC.runScript(script);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    public void loadUrlWithBase(String string, final String data) {
        if (string != null && data != null && string != null && data != null) {
            string = string.trim();
            if (!string.endsWith("/")) {
                string += "/";
            }
            // Only exact class matches load; subclasses of these views are skipped.
            if (this.currentView.getClass() == ViewMainpage.class) {
                final WebViewJUC webView = ((ViewMainpage)this.currentView).getWebView();
                if (webView != null) {
                    webView.loadWithBaseUrl(string, data);
                }
            }
            else if (this.currentView.getClass() == WebViewJUC.class) {
                final WebViewJUC webViewJUC = (WebViewJUC)this.currentView;
                if (webViewJUC != null) {
                    webViewJUC.loadWithBaseUrl(string, data);
                }
            }
        }
    }
    
    public void showSafePopup(final boolean visible, final String message) {
        if (this.canShowSafePopup()) {
            this.safePopup.setMessage(message);
            this.safePopup.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    public int getBrowserHeight() {
        return (int)this.activity.getContentHeight();
    }
    
    public void updateLayout(final int mode) {
        if (this.webSchMainPage != null) {
            this.webSchMainPage.setMode(mode);
        }
        if (this.fullScreenBar != null) {
            this.fullScreenBar.relayout();
        }
    }
    
    /**
     * Action 1 shows the menu, and any other value hides it.
     */
    protected void updateMenuDialog(final int action) {
        if (this.menuDialog != null) {
            if (action == 1) {
                this.menuDialog.showMenu();
            }
            else {
                this.menuDialog.hide();
            }
        }
    }
    
    /**
     * Trigger 1 also copies the Wi-Fi state into autoFullScreen. Low-data mode is on only with
     * Wi-Fi connected and the wifi_mode setting containing "1".
     */
    public void updateWifiMode(final int trigger) {
        final boolean wasWifiConnected = this.wifiConnected;
        this.wifiConnected = this.isWifiConnected();
        if (trigger == 1) {
            this.autoFullScreen = this.wifiConnected;
        }
        final boolean contains = AppSettings.getInstance().getValue("uc_pref_wifi_mode").contains("1");
        if (this.wifiConnected && contains) {
            if (this.pausedForWifi) {
                this.stopWifiPause();
            }
            this.setLowDataMode(true);
        }
        else {
            this.setLowDataMode(false);
            // The download check runs only on the transition from connected to disconnected.
            if (!this.wifiConnected && wasWifiConnected) {
                this.pausedForWifi = this.onDownloadCheck();
            }
        }
    }
    
    public void notifyBrowser(final int code) {
        this.activity.notifyBrowser(code);
    }
    
    /**
     * The cache listener and snapshot are cleared before the main page is prepared. webSchMainPage
     * must be set whenever a current window exists.
     */
    void showMainPage(final int mode) {
        AppSettings.getInstance().setCacheListener((CacheListener)null);
        AppSettings.getInstance().setSnapshot((Picture)null);
        this.prepareMainPage();
        if (this.currentWindow != null) {
            final ViewMainpage mainpage = this.currentWindow.createMainpage(this.activity, mode);
            this.webSchMainPage.setMode(1);
            this.switchView(mainpage, true);
        }
    }
    
    public void updateProgress(final int progress) {
        // Values 201..300 only set pendingFlag to 1 and leave the bars alone. With the flag at 1
        // neither branch below runs, so page progress is ignored until something resets the flag
        // to 0.
        if (progress > 200 && progress <= 300) {
            this.pendingFlag = 1;
            final int offsetProgress = progress - 200;
        }
        else if (this.browserLayout != null) {
            this.progressBar = (ProgressBar)this.browserLayout.findViewById(R.id.title_progress);
            if (this.progressBar != null) {
                // This is 1 only when the full-screen bar exists and the titlebar_fullscreen
                // setting lacks "1". Only then does the second bar become visible.
                final int showSecondBar = (this.fullScreenBar != null ? 1 : 0)
                        & (!AppSettings.getInstance().getSettings().getValue("uc_pref_titlebar_fullscreen").contains("1") ? 1 : 0);
                if (this.pendingFlag == 2) {
                    if (progress >= 100) {
                        this.progressBar.setVisibility(View.GONE);
                        this.progressBar2.setVisibility(View.GONE);
                        this.lastTitle = null;
                        this.removeUploadInfo();
                        this.setTitleText(this.currentWindow.getTitle());
                    }
                    this.pendingFlag = 0;
                }
                else if (this.pendingFlag == 0) {
                    // Page progress ranges: 1..95 shows and fills the bars, 96..98 fills them and
                    // hides them, and 99 and up also restores the window title. Zero or negative
                    // values change nothing.
                    if (progress > 0 && progress < 96) {
                        if (this.progressBar.getVisibility() != 0) {
                            this.progressBar.setVisibility(View.VISIBLE);
                        }
                        if (showSecondBar != 0 && this.progressBar2.getVisibility() != 0) {
                            this.progressBar2.setVisibility(View.VISIBLE);
                        }
                        this.progressBar.setProgress(progress);
                        this.progressBar2.setProgress(progress);
                    }
                    else if (progress >= 96 && progress < 99) {
                        this.progressBar.setProgress(this.progressBar.getMax());
                        this.progressBar2.setProgress(this.progressBar2.getMax());
                        if (this.progressBar2.getVisibility() == 0) {
                            this.progressBar2.setVisibility(View.GONE);
                        }
                        if (this.progressBar.getVisibility() == 0) {
                            this.progressBar.setVisibility(View.GONE);
                        }
                    }
                    else if (progress >= 99) {
                        this.setTitleText(this.currentWindow.getTitle());
                        if (this.progressBar != null) {
                            this.progressBar.setProgress(this.progressBar.getMax());
                            if (this.progressBar.getVisibility() == 0) {
                                this.progressBar.setVisibility(View.GONE);
                            }
                        }
                        if (this.progressBar2 != null) {
                            this.progressBar2.setProgress(this.progressBar2.getMax());
                            if (this.progressBar2.getVisibility() == 0) {
                                this.progressBar2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }
    
    void onWindowChanged(final int windowIndex) {
    }
    
    /**
     * The message is taken from the shared pool and gets mHandler as its target when sent.
     */
    public void sendMessageToHandler(final int what) {
        this.mHandler.sendMessage(Message.obtain(null, what));
    }
    
    public void applyBrowserOption(final int option) {
        try {
            switch (option) {
                case 1: {
                    AppSettings.getInstance().runFirstOption();
                    break;
                }
                case 2: {
                    AppSettings.getInstance().runSecondOption();
                    break;
                }
                case 3: {
                    AppSettings.getInstance().runThirdOption();
                    break;
                }
                default: {
                    break;
                }
            }
            // The observer is added on every call, including unknown options.
            AppSettings.getInstance().addObserver(this.downloadCallback);
        }
        catch (Exception ex) {}
    }
    
    public void applyWindowState(final int state) {
        try {
            // State 1 enters full screen, 0 exits, and other values are ignored.
            if (1 == state) {
                this.enterFullScreen();
            }
            else if (state == 0) {
                this.exitFullScreen();
            }
        }
        catch (Exception ex) {}
    }
    
    String findCachedLinkInfo(final String url) {
        String lowerCase = null;
        if (url != null && url.length() != 0) {
            lowerCase = url.toLowerCase();
            if (lowerCase.contains("thunder://")) {
                lowerCase = "thunder://";
            }
            else if (lowerCase.contains("flashget://")) {
                lowerCase = "flashget://";
            }
            else if (lowerCase.contains("ftp://")) {
                lowerCase = "ftp://";
            }
            else if (lowerCase.contains("ed2k://")) {
                lowerCase = "ed2k://";
            }
            else {
                lowerCase = null;
            }
        }
        return lowerCase;
    }
    
    void onUrlChanged(final String url) {
    }
    
    public void showRefreshTimerDialog(final String initialValue) {
        final View inflate = LayoutInflater.from(this.activity).inflate(R.layout.refresh_timer, (ViewGroup)null);
        final EditText editText = (EditText)inflate.findViewById(R.id.intertimer);
        editText.setText((CharSequence)initialValue);
        // Input type 2 restricts the field to numeric input.
        editText.setInputType(2);
        new UCAlertDialog$Builder(this.activity).setTitle(R.string.pleaseinputintervaltimer).setView(inflate)
                .setPositiveButton(R.string.ok, new ModelBrowser$39(this, editText))
                .setNegativeButton(R.string.cancel, new ModelBrowser$38(this)).create().show();
    }
    
    /**
     * The value must parse as an int; anything else is swallowed with no change. 0 selects day,
     * and any other number selects night, but the tips appear only for exactly 1.
     */
    public void setNightMode(final String value) {
        if (value != null) {
            try {
                final int mode = Integer.parseInt(value);
                // The theme and the stored night_mode setting are only ever 0/1 or "0"/"1",
                // whatever number was passed.
                AppSettings.getInstance().getSettings().setTheme((mode == 0) ? 0 : 1);
                if (mode == 0) {
                    ActivityBrowser.applyDayStyle(this.activity, -1);
                    ThemeSwitcher.applyDayTheme();
                    if (this.mainPage != null) {
                        this.mainPage.contentView.getRenderer().setNightMode(false);
                        ScreenMask.setMaskColor(0);
                    }
                    AppSettings.getInstance().getSettings().setValue("uc_pref_night_mode", "0");
                    if (this.nightOverlay != null && this.nightOverlay.getVisibility() == View.VISIBLE) {
                        this.nightOverlay.getDrawable().setAlpha(255);
                    }
                }
                else {
                    ActivityBrowser.applyNightStyle(this.activity);
                    ThemeSwitcher.applyNightTheme();
                    if (this.mainPage != null) {
                        this.mainPage.contentView.getRenderer().setNightMode(true);
                        ScreenMask.setMaskColor(-1728053248);
                    }
                    AppSettings.getInstance().getSettings().setValue("uc_pref_night_mode", "1");
                    if (mode == 1) {
                        this.showNightModeTips();
                    }
                    if (this.nightOverlay != null && this.nightOverlay.getVisibility() == View.VISIBLE) {
                        this.nightOverlay.getDrawable().setAlpha(128);
                    }
                }
                this.refreshLayout();
                WebViewJUC webViewJUC = null;
                if (this.currentView != null) {
                    if (this.currentView.getClass() == ViewMainpage.class) {
                        webViewJUC = ((ViewMainpage)this.currentView).getWebView();
                    }
                    else if (this.currentView.getClass() == WebViewJUC.class) {
                        webViewJUC = (WebViewJUC)this.currentView;
                    }
                }
                if (webViewJUC != null) {
                    webViewJUC.postInvalidate();
                }
                if (this.menuDialog != null) {
                    this.menuDialog.updateNightModeItem(mode);
                }
                JobManager.getInstance().notifyChanged();
            }
            catch (Exception ex) {}
        }
    }
}
