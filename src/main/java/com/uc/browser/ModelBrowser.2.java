package com.uc.browser;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.FileTypes;
import base.common.util.StatRecorder;

import com.uc.config.GlobalConfig;
import com.uc.device.DeviceInfo;
import com.uc.jcore.JobManager;
import com.uc.jcore.TrafficCounter;
import com.uc.model.AppSettings;
import com.uc.model.PreferenceStore;
import com.uc.model.SettingsObserver;
import com.uc.theme.ThemeManager;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public final class ModelBrowser {
    private static ModelBrowser instance = new ModelBrowser();
    public static int defaultMenuId = 7;
    private ProgressDialog progressDialog;
    ActivityBrowser hostActivity;
    ViewMainpage mainPage;
    MultiWindowManager multiWindowManager;
    WindowUCWeb currentWindow;
    View currentView;
    TitleBarLayout titleBarLayout;
    RelativeLayout browserLayout;
    ViewControlBarFullScreen fullScreenBar;
    ViewPageUpDownButton pageUpDownButton;
    ViewCloseRefreshTimer closeRefreshTimer;
    ViewZoomControls zoomControls;
    private ViewMainBar mainBar;
    private RelativeLayout controlBarLayout;
    private TextView titleTextView;
    private TextView clockView;
    private ProgressBar progressBar2;
    private RelativeLayout contentContainer;
    private TextView titleText;
    private View contentView;
    byte flagByte;
    private Dialog deferredDialog;
    private SettingsObserver downloadCallback;
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    private URLSearchBarManager searchBarManager;
    private WebViewSafePopup safePopup;

    private boolean showTitle = false;
    DriftEditTextForRelativeLayout driftEditText = null;
    int installCount;
    private int helpTipsCount;
    private boolean dialogDeferred;
    boolean clockVisible;
    boolean exiting = false;
    /**
     * A single shared MATCH_PARENT params object is reused for every page view added to
     * contentContainer.
     */
    private static final RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(-1, -1);

    private Dialog buildSharePanel(String[] strings) {
        UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(hostActivity);
        uCAlertDialog$Builder.setTitle(com.browser.R.string.download_confirm_title);
        // strings[3] fills the message, and the full array goes to the confirm handler.
        uCAlertDialog$Builder.addMessage(String.format(hostActivity.getString(com.browser.R.string.download_url_exists_confirm), strings[3]));
        uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.dlg_button_ok, new ModelBrowser$17(this, strings));
        uCAlertDialog$Builder.setNegativeButton(com.browser.R.string.dlg_button_cancle, new ModelBrowser$18(this));
        return uCAlertDialog$Builder.create();
    }

    private Dialog buildTipsDialog(String[] strings) {
        UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(hostActivity);
        uCAlertDialog$Builder.setTitle(com.browser.R.string.download_confirm_title);
        uCAlertDialog$Builder.addMessage(String.format(hostActivity.getString(com.browser.R.string.download_file_exists_confirm), strings[3]));
        uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.dlg_button_ok, new ModelBrowser$19(this, strings));
        uCAlertDialog$Builder.setNegativeButton(com.browser.R.string.dlg_button_cancle, new ModelBrowser$20(this));
        return uCAlertDialog$Builder.create();
    }

    /**
     * Byte values are integer-divided by 1024. For example 1572864 bytes prints as 1536K.
     */
    private String getMemoryInfoString() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) this.hostActivity.getSystemService("activity")).getMemoryInfo(info);
        return "Memory Info: available=" + (info.availMem / 1024) + "K threshold=" + (info.threshold / 1024) + "K";
    }

    /**
     * 1024 and 2048 are the window fullscreen and force-not-fullscreen flags, and mask 3072 covers
     * both. Setting one therefore always clears the other.
     */
    private void applyFullscreenLayout(View view) {
        boolean isFullscreenTitleBar = AppSettings.getInstance().getPreferences().getValue("sys_title_bar_fullscreen").contains("1");
        if (ActivityBrowser.fullScreen && !isFullscreenTitleBar) {
            this.hostActivity.getWindow().setFlags(1024, 3072);
        } else {
            this.hostActivity.getWindow().setFlags(2048, 3072);
        }
        // Apart from the window flags, nothing changes until the view, title text and clock views
        // exist.
        if (view != null && this.titleTextView != null && this.clockView != null) {
            if (this.fullScreenBar != null) {
                this.fullScreenBar.updatePopupVisibility();
            }
            boolean fullscreenTitleBar = AppSettings.getInstance().getPreferences().getValue("uc_pref_titlebar_fullscreen").contains("1");//title-fullscreen
            // The title bar is hidden on the home view, or when a fullscreen bar exists and the
            // title-fullscreen preference does not contain "1".
            if ((this.currentWindow != null && this.currentWindow.isHomeView(view)) || (this.fullScreenBar != null && !fullscreenTitleBar)) {
                this.titleBarLayout.setVisibility(8);//hide upper title-bar
                this.showTitle = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentContainer.getLayoutParams();
                // Rule 3 places content below the fullscreen progress bar while the title bar is
                // gone.
                layoutParams.addRule(3, com.browser.R.id.fullscreen_progress);
                this.contentContainer.setLayoutParams(layoutParams);
                if (this.currentWindow != null && this.currentWindow.isLoading()) {
                    this.updateProgress(this.currentWindow.getProgress());
                }
            } else {
                this.titleBarLayout.setVisibility(0);//show upper title-bar
                this.titleTextView.setVisibility(0);
                // The clock moves onto the title bar only in fullscreen with the system title-bar
                // preference off. Otherwise it is taken off.
                if (ActivityBrowser.fullScreen && !isFullscreenTitleBar) {
                    if (!this.clockVisible) {
                        this.showClockOnTitleBar();
                    }
                } else if (this.clockVisible) {
                    this.hideClockFromTitleBar();
                }
                this.progressBar2.setVisibility(8);
                this.showTitle = true;
                if (this.currentWindow != null && this.currentWindow.isLoading()) {
                    this.updateProgress(this.currentWindow.getProgress());
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentContainer.getLayoutParams();
                // Content is anchored below the title bar while the title bar is visible.
                layoutParams.addRule(3, com.browser.R.id.titlebar_layout);
                this.contentContainer.setLayoutParams(layoutParams);
            }
            this.updateLayoutState();
            if (this.currentWindow != null) {
                this.currentWindow.setTopOffset(0);
            }
        }
    }

    final void showUpdateMessage(String string) {
        View view = LayoutInflater.from(this.hostActivity).inflate(com.browser.R.layout.browser_dialog_upmsg, null);
        UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(this.hostActivity);
        uCAlertDialog$Builder.setTitle(com.browser.R.string.uptitle);
        uCAlertDialog$Builder.setView(view);
        TextView messageView = (TextView) view.findViewById(com.browser.R.id.browser_upmsg);
        messageView.setTextColor(ThemeManager.getInstance().getColor(7));
        // A null or empty message falls back to the default update text.
        if (string != null && string.length() != 0) {
            messageView.setText(string);
        } else {
            messageView.setText(com.browser.R.string.upmsg);
        }
        uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.ok, null);
        uCAlertDialog$Builder.create().show();
    }

    /**
     * Nulling the field lets this be called repeatedly without dismissing twice.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void createUploadInfoView() {
        this.titleText = new TextView(this.hostActivity);
        ThemeManager themeManager = ThemeManager.getInstance();
        this.titleText.setTextSize(themeManager.getDimension(com.browser.R.dimen.fullscreen_upload_info_textsize));
        this.titleText.setTextColor(-1);
        this.titleText.setBackgroundDrawable(themeManager.getDrawable(10209));
        this.titleText.setPadding(2, 0, 3, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(3, com.browser.R.id.fullscreen_progress);
        this.titleText.setLayoutParams(layoutParams);
        if (this.contentContainer != null) {
            this.contentContainer.addView(this.titleText);
        }
    }

    /**
     * titleText must be non-null, so createUploadInfoView must run first. If titleText sits under
     * another parent, it is moved into contentContainer.
     */
    private void attachUploadInfo() {
        if (this.titleText.getParent() == null && this.contentContainer != null) {
            this.contentContainer.addView(this.titleText);
        }
        if (this.contentContainer != null && this.contentContainer != this.titleText.getParent()) {
            ((ViewGroup) this.titleText.getParent()).removeView(this.titleText);
            this.contentContainer.addView(this.titleText);
        }
    }

    /**
     * This nulls titleText. createUploadInfoView must run again before attachUploadInfo.
     */
    private void removeUploadInfo() {
        if (this.titleText != null && this.contentContainer != null) {
            this.contentContainer.removeView(this.titleText);
            this.titleText = null;
        }
    }

    public static ModelBrowser getInstance() {
        return instance;
    }

    /**
     * Only this accessor is synchronized. After releaseInstance, getInstance returns null until
     * this recreates the instance.
     */
    public static synchronized ModelBrowser getOrCreateInstance() {
        if (instance == null) {
            instance = new ModelBrowser();
        }
        return instance;
    }

    /**
     * Clears the static reference so the next getOrCreateInstance builds a fresh object.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * installCount and helpTipsCount stay -1 on the first run, when the key is absent. Each later
     * run reads the stored value and then stores value+1. For example, run 1 stores 1 and leaves
     * -1, run 2 reads 1 and stores 2, and run 3 reads 2.
     */
    private void initInstallCounters() {
        this.installCount = -1;
        this.helpTipsCount = -1;
        SharedPreferences sp = this.hostActivity.getSharedPreferences("uc_install_prefname", 0);
        if (!sp.contains("uc_install_ex")) {
            sp.edit().putInt("uc_install_ex", 0x01).commit();
        } else {
            this.installCount = sp.getInt("uc_install_ex", 0);
            sp.edit().putInt("uc_install_ex", this.installCount + 1).commit();
        }
        if (!sp.contains("uc_help_tips")) {
            sp.edit().putInt("uc_help_tips", 0x01).commit();
        } else {
            this.helpTipsCount = sp.getInt("uc_help_tips", 0);
            sp.edit().putInt("uc_help_tips", this.helpTipsCount + 1).commit();
        }
        return;
    }

    private void initWebsiteSearchSchDialog() {
        this.schSearchDialog = new WebsiteSearchSchDialog(this.hostActivity);
        this.schSearchDialog.setSearchBarListener(this.searchBarManager.getSchListener());
    }

    private void initWebsiteSearchWebDialog() {
        this.webSearchDialog = new WebsiteSearchWebDialog(this.hostActivity);
        this.webSearchDialog.setSearchBarListener(this.searchBarManager.getWebListener());
    }

    private void showPopupAnimOffDialog() {
        UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder((Context) this.hostActivity);
        uCAlertDialog$Builder.setTitle(com.browser.R.string.dialog_title_popup_anim_off);
        uCAlertDialog$Builder.setMessage(com.browser.R.string.dialog_msg_popup_anim_off);
        uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.dialog_button_popup_anim_off, new ModelBrowser$9(this));
        uCAlertDialog$Builder.setNegativeButton(com.browser.R.string.cancel, new ModelBrowser$10(this));
        uCAlertDialog$Builder.create().show();
    }

    private void showBoostCacheDialog() {
        UCAlertDialog$Builder uc_alertDialog = new UCAlertDialog$Builder((Context) this.hostActivity, true);
        uc_alertDialog.setTitle("boost cache setting");
        ViewGroup ll = new LinearLayout(this.hostActivity);
        EditText editText = new EditText(this.hostActivity);
        editText.setText(JobManager.boostCacheRate + "");
        TextView errorMsg = new TextView(this.hostActivity);
        errorMsg.setText("val mus be >0&&<=1");
        ll.addView(errorMsg);
        Button button = new Button(this.hostActivity);
        button.setText("BOOM!");
        ll.addView(editText);
        ll.addView(button);
        uc_alertDialog.setView(ll);
        // The dialog is created before the listener is set, so the click handler can hold a
        // reference to it.
        Dialog dialog = uc_alertDialog.create();
        button.setOnClickListener(new ModelBrowser$2(this, editText, dialog));
        if (dialog != null) {
            dialog.show();
        }
    }

    private void initBrowserViews(Context context) {
        WebsiteSearchSchDialog websiteSearchDialog = new WebsiteSearchSchDialog(context);
        websiteSearchDialog.initView();
        websiteSearchDialog.setSearchBarListener(new ModelBrowser$7(this, context, websiteSearchDialog));
        websiteSearchDialog.showAndReset("");
    }

    /**
     * Only WebViewJUC pages get the page up/down button. It is created lazily, added once, and its
     * visibility follows the page's setting.
     */
    private void attachOverlayView(View view) {
        if (view instanceof WebViewJUC) {
            WebViewJUC webView = (WebViewJUC) view;
            if (this.pageUpDownButton == null) {
                this.createPageUpDownButton();
            }
            if (this.pageUpDownButton.getParent() == null) {
                this.contentContainer.addView(this.pageUpDownButton);
            }
            this.pageUpDownButton.bringToFront();
            if (!webView.isPageButtonDisabled()) {
                this.pageUpDownButton.setVisibility(0);
            } else {
                this.pageUpDownButton.setVisibility(8);
            }
        }
    }

    /**
     * The main page replaces the whole activity content. Every other view goes into
     * contentContainer inside browserLayout.
     */
    private void switchView(View view, boolean showOverlay) {
        if (view != null) {
            this.handleMenuAction(Boolean.valueOf(false), 0);
            this.refreshLayout();
            if (view == this.mainPage) {
                if (this.contentContainer != null) {
                    this.contentContainer.removeView(this.currentView);
                }
                this.currentView = view;
                this.hostActivity.setContentView(this.mainPage);
                this.mainPage.onShow();
                this.sendMessageToHandler(23);
            } else {
                // Re-selecting the current view skips re-attachment, but the timer, zoom and
                // overlay resets below still run.
                if (this.currentView != view) {
                    try {
                        if (this.contentContainer == null) {
                            this.setMainView(view, true);
                        }
                        this.hostActivity.setContentView(this.browserLayout);
                        this.contentContainer.removeView(this.currentView);
                        this.currentView = view;
                        // Removing the view first keeps addView from throwing when the view is
                        // already a child of contentContainer.
                        this.contentContainer.removeView(view);
                        this.contentContainer.addView(view, searchParams);
                        // This must run after the new view is added, because it re-anchors
                        // contentContainer below the title bar or the progress bar.
                        applyFullscreenLayout(view);// after contentContainer reload,re-apply showHide titleBar
                        // Each remove-then-add below moves that child to the end of
                        // contentContainer, so it is drawn above the page view just added.
                        if (this.driftEditText != null) {
                            try {
                                this.contentContainer.removeView(this.driftEditText);
                                this.contentContainer.addView(this.driftEditText);
                            } catch (Exception ex) {
                            }
                        }
                        if (this.controlBarLayout != null) {
                            if (!ActivityBrowser.fullScreen) {
                                this.controlBarLayout.setVisibility(0);
                                this.controlBarLayout.removeView(this.mainBar);
                                this.controlBarLayout.addView(this.mainBar);
                            } else {
                                this.controlBarLayout.setVisibility(8);
                            }
                        }
                        if (this.pageUpDownButton != null) {
                            this.pageUpDownButton.setVisibility(8);
                            try {
                                this.contentContainer.removeView(this.pageUpDownButton);
                                this.contentContainer.addView(this.pageUpDownButton);
                            } catch (Exception ex) {
                            }
                            this.pageUpDownButton.bringToFront();
                        }
                        if (this.closeRefreshTimer != null) {
                            try {
                                this.contentContainer.removeView(this.closeRefreshTimer);
                                this.contentContainer.addView(this.closeRefreshTimer);
                            } catch (Exception ex) {
                            }
                        }
                        if (this.fullScreenBar != null) {
                            try {
                                this.contentContainer.removeView(this.fullScreenBar);
                                this.contentContainer.addView(this.fullScreenBar);
                            } catch (Exception ex) {
                            }
                        }
                        view.requestFocus();
                    } catch (Exception e) {
                    }
                    if (this.currentView instanceof WebViewZoom && this.safePopup != null) {
                        this.safePopup.setVisibility(8);
                    }
                }
                if (this.closeRefreshTimer != null) {
                    this.closeRefreshTimer.setVisibility(4);
                    if (this.currentWindow != null) {
                        this.currentWindow.setTimerVisible(false);
                    }
                }
                if (this.zoomControls != null) {
                    this.zoomControls.setVisibility(8);
                }
                if (showOverlay) {
                    this.attachOverlayView(view);
                }
                this.sendMessageToHandler(23);
                this.pauseView();
                boolean isHome = this.currentWindow.isHomeView(this.currentView);
                ViewMainBar.setHomeEnabled(isHome);
                if (this.fullScreenBar != null) {
                    this.fullScreenBar.setHomeEnabled(isHome);
                }
                if (this.currentView != null && this.currentView instanceof WebViewJUC) {
                    this.updateReadingTail(((WebViewJUC) this.currentView).getReadingTail(), 0);
                }
                this.updateTitleBar();
                JobManager.getInstance().notifyViewChanged();
            }
        }
    }

    /**
     * A malformed URI is silently ignored. Valid ones load with the "ext:readpage:" prefix only if
     * the source is allowed.
     */
    final void openReadPage(String string) {
        try {
            URI uri = new URI(string);
            if (!AppSettings.getInstance().canOpenSource(uri)) {
                Toast.makeText((Context) this.hostActivity, com.browser.R.string.open_source_error, 0).show();
            } else {
                this.loadUrl("ext:readpage:" + string);
            }
        } catch (URISyntaxException ex) {
        }
    }

    /**
     * A null URL returns 0 without querying settings.
     */
    public static int getUrlType(String url) {
        return url != null ? AppSettings.getInstance().queryUrlType(url) : 0;
    }

    /**
     * No active network, or a non-Wi-Fi one, returns false.
     */
    final boolean isWifiConnected() {
        NetworkInfo info = ((ConnectivityManager) this.hostActivity.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    final void clearCache(boolean clearAll) {
        if (this.multiWindowManager != null) {
            this.multiWindowManager.clearCache();
        }
        AppSettings.getInstance().clearCache(clearAll);
    }

    final void clearTrafficStat() {
        TrafficCounter.getInstance().clear();
        this.sendMessage(11, "ext:trafficstatpage");
        if (this.hostActivity != null) {
            Toast.makeText(this.hostActivity, this.hostActivity.getResources().getString(com.browser.R.string.uc_traffic_clear_data), 0).show();
        }
    }

    final void notifyWebView() {
        if (this.currentView != null && this.currentView instanceof WebViewJUC) {
            ((WebViewJUC) this.currentView).onNotify();
        }
    }

    /**
     * The main page has its own bar. Every other view uses the shared mainBar.
     */
    final void refreshControlBar() {
        (this.currentView instanceof ViewMainpage ? ((ViewMainpage) this.currentView).getMainBar() : this.mainBar).refreshBar();
    }

    /**
     * Showing the notice clears dialogDeferred. The dismiss listener receives this instance.
     */
    private Dialog showScreenNotice(Context context) {
        Dialog dialog = new ScreenNoticeDialog(context);
        dialog.show();
        this.dialogDeferred = false;
        dialog.setOnDismissListener(new ModelBrowser$21(this));
        return dialog;
    }

    final Dialog createShortcutDialog(Context context) {
        UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(context);
        uCAlertDialog$Builder.setTitle(context.getString(com.browser.R.string.dialog_title_createshortcut));
        uCAlertDialog$Builder.addMessage(context.getString(com.browser.R.string.dialog_msg_createshortcut));
        uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.alert_dialog_ok, new ModelBrowser$22(this));
        uCAlertDialog$Builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$23(this));
        Dialog dialog = uCAlertDialog$Builder.create();
        dialog.setOnDismissListener(new ModelBrowser$24(this, context));
        return dialog;
    }

    /**
     * i==3 gets only a confirm button with no listener. Values 0 and 1 get a message plus go-now
     * and cancel buttons. Any other value gets go-now and cancel with no message.
     */
    private Dialog createScreenSizeDialog(Context context, int i) {
        UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(context);
        if (i == 0) {
            uCAlertDialog$Builder.addMessage(context.getString(com.browser.R.string.dialog_msg_tips_qvga));
        } else if (i == 1) {
            uCAlertDialog$Builder.addMessage(context.getString(com.browser.R.string.dialog_msg_tips_not_qvga));
        } else if (i == 3) {
            uCAlertDialog$Builder.addMessage(context.getString(com.browser.R.string.dialog_pad_tip));
        }
        if (i == 3) {
            uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.confirm, null);
        } else {
            uCAlertDialog$Builder.setPositiveButton(com.browser.R.string.gonow, new ModelBrowser$25(this));
        }
        if (i != 3) {
            uCAlertDialog$Builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, null);
        }
        Dialog uCAlertDialog = uCAlertDialog$Builder.create();
        uCAlertDialog.setOnDismissListener(new ModelBrowser$26(this, context));
        return uCAlertDialog;
    }

    /**
     * strings[3] may be rewritten in place, so the caller's array sees the resolved URL.
     */
    private void showDownloadDialog(String[] strings) {
        if (true == AppSettings.getInstance().getDownloadManager().containsUrl(strings[3])) {
            String string = AppSettings.getInstance().resolveUrl(strings[3]);
            if (string != null) {
                strings[3] = string;
            }
        }
        // With background download set to "1", the task is queued directly and no download screen
        // opens.
        if ("1".equals(AppSettings.getInstance().getSetting("uc_pref_download_in_background"))) {
            AppSettings.getInstance().setDownloadObserver(false, this.downloadCallback);
            AppSettings.getInstance().getDownloadManager().addTask(strings);
            return;
        }
        Intent intent = new Intent((Context) this.hostActivity, ActivityDownload.class);
        intent.putExtra("downloadinfo", strings);
        this.hostActivity.startActivity(intent);
    }

    /**
     * Returns true only when the download app setting is 1, neither strings[3] nor strings[0] has
     * file type 22, 24 or 25, and launchUcdl returns neither -4 nor (-8 without allowFallback).
     * Note that launchUcdl gets elements 0, 2, 1 in that order.
     */
    private boolean checkDownloadApp(String[] strings, boolean allowFallback) {
        boolean result = false;
        if (1 == GlobalConfig.getInstance().getDownloadApp()) {
            int tag = FileTypes.getType(strings[3]);
            if (!(tag == 22 || tag == 24 || tag == 25)) {
                tag = FileTypes.getType(strings[0]);
                if (!(tag == 22 || tag == 24 || tag == 25)) {
                    tag = this.launchUcdl(new String[]{strings[0], strings[2], strings[1]}, allowFallback);
                    // A -4 result turns the download app setting off both in GlobalConfig and in
                    // the saved preferences, then returns false.
                    if (-4 == tag) {
                        GlobalConfig config = GlobalConfig.getInstance();
                        config.setDownloadApp(0);
                        PreferenceStore prefs = AppSettings.getInstance().getPreferences();
                        prefs.putValue("uc_pref_download_app", String.valueOf(0));
                        prefs.save();
                        Toast.makeText(this.hostActivity, com.browser.R.string.download_app_changed_note, 1).show();
                    } else if (-8 != tag || allowFallback) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the text after colonIndex only when the character at colonIndex is a colon. For
     * example ("ext:foo", 3) gives "foo", ("ext:foo", 2) gives null and ("ext:", 3) gives "". A
     * negative index returns the whole text, and null or empty text returns null. An index past
     * the last character makes substring throw.
     */
    public static String substringAfterColon(String text, int colonIndex) {
        String result;
        if (text != null && text.length() != 0) {
            if (colonIndex < 0) {
                result = text;
            } else {
                String prefix = text.substring(0, colonIndex + 1);
                result = prefix != null && prefix.length() >= 1 && prefix.lastIndexOf(":") == prefix.length() - 1
                        ? text.substring(colonIndex + 1) : null;
            }
        } else {
            result = null;
        }
        return result;
    }

    final void showStartupDialog() {
        int width = this.hostActivity.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.hostActivity.getWindowManager().getDefaultDisplay().getHeight();
        boolean is2dPlus;
        try {
            // Any Throwable from the device query counts as a low-level device. defaultMenuId is
            // public and mutable, and it is the threshold used here.
            is2dPlus = DeviceInfo.getDeviceLevel() >= defaultMenuId;
        } catch (Throwable th) {
            is2dPlus = false;
        }
        if (is2dPlus) {
            // installCount <= 0 is true on the first run (-1) and also if 0 was ever stored.
            if (this.installCount <= 0) {
                this.createScreenSizeDialog(this.hostActivity, 3).show();
                this.dialogDeferred = true;
            }
        } else if (AppSettings.getProductId().equals("139") && width * height <= 96000) {
            this.createScreenSizeDialog(this.hostActivity, 0).show();
            this.dialogDeferred = true;
        } else if (!AppSettings.getProductId().equals("140") || width * height < 126800) {
            if (this.installCount <= 0) {
                this.createShortcutDialog(this.hostActivity).show();
                this.dialogDeferred = true;
            }
        } else {
            this.createScreenSizeDialog(this.hostActivity, 1).show();
            this.dialogDeferred = true;
        }
    }

    /**
     * The deferred dialog is cleared even when it is null, so it is shown at most once.
     */
    final void showPendingDialog() {
        if (this.deferredDialog != null) {
            this.deferredDialog.show();
        }
        this.deferredDialog = null;
    }

    /**
     * flagByte is 0 only for a ".png" extension and 1 otherwise. Unrecognised or missing
     * extensions are saved as shareImage.jpg. For example ".../b.png" gives shareImage.png with
     * flag 0, and ".../b.gif" gives shareImage.jpg with flag 1.
     */
    private Uri getShareImageUri() {
        Uri uri = null;

        this.flagByte = (byte) 1;
        String string = "shareImage.jpg";
        WebViewJUC webViewJUC = (WebViewJUC) this.currentView;
        // The exact-class check excludes subclasses of WebViewJUC. Any non-matching view returns a
        // null Uri.
        if (webViewJUC != null && this.currentView.getClass() == WebViewJUC.class) {
            String imageUrl = webViewJUC.getFocusImageUrl();
            if (imageUrl != null) {
                int dotIndex = imageUrl.lastIndexOf('.');
                int slashIndex = imageUrl.lastIndexOf('/');
                // The extension is taken only when the last dot comes after the last slash and
                // that slash is not at index 0. A trailing dot gives an empty extension, which
                // falls back to jpg.
                if (slashIndex <= 0 || dotIndex <= slashIndex || dotIndex >= imageUrl.length()) {
                    this.flagByte = (byte) 1;
                    string = "shareImage.jpg";
                } else {
                    String substring = new String(imageUrl.substring(dotIndex + 1, imageUrl.length()));
                    if ("jpg".equalsIgnoreCase(substring) || "jpeg".equalsIgnoreCase(substring) || "jpe".equalsIgnoreCase(substring) || "jfif".equalsIgnoreCase(substring)) {
                        this.flagByte = (byte) 1;
                        string = "shareImage." + substring;
                    } else if ("png".equalsIgnoreCase(substring)) {
                        this.flagByte = (byte) 0;
                        string = "shareImage." + substring;
                    } else {
                        this.flagByte = (byte) 1;
                        string = "shareImage.jpg";
                    }
                }
            }
            String downloadPath = AppSettings.getInstance().getPreferences().getValue("uc_pref_download_path");
            File file = new File(downloadPath + "/Images/");
            try {
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A plain file occupying the Images path is deleted and replaced by a directory.
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
                File file2 = new File(downloadPath + "/Images/" + string);
                // Returns null if saving fails or if any exception is thrown along the way.
                if (webViewJUC.saveImage(file2, this.flagByte)) {
                    uri = Uri.fromFile(file2);
                }
            } catch (Exception e) {
            }
        }
        return uri;
    }

    /**
     * Window counts are refreshed after closing, so they reflect the remaining windows.
     */
    final void closeCurrentWindow2() {
        if (this.multiWindowManager != null) {
            this.multiWindowManager.closeWindow(this.multiWindowManager.getCurrentIndex());
            ViewMainBar.updateWindowCount();
            if (this.fullScreenBar != null) {
                this.fullScreenBar.updateWindowCount();
            }
            this.sendPageMessage(this.multiWindowManager.getCurrentWindow().getUrl(), "closeCurrentWindow()");
        }
    }

    /**
     * Only hides when contentView is attached. contentView must be non-null.
     */
    final void hideOverlayView() {
        if (this.contentView.getParent() == null) {
            return;
        }
        this.contentView.setVisibility(8);
    }

    private void updateLayoutState() {
    }

    /**
     * currentWindow must be non-null here.
     */
    final void updateNavigationState() {
        ViewMainBar.setLoading(this.currentWindow.isLoading());
        ViewMainBar.setForwardEnabled(this.canGoForward());
        if (this.fullScreenBar != null) {
            this.fullScreenBar.updateBackButton(this.canGoBack(), this.isWindowReady());
            this.fullScreenBar.setForwardEnabled(this.canGoForward());
        }
    }

    final void syncWindowState() {
        if (this.currentWindow != null) {
            boolean loading = this.currentWindow.isLoading();
            this.updateNavigationState();
            ViewMainBar.setLoading(loading);
            // When loading has finished, the progress is forced to 100 so no partial bar remains.
            if (!loading) {
                this.updateProgress(100);
            }
            if (this.fullScreenBar != null) {
                this.fullScreenBar.setLoading(loading);
            }
            boolean isHome = this.currentWindow.isHomeView(this.currentWindow.getCurrentView());
            ViewMainBar.setHomeEnabled(isHome);
            if (this.fullScreenBar != null) {
                this.fullScreenBar.setHomeEnabled(isHome);
            }
        }
    }

    /**
     * Exactly one action is taken per call. Stop while loading, cancel a pending exit, go back one
     * step when the window is not ready, or navigate back.
     */
    final void handleBackOrStop() {
        if (this.currentWindow != null) {
            if (this.currentWindow.isLoading()) {
                if (true == this.isReady()) {
                    this.stopCurrentLoad();
                }
                this.currentWindow.stopLoading();
            } else if (this.exiting) {
                this.exiting = false;
                if (true == this.isReady()) {
                    this.stopCurrentLoad();
                }
                AppSettings.getInstance().stopLoading();
            } else if (!this.isWindowReady()) {
                this.goBackOrForward(Integer.valueOf(-1));
                StatRecorder.record(0, StatRecorder.BACK_EXIT);
            } else {
                this.navigateBack();
            }
        }
    }

    /**
     * Unlike handleBackOrStop, this stops loading and then also navigates back in the same call.
     */
    final void handleStopThenBack() {
        if (this.currentWindow != null) {
            if (this.currentWindow.isLoading()) {
                if (true == this.isReady()) {
                    this.stopCurrentLoad();
                }
                this.currentWindow.stopLoading();
            } else if (this.exiting) {
                this.exiting = false;
                if (true == this.isReady()) {
                    this.stopCurrentLoad();
                }
                AppSettings.getInstance().stopLoading();
            }
            if (!this.isWindowReady()) {
                this.goBackOrForward(Integer.valueOf(-1));
                StatRecorder.record(0, StatRecorder.BACK_EXIT);
            } else {
                this.navigateBack();
            }
        }
    }

    /**
     * Acts as a toggle. It refreshes when idle and stops when loading.
     */
    final void handleRefresh() {
        if (this.currentWindow != null) {
            if (!this.currentWindow.isLoading()) {
                this.currentWindow.refresh();
            } else {
                this.currentWindow.stopLoading();
            }
        }
    }
}
