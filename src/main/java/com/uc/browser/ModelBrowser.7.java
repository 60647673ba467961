package com.uc.browser;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.core.util.DeviceInfo;
import common.core.util.Stats;
import com.uc.app.AppListener;
import com.uc.app.AppSettings;
import com.uc.jcore.TrafficSaver;
import com.uc.theme.ThemeManager;

import java.io.File;

public final class ModelBrowser {
    private AppListener downloadCallback;

    View currentView;

    ViewMainpage mainPage;

    ActivityBrowser activity;

    WindowUCWeb currentWindow;
    MultiWindowManager multiWindowManager;
    private long lastFileChooseTime;
    PowerManager.WakeLock wakeLock;
    int homeShowCount;
    ViewControlBarFullScreen fullScreenBar;

    private RelativeLayout contentContainer;
    TitleBarLayout titleBarLayout;
    private ViewMainBar mainBar;
    private RelativeLayout.LayoutParams fullScreenParams;
    private RelativeLayout controlBarLayout;
    private ThemeManager config;

    private WebsiteSearchSchDialog schSearchDialog;

    private WebsiteSearchWebDialog webSearchDialog;

    MenuDialog menuDialog;
    ViewZoomControls zoomControls;
    private ModelBrowser$QuitThread quitThread;

    DriftEditTextForRelativeLayout driftEditText = null;
    boolean exiting = false;
    int uploadChoice = 0;
    private boolean activityReady;
    int installCount;
    private int helpTipsCount;
    private int maxFileLength;
    private String fileType;
    private int defaultTimeout = 20;

    /**
     * Records one stat for modes 1 to 6; any other mode records nothing.
     */
    public void reportBrowseMode() {
        switch (common.settings.BrowseMode.getMode()) {
            case 1:
                Stats.record(1, Stats.STAT_BROWSE_MODE_1);
                break;
            case 2:
                Stats.record(1, Stats.STAT_BROWSE_MODE_2);
                break;
            case 3:
                Stats.record(1, Stats.STAT_BROWSE_MODE_3);
                break;
            case 4:
                Stats.record(1, Stats.STAT_BROWSE_MODE_4);
                break;
            case 5:
                Stats.record(1, Stats.STAT_BROWSE_MODE_5);
                break;
            case 6:
                Stats.record(1, Stats.STAT_BROWSE_MODE_6);
            default:
                break;
        }
    }

    public void stopBrowsing() {
        this.exiting = true;
        AppSettings.getInstance().stopAll();
        AppSettings.getInstance().registerListener(this.downloadCallback);
    }

    public void showRtspUnsupportedDialog() {
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity);
        builder.setTitle(com.browser.R.string.uptitle);
        builder.addMessage(ThemeManager.getInstance().getString(com.browser.R.string.dialog_play_not_support_rtsp));
        builder.setPositiveButton(com.browser.R.string.ok, new ModelBrowser$40(this));
        builder.setNegativeButton(com.browser.R.string.cancel, null);
        builder.show();
    }

    public String getViewUrl() {
        if ((this.currentView instanceof WebViewZoom)) {
            return ((WebViewZoom) this.currentView).getUrl();
        }
        return null;
    }

    public boolean isMultiWindowMode() {
        return false;
    }

    /**
     * Initialisation order: data before config, and the download listener is registered before
     * services and background tasks start. Any exception ends the whole block silently, so the
     * steps after the failing one do not run.
     */
    public void initBrowser() {
        try {
            AppSettings.getInstance().initData();
            AppSettings.getInstance().initConfig();
            AppSettings.getInstance().registerListener(this.downloadCallback);
            if (ActivityUpdate.updated) {
                AppSettings.getInstance().onUpdateFinished();
            }
            this.defaultTimeout = ((int) this.activity.getResources().getDimension(com.browser.R.dimen.progressbar_height));

            DeviceInfo.init(this.activity);

            PowerManager pm = (PowerManager) this.activity.getSystemService("power");
            // The previous lock is released before the field is overwritten, since once the
            // reference is replaced it can no longer be released.
            releaseWakeLock();
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU awake but not the
            // screen.
            this.wakeLock = pm.newWakeLock(1, "UCBrowser");

            ModelBrowser browser = getInstance();

            // A count of zero or below sends 110, but only exactly zero also sends 151 and 168
            // further down.
            if (this.helpTipsCount <= 0) {
                browser.sendMessageToHandler(110);
            }

            if (this.installCount <= 2) {
                browser.sendMessageToHandler(50);
            }

            browser.sendMessage(90, Integer.valueOf(1));

            AppSettings.getInstance().startServices();
            AppSettings.getInstance().startBackgroundTasks();

            if (this.helpTipsCount == 0) {
                browser.sendMessageToHandler(151);
                browser.sendMessageToHandler(168);
            }

            browser.sendMessageToHandler(161);
        } catch (Exception e) {
        }
    }

    /**
     * Compares exact classes, so a subclass of ViewMainpage or WebViewJUC yields null. getViewUrl
     * uses instanceof instead.
     */
    public WebViewJUC getCurrentWebView() {
        if (this.currentView == null) return null;
        if (this.currentView.getClass() == ViewMainpage.class) {
            return ((ViewMainpage) this.currentView).getWebView();
        }
        if (this.currentView.getClass() == WebViewJUC.class) {
            return (WebViewJUC) this.currentView;
        }
        return null;
    }

    public void restartWithNetworkCheck() {
        stopLoading();
        Bundle bundle = new Bundle();
        bundle.putString("networkcheck", "networkcheck");
        Intent intent = new Intent(this.activity, ActivityInitial.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        Stats.record(0, Stats.STAT_NETWORK_CHECK);
    }

    public void showUploadDialog() {
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity);
        // Index 1 is preselected every time the dialog opens.
        this.uploadChoice = 1;
        builder.setTitle(com.browser.R.string.dialog_title_upload);
        builder.setSingleChoiceItems(com.browser.R.array.camera_upload, this.uploadChoice, new ModelBrowser$51(this));
        builder.setPositiveButton(com.browser.R.string.alert_dialog_ok, new ModelBrowser$52(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$53(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    public String getCurrentTitle() {
        return this.currentWindow == null ? null : this.currentWindow.getTitle();
    }

    public String getPageUrl() {
        return this.currentWindow == null ? null : this.currentWindow.getUrl();
    }

    /**
     * -1 means no window, distinct from a progress of 0.
     */
    public int getPageProgress() {
        return this.currentWindow == null ? -1 : (int) this.currentWindow.getProgress();
    }

    public int getPageState() {
        return this.currentWindow == null ? -1 : this.currentWindow.getState();
    }

    public boolean isStarted() {
        return this.activityReady;
    }

    /**
     * Flags are cleared before the activity finishes so other code sees the quit in progress.
     * quitThread must be non-null.
     */
    protected void exitBrowser() {
        AppSettings.running = false;
        ActivityBrowser.quitting = true;
        if (this.menuDialog != null) {
            this.menuDialog.dismiss();
        }
        if (this.activity != null) {
            this.activity.finish();
        }
        // A thread can be started only once. isAlive is false both before start and after the
        // thread has ended.
        if (!this.quitThread.isAlive()) {
            this.quitThread.start();
        }
    }

    public void onPauseHook() {
    }

    public void showLandscapeLockDialog() {
        // Integer.valueOf throws NumberFormatException when the setting is missing or not a
        // number.
        int checkedItem = Integer.valueOf(AppSettings.getInstance().getSetting("uc_pref_auto_landscape_lock")).intValue();
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(com.browser.R.string.menu_land_state));
        builder.setSingleChoiceItems(this.activity.getResources().getStringArray(com.browser.R.array.pref_land_mode), checkedItem, new ModelBrowser$55(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$56(this));
        Dialog dialog = builder.create();
        if (dialog != null)
            dialog.show();
    }

    public void showBrowseModelDialog() {
        String key = AppSettings.getInstance().getPreferences().getSetting("uc_pref_browser_model");
        int checkedItem = 0;
        try {
            // A missing or non-numeric setting leaves the first item (0) checked.
            checkedItem = Integer.parseInt(key);
        } catch (Exception e) {
        }
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(com.browser.R.string.dialog_title_browse_model));
        builder.setSingleChoiceItems(this.activity.getResources().getStringArray(com.browser.R.array.browser_model), checkedItem, new ModelBrowser$57(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$58(this));
        Dialog dialog = builder.create();
        if (dialog != null)
            dialog.show();
    }

    public void addZoomControls() {
        if (this.zoomControls == null) {
            this.zoomControls = new ViewZoomControls(this.activity);
            // 8 is View.GONE; the controls start hidden.
            this.zoomControls.setVisibility(8);
        }
        try {
            if (this.contentContainer != null) {
                if (this.zoomControls != null) {
                    this.contentContainer.addView(this.zoomControls);
                    // Brought to front so they draw above content added to the container earlier.
                    this.zoomControls.bringToFront();
                }
            }
        } catch (Exception e) {
        }
    }

    public void restoreNormalScreen() {
        addBookmark(false);
    }

    public boolean isMenuHidden() {
        return this.menuDialog != null ? !this.menuDialog.getHidden() : false;
    }

    /**
     * Running downloads take precedence. Otherwise the "never_tips_exit" setting equal to "1"
     * shows the quit dialog, and any other value exits at once; the setting must not be null.
     */
    protected void handleQuitRequest() {
        if (AppSettings.getInstance().hasRunningDownloads())
            showQuitDownloadDialog();
        else if (AppSettings.getInstance().getSetting("never_tips_exit").equals("1"))
            showQuitDialog();
        else
            exitBrowser();
    }

    public void showQuitDialog() {
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity, true);
        builder.setTitle(this.activity.getResources().getString(com.browser.R.string.quit_tip));
        View view = this.activity.getLayoutInflater().inflate(com.browser.R.layout.quit_dialog, null);
        if (TrafficSaver.getInstance().hasSavings()) {
            TextView save = (TextView) view.findViewById(com.browser.R.id.msg2);
            save.setText(TrafficSaver.getInstance().getSavingsText());
        } else {
            // 8 is View.GONE. With the savings line hidden, the checkbox is anchored below the
            // message (rule 3 is RelativeLayout.BELOW) so no gap is left.
            view.findViewById(com.browser.R.id.ucsave).setVisibility(8);
            View view2 = view.findViewById(com.browser.R.id.clear_all);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view2.getLayoutParams();
            if (lParams != null)
                lParams.addRule(3, com.browser.R.id.msg);
        }
        TextView tv = (TextView) view.findViewById(com.browser.R.id.msg);
        tv.setTextColor(ThemeManager.getInstance().getColor(78));
        CheckBox clearCache = (CheckBox) view.findViewById(com.browser.R.id.clear_all);
        clearCache.setTextColor(ThemeManager.getInstance().getColor(78));
        // The clear-cache option starts unchecked every time the dialog opens.
        clearCache.setChecked(false);
        clearCache.setButtonDrawable(ThemeManager.getInstance().getDrawable(10230));
        clearCache.setOnCheckedChangeListener(new ModelBrowser$61(this));
        CheckBox tips = (CheckBox) view.findViewById(com.browser.R.id.dont_tips);
        tips.setTextColor(ThemeManager.getInstance().getColor(78));
        tips.setButtonDrawable(ThemeManager.getInstance().getDrawable(10230));
        builder.setView(view);
        builder.setPositiveButton(com.browser.R.string.ok, new ModelBrowser$62(this, clearCache, tips));
        builder.setNeutralButton(com.browser.R.string.cancel, new ModelBrowser$63(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    public void showQuitDownloadDialog() {
        UCAlertDialog$Builder builder = new UCAlertDialog$Builder(this.activity, true);
        builder.setTitle(com.browser.R.string.quit_tip);
        builder.setMessage(com.browser.R.string.quit_note_download);
        builder.setPositiveButton(com.browser.R.string.ok, new ModelBrowser$64(this));
        builder.setNeutralButton(com.browser.R.string.cancel, new ModelBrowser$65(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns null when the resource cannot be decoded or memory runs out; callers must handle
     * null.
     */
    public common.core.util.image.CacheListener loadBlankBitmap() {
        common.core.util.image.CacheListener blank = null;
        try {
            blank = common.core.util.image.CacheListener.fromResource(this.activity.getResources(), com.browser.R.drawable.blank);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return blank;
    }

    public void onSettingChanged(Object data) {
        try {
            // data must be an Integer, otherwise the ClassCastException is swallowed and nothing
            // changes. A web view gets the new mode, while a WebViewZoom only refreshes.
            int zoomType = ((Integer) data).intValue();
            WebViewJUC webView = getCurrentWebView();
            if (webView != null)
                webView.setZoomMode(zoomType);
            else if (this.currentView != null)
                if (this.currentView.getClass() == WebViewZoom.class)
                    ((WebViewZoom) this.currentView).refreshZoom();
        } catch (Exception e) {
        }
    }

    /**
     * A null url falls back to the current view's URL, and then to "" so formatUrl never receives
     * null.
     */
    protected void sendPageMessage(String url, String title) {
        if (url == null) {
            if (this.currentView != null && (this.currentView instanceof WebViewJUC)) {
                url = ((WebViewJUC) this.currentView).getUrl();
            } else if ((this.currentView instanceof WebViewZoom))
                url = ((WebViewZoom) this.currentView).getUrl();
        }
        if (url == null) {
            url = "";
        }
        url = AppSettings.getInstance().formatUrl(url);

        if (this.menuDialog != null) {
            this.menuDialog.setUrl(url);
        }
        if (this.fullScreenBar != null)
            this.fullScreenBar.setUrl(url);
    }

    /**
     * Any visible edit box is hidden first. If the request is incomplete, the method returns with
     * no box shown.
     */
    public void showEditTextBox(Object data) {
        if (data == null) return;
        try {
            hideDriftEditText();
            Bundle bundle = (Bundle) data;
            String scrollx = bundle.getString("x");
            String scrolly = bundle.getString("y");
            String innerwidth = bundle.getString("width");
            String innerheight = bundle.getString("height");
            String single = bundle.getString("single");
            String text = bundle.getString("text");
            String textsize = bundle.getString("textsize");
            String backgroundColor = bundle.getString("backgroundColor");
            String textColor = bundle.getString("textColor");
            boolean ispassword = bundle.getBoolean("password");
            // Bundle.getInt gives 0 when "maxlength" is absent.
            int maxLength = bundle.getInt("maxlength");
            // Position, size and "single" are required. Missing colour keys also abort, through
            // the NumberFormatException caught below.
            if ((scrollx == null) || (scrolly == null) ||
                    (innerwidth == null) || (innerheight == null) ||
                    (single == null)) {
                return;
            }
            int x = Integer.parseInt(scrollx);
            int y = Integer.parseInt(scrolly);
            int w = Integer.parseInt(innerwidth);
            int h = Integer.parseInt(innerheight);

            int i = Integer.parseInt(single);
            int bgColor = Integer.parseInt(backgroundColor);
            int textClr = Integer.parseInt(textColor);
            // Only "1" means single-line; any other number is multi-line.
            boolean isSingleLine = i == 1;

            // Text size is 16 when absent, and the app text size when present but not a number.
            int t = 16;
            if (textsize != null) {
                try {
                    t = Integer.parseInt(textsize);
                } catch (Exception ex) {
                    t = AppSettings.getInstance().getTextSize();
                }
            }

            // Exact class checks, so subclasses of these views never get the box.
            if ((this.currentView.getClass() == ViewMainpage.class) ||
                    (this.currentView.getClass() == WebViewJUC.class)) {
                if (this.driftEditText != null) {
                    this.driftEditText.configure(x, y, w, h, isSingleLine, t, text, 0, 2, ispassword, maxLength, bgColor, textClr);
                    bringOverlaysToFront();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * SENDTO with an smsto URI opens a messaging app with the number and body filled in; nothing
     * is sent from here.
     */
    public void sendSms(String number, String text) {
        Uri sendSmsTo = Uri.parse("smsto:" + number);
        Intent intent = new Intent("android.intent.action.SENDTO", sendSmsTo);
        intent.putExtra("sms_body", text);
        this.activity.startActivity(intent);
    }

    public void setWebAllowed(boolean b) {
        if (this.currentWindow != null)
            this.currentWindow.setWebAllowed(b);
    }

    /**
     * data holds [id Integer, maxLength Integer, type String, imagesOnly Boolean]. Anything
     * shorter is ignored, and other element types throw ClassCastException.
     */
    public void openFileChooser(Object object) {
        if (object == null) return;
        Object[] data = (Object[]) object;
        if (data.length < 4) return;
        int id = ((Integer) data[0]).intValue();
        int maxLength = ((Integer) data[1]).intValue();
        // A limit of zero or below becomes -1, which means no limit.
        int realMaxLength = maxLength > 0 ? maxLength : -1;
        String type = (String) data[2];
        boolean acceptImagesOnly = ((Boolean) data[3]).booleanValue();
        // ignore repeated requests within half a second
        if (System.currentTimeMillis() - this.lastFileChooseTime < 500L) {
            return;
        }
        // The timestamp is updated only for accepted requests, so steady repeats under 500 ms
        // apart stay ignored after the first.
        this.lastFileChooseTime = System.currentTimeMillis();
        // Id 1 goes to the camera (request 3) when one is available, otherwise to the file chooser
        // (request 2). Other ids need a current web view.
        if (1 == id) {
            if (UcCamera.isAvailable()) {
                Intent intent = new Intent(this.activity.getBaseContext(), ActivityCamera.class);
                intent.putExtra("file_maxlength", realMaxLength);
                this.activity.startActivityForResult(intent, 3);
            } else {
                Intent intent = new Intent(this.activity, ActivityChooseFile.class);
                intent.putExtra("file_choose_state", 1);
                intent.putExtra("file_maxlength", realMaxLength);
                intent.putExtra("file_should_filt", false);
                intent.putExtra("file_type", type);
                this.activity.startActivityForResult(intent, 2);
            }
        } else {
            if (getCurrentWebView() == null) return;
            if (UcCamera.isAvailable() || acceptImagesOnly) {
                // Kept for the album result (request 9), which checks the picked file against
                // them.
                this.maxFileLength = realMaxLength;
                this.fileType = type;
                showUploadDialog(realMaxLength, type, acceptImagesOnly);
            } else {
                Intent intent = new Intent(this.activity, ActivityChooseFile.class);
                intent.putExtra("file_choose_state", 1);
                intent.putExtra("file_maxlength", realMaxLength);
                intent.putExtra("file_type", type);
                intent.putExtra("file_should_filt", false);
                this.activity.startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Request codes: 0 and 1 return a URL to open, 2 is the file chooser, 3 the camera, 4 share, 5
     * and 6 the upload handler, 7 the main page, 8 the title bar, 9 the album. A result of -1 is
     * Activity.RESULT_OK and 0 is RESULT_CANCELED.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String url;
        switch (requestCode) {
            case 0:
                if (-1 == resultCode && data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        url = b.getString("URL");
                        boolean isNewWindow = b.getBoolean("IS_NEW_WINDOW");
                        boolean isHomeWindow = b.getBoolean("IS_HOME_WINDOW");
                        boolean isNewWindowSearch = b.getBoolean("IS_NEW_WINDOW_SEARCH");
                        if (url != null)
                            if (url.startsWith("ext:lp:lp_favor")) {
                                sendMessageToHandler(49);
                            } else if (true == isHomeWindow) {
                                if (this.currentView != null && this.currentView.getClass() != ViewMainpage.class)
                                    showTitleBarState();
                                if (this.currentWindow != null)
                                    this.currentWindow.openUrl(url);
                            } else if ((isNewWindow) || (isNewWindowSearch)) {
                                // A new-window search falls back to the current window when no
                                // more windows can be opened. A plain new-window request always
                                // goes to openInNewWindow.
                                if ((true == isNewWindowSearch) && (!this.multiWindowManager.canOpenWindow())) {
                                    loadUrl(url);
                                } else {
                                    this.multiWindowManager.openInNewWindow(url);
                                }
                            } else
                                loadUrl(url);
                    }
                }
                break;
            case 5:
                if (-1 == resultCode) {
                    if ((this.currentWindow.getCurrentView() instanceof WebViewZoom)) {
                        WebViewZoom wzoom = (WebViewZoom) this.currentWindow.getCurrentView();
                        if (wzoom.getUploadHandler() != null) {
                            wzoom.getUploadHandler().setType(2);
                            wzoom.getUploadHandler().processPicData(data);
                        }
                    }
                } else if (resultCode != 0) {
                    Toast.makeText(this.activity, com.browser.R.string.camera_fail, 1).show();
                }
                break;
            case 6:
                if ((this.currentWindow.getCurrentView() instanceof WebViewZoom)) {
                    WebViewZoom wzoom = (WebViewZoom) this.currentWindow.getCurrentView();
                    if (wzoom.getUploadHandler() != null) {
                        wzoom.getUploadHandler().setType(1);
                        wzoom.getUploadHandler().processFileData(data);
                    }
                }
                break;
            case 4:
                if ((-1 == resultCode) && (data != null)) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        int select = bundle.getInt("select");
                        try {
                            String tempUrl = AppSettings.getInstance().getShareUrl();
                            // Only a non-empty share URL that is not an internal "ext:" page is
                            // shared. The selection is narrowed to a byte.
                            if ((tempUrl != null) && (tempUrl.length() > 0) && (!tempUrl.startsWith("ext:"))) {
                                AppSettings.getInstance().setShareTarget((byte) select);
                                loadUrl("ext:sharepage");
                                String tip = AppSettings.getInstance().getShareTip();
                                if ((tip != null) && (tip.length() > 0)) {
                                    Stats.record(2, tip);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 1:
                if (this.currentWindow != null) {
                    this.currentWindow.onReturnFromActivity();
                    if (-1 == resultCode && data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            url = b.getString("URL");
                            boolean isNewWindow = b.getBoolean("IS_NEW_WINDOW");
                            boolean isHomeWindow = b.getBoolean("IS_HOME_WINDOW");
                            if (url != null)
                                if (true == isHomeWindow)
                                    this.currentWindow.openUrl(url);
                                else if (isNewWindow)
                                    this.multiWindowManager.openInNewWindow(url);
                                else
                                    loadUrl(url);
                        }
                    }
                }
                break;
            case 3:
                if (-1 == resultCode) {
                    if (data != null) {
                        byte[] buffer = null;
                        try {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                buffer = bundle.getByteArray("buffer");
                                if (buffer != null) {
                                    WebViewJUC webview = getCurrentWebView();
                                    if (webview != null) {
                                        webview.uploadImage(buffer);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(this.activity, com.browser.R.string.camera_fail, 1).show();
                        }
                    }
                } else if (resultCode != 0)
                    Toast.makeText(this.activity, com.browser.R.string.camera_fail, 1).show();
                // finishUpload runs whatever the result, so a pending upload in the web view is
                // ended on cancel or failure too.
                WebViewJUC webView = getCurrentWebView();
                if (webView != null)
                    webView.finishUpload();
                break;
            case 7:
                this.mainPage.resultHandler.onActivityResult(7, 0, data);
                break;
            case 9:
                if (resultCode != -1) {
                    Toast.makeText(this.activity, com.browser.R.string.album_upload_fail, 1).show();
                } else {
                    try {
                        Uri uri = data.getData();
                        String[] proj = {"_data"};

                        // Resolves the content URI to a file path through the "_data" column. A
                        // missing URI, a missing column or an empty cursor throws and ends in the
                        // album failure toast below.
                        Cursor actualImageCursor = this.activity.managedQuery(uri,
                                proj, null, null, null);
                        int actual_image_column_index = actualImageCursor
                                .getColumnIndexOrThrow("_data");
                        actualImageCursor.moveToFirst();
                        String filePath = actualImageCursor
                                .getString(actual_image_column_index);

                        // Limit and type come from the last openFileChooser call that showed the
                        // upload dialog. A limit of -1 means no limit.
                        long maxLength = this.maxFileLength;
                        File file = new File(filePath);
                        if (!ActivityChooseFile.isSupportedType(file, this.fileType))
                            Toast.makeText(this.activity, com.browser.R.string.file_upload_supportless_type,
                                    Toast.LENGTH_SHORT).show();
                        else {
                            long fileLength = file.length();
                            // Scales the limit to the largest unit it exceeds, for the message.
                            // For example, 3,145,728 becomes 3072 and then 3.0 with sizeId 2. A
                            // value of exactly 1024 stays 1024 with sizeId 0.
                            if ((maxLength != -1L) && (fileLength > maxLength)) {
                                // scale the limit down to the largest fitting size unit
                                float translatedFileLength = (float) maxLength;
                                int sizeId = 0;
                                while (translatedFileLength > 1024.0F) {
                                    translatedFileLength /= 1024.0F;
                                    sizeId++;
                                }
                                Toast.makeText(this.activity,
                                        String.format(this.activity
                                                        .getString(com.browser.R.string.file_upload_too_large),
                                                translatedFileLength,
                                                ActivityChooseFile.SIZE_UNITS[sizeId]),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The path is passed without its leading slash, with "/" as the
                                // base.
                                if (filePath.startsWith("/")) {
                                    filePath = filePath.substring(1);
                                }
                                loadUrlWithBase("/", filePath);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this.activity, com.browser.R.string.album_upload_fail, 1).show();
                    }
                }
                break;
            case 2:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                        loadUrlWithBase(bundle.getString("choose_file_path"), bundle.getString("choose_file_name"));
                }
                // As with the camera result, the pending upload is ended even when nothing was
                // chosen.
                WebViewJUC webview = getCurrentWebView();
                if (webview != null) webview.finishUpload();
                break;
            case 8:
                if (-1 == resultCode)
                    showTitleBarState();
                break;
        }
    }

    /**
     * Dialogs are created on demand before the new configuration is applied, so both are non-null
     * when it is passed on.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (getInstance() != null) {
            getInstance().sendMessage(83, 0, Boolean.valueOf(false));
        }
        boolean bookmarkState = false;
        updateLayoutState();

        updateDriftEditText();

        if (this.multiWindowManager != null) {
            this.multiWindowManager.updateWindowStates();
        }

        // With no window or no current view, the bookmark state falls back to false.
        try {
            bookmarkState = this.currentWindow.isBookmarked(this.currentWindow.getCurrentView());
        } catch (NullPointerException e) {
            bookmarkState = false;
        }

        if (this.menuDialog != null) {
            this.menuDialog.closeMenu();
            this.menuDialog.refreshLayout();
        }

        if (this.webSearchDialog == null) {
            initWebsiteSearchWebDialog();
        }
        this.webSearchDialog.handleOrientationChange(newConfig);

        if (this.schSearchDialog == null) {
            initWebsiteSearchSchDialog();
        }
        this.schSearchDialog.applyConfiguration(newConfig);

        if (this.mainPage != null && this.mainPage.getWebsiteSearch() != null) {
            this.mainPage.getWebsiteSearch().refreshLayout();
        }

        if ((this.controlBarLayout != null) && (this.mainBar != null)) {
            this.controlBarLayout.removeAllViews();
            syncWindowState();
            this.config.reloadDimension(com.browser.R.dimen.controlbar_height);
            new RelativeLayout.LayoutParams(-1, -1);
            this.controlBarLayout.addView(this.mainBar);
            // The full-screen bar is rebuilt for the new configuration. Its URL and layout params
            // are carried over from the old bar, and menuDialog must be non-null here.
            if (this.fullScreenBar != null) {
                this.contentContainer.removeView(this.fullScreenBar);
                String url = this.fullScreenBar.getUrl();
                this.fullScreenParams = ((RelativeLayout.LayoutParams) this.fullScreenBar.getLayoutParams());
                this.fullScreenBar.removeAllViews();
                this.fullScreenBar.destroyDrawingCache();
                this.fullScreenBar = new ViewControlBarFullScreen(this.activity, false);
                this.fullScreenBar.setVisibility(View.VISIBLE);
                this.fullScreenBar.setUrl(url);
                this.menuDialog.setFullscreenItem(true);
                if (this.fullScreenParams == null) {
                    // Default is full width and wrap-content height.
                    this.fullScreenParams = new RelativeLayout.LayoutParams(-1, -2);
                }
                this.contentContainer.addView(this.fullScreenBar, this.fullScreenParams);
                this.fullScreenBar.updateBackButton(canGoBack(), isWindowReady());
                this.fullScreenBar.setForwardEnabled(canGoForward());
                this.fullScreenBar.setLoading(this.currentWindow.isLoading());
                detachControlBar();
                ViewMainBar.setHomeEnabled(bookmarkState);
            }
        }
        if (this.fullScreenBar != null) {
            this.fullScreenBar.setHomeEnabled(bookmarkState);
        }
        layoutOverlayViews();

        if ((com.uc.base.RuntimeInfo.getStatus() == 0) && (this.titleBarLayout != null)) {
            this.titleBarLayout.postDelayed(new ModelBrowser$15(this), 1000L);
        }
        // System.gc is only a hint to the runtime.
        System.gc();
    }
}
