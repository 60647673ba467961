package com.uc.browser;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.jcore.StringUtil;
import com.uc.jcore.download.DownloadManager;
import com.uc.platform.AppContext;
import com.uc.platform.SystemInfo;
import com.uc.platform.UrlLauncher;
import com.uc.prefs.UserPreferences;
import com.uc.theme.ThemeManager;
import lib.ui.chooser.ShareChooser;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

public final class ModelBrowser {

    private BroadcastReceiver connectivityReceiver;
    private long lastClickTime;
    private View controlBarView;
    Button actionButton;
    View currentView;
    ActivityBrowser activity;
    ViewMainpage mainPage;
    private ThemeManager config;
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    MultiWindowManager multiWindowManager;
    WindowUCWeb currentWindow;
    ViewControlBarFullScreen fullScreenBar;
    public boolean selectorPending;
    private boolean activityReady;
    int installCount;
    final Handler mHandler;
    private boolean autoFullScreen;
    private boolean wifiConnected;
    private boolean hasPendingDownloads;
    private boolean showPauseToast;
    private View contentView;
    private SettingsObserver downloadCallback;

    public void handleDownloadUrl(String initialUrl) {
        if (false == StringUtil.isEmpty(initialUrl)) {
            String paramString = null;
            try {
                // Input shorter than the prefix makes substring throw. paramString then stays null
                // and the method does nothing.
                paramString = initialUrl.substring("ext:uc_dw:".length());
            } catch (Exception ex) {
            }

            if (false == StringUtil.isEmpty(paramString)) {

                // Six slots although at most four fields are copied, so slots 4 and 5 stay null
                // for whatever reads the array later.
                String[] args = new String[4 + 2];

                String[] argsSrc = StringUtil.split(paramString, "|", true);

                if (false == StringUtil.isEmpty(argsSrc[0])) {

                    int len = argsSrc.length;

                    // This is i < min(len, 4). Fields after the fourth are dropped.
                    for (int i = 0; (4 >= len && i < len) || (4 < len && i < 4); ++i) {
                        args[i] = argsSrc[i];
                    }

                    String tmp = args[3];
                    args[3] = args[1];
                    args[1] = tmp;

                    boolean doDownload = false;

                    if (args[3] != null && args[3].length() != 0) {
                        doDownload = true;
                    } else if (args[0] != null) {
                        // fall back to the last path segment of the url as file name
                        int end = args[0].lastIndexOf('/');
                        if (end != -1 && end + 1 < args[0].length()) {
                            String tmpFN = args[0].substring(end + 1);
                            if (null != tmpFN) {
                                args[3] = tmpFN;
                                doDownload = true;
                            }
                        }
                    }

                    if (doDownload) {
                        handleDownloadRequest(args, true);
                    }
                }
            }
        }
    }

    public void sendEmail(String address) {

        Uri uri = Uri.parse(address);
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            activity.startActivity(mailIntent);
        } catch (Exception ex) {
        }
    }

    public boolean isValidFileName(String s) {

        boolean flag = false;

        if (s == null) {
            flag = false;
        } else {
            // Leading and trailing spaces are ignored. A null, empty or blank name is invalid, as
            // is one containing \ / : * ? " < >.
            String trimStr = s.trim();
            if (trimStr.length() == 0) {
                flag = false;
            } else {

                flag =
                        !(
                                trimStr.contains("\\")
                                        || trimStr.contains("/")
                                        || trimStr.contains(":")
                                        || trimStr.contains("*")
                                        || trimStr.contains("?")
                                        || trimStr.contains("\"")
                                        || trimStr.contains("<")
                                        || trimStr.contains(">")
                        );

            }
        }

        return flag;

    }

    public void showTrafficSaveDialog(String message) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        View dlgView = layoutInflater.inflate(R.layout.uc_traffic_save, null);

        TextView textview = (TextView) dlgView.findViewById(R.id.msg);
        textview.setText(message);
        textview.setTextColor(ThemeManager.getInstance().getColor(78));

        builder.setView(dlgView);

        builder.setPositiveButton(R.string.uc_traffic_dialog_confirm, new ModelBrowser$59(this));

        builder.setNegativeButton(R.string.uc_traffic_dialog_cancel, new ModelBrowser$60(this));

        UCAlertDialog dialog = builder.create();
        dialog.show();
    }

    public InputStream openAssetStream(String url) {
        // 在URL前面加"/",强制路径从assets根开始
        String absURL = "/" + url;
        // 没有图片扩展名时补上".png"
        if (!absURL.endsWith(".png") && !absURL.endsWith(".gif") && !absURL.endsWith(".jpg")) {
            absURL += ".png";
        }

        InputStream assetInput = null;

        try {
            String absUrl = "uc/" + absURL.substring(1);
            assetInput = activity.getAssets().open(absUrl);
        } catch (Exception assetex) {
        }

        // Null when the asset cannot be opened. A returned stream is left open for the caller to
        // close.
        return assetInput;
    }

    public boolean isSpecialExtUrl(String url) {
        boolean special = false;
        if (url != null && url.trim().length() != 0) {
            // Matches a marker anywhere in the URL, not only at the start. Null or blank URLs are
            // never special.
            if (url.contains("ext:a:") || url.contains("ext:e:") || url.contains("ext:es:")
                    || url.contains("ext:as:")
                    || url.contains("ext:webkit:")
            ) {
                special = true;
            }
        }

        return special;
    }

    public boolean canHandleUrl(String url) {
        return UrlLauncher.canHandle(activity, url);
    }

    public boolean isPageLoading() {
        WebViewJUC currentWeb = this.getCurrentWebView();
        return (null != currentWeb) ? currentWeb.isLoading() : false;
    }

    public void dispatchTouchToFullScreenBar(MotionEvent ev) {
        // Touches go to the full screen bar only while a page other than the main page is showing.
        if (currentView != mainPage
                && fullScreenBar != null) {
            fullScreenBar.dispatchTouchEvent(ev);
        }
    }

    public void initBrowser(ActivityBrowser browser) {
        config = ThemeManager.getInstance();

        this.activity = browser;

        // The shared settings are set up only once per process. A later browser instance skips
        // dimensions, device ids and observer registration.
        if (!AppSettings.getInstance().isInitialized()) {
            AppContext.init(activity.getApplicationContext());
            Resources r = activity.getResources();

            // Order is pt, in, mm as initDimensions expects it.
            float[] sizeDpi2Pix = new float[3];
            sizeDpi2Pix[0] = r.getDimension(R.dimen.unit_pt);
            sizeDpi2Pix[1] = r.getDimension(R.dimen.unit_in);
            sizeDpi2Pix[2] = r.getDimension(R.dimen.unit_mm);
            AppSettings.getInstance().initDimensions((int) r.getDimension(R.dimen.juc_text_small),
                    (int) r.getDimension(R.dimen.juc_text_medium),
                    (int) r.getDimension(R.dimen.juc_text_large),
                    (int) r.getDimension(R.dimen.juc_download_xoffset),
                    (int) r.getDimension(R.dimen.juc_download_buttontext_size),
                    (int) r.getDimension(R.dimen.juc_download_filenametext_size),
                    (int) r.getDimension(R.dimen.juc_download_speedtext_size),
                    (int) r.getDimension(R.dimen.juc_download_statebar_size),
                    (int) r.getDimension(R.dimen.juc_download_itemtext_size),
                    r.getDimension(R.dimen.juc_multiple_font),
                    r.getDisplayMetrics().xdpi,
                    sizeDpi2Pix,
                    (int) r.getDimension(R.dimen.wap10_line_space));

            // Device and subscriber ids are queried only when no IMEI is cached yet.
            if (SystemInfo.imei == null
                    || SystemInfo.imei.length() == 0) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                SystemInfo.imei = tm.getDeviceId();
                AppSettings.getInstance().setImei(SystemInfo.imei);
                String imsi = tm.getSubscriberId();
                AppSettings.getInstance().setImsi(imsi);
            }

            AppSettings.getInstance().registerObserver(downloadCallback);
            AppSettings.getInstance().registerCallback(downloadCallback);

            AppSettings.getInstance().start();
        }

        initInstallCounters();
        if (installCount > 0) {
            AppSettings.getInstance().handleInstallCount();
        }

        // Window features have to be requested before any content is set, so these calls come
        // before initSkinAndViews and initContent.
        activity.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        activity.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        // activityReady stays true only while ActivityUpdate is running, because initContent is
        // then skipped.
        activityReady = true;
        initSkinAndViews();

        if (!ActivityUpdate.isRunning) {
            activity.initContent();
            activityReady = false;
        }
        // The receiver is registered here. It is exposed through getConnectivityReceiver so it can
        // be unregistered against the same instance.
        connectivityReceiver = new ModelBrowser$8(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);

        AppSettings.getInstance().onBrowserCreated();

        updateWifiMode(1);
    }

    public void handleDialogData(final YesOrNoDlgData dlg) {
        showYesOrNoDialog(dlg, false);
    }

    public void showSaveFileDialog(String[] fileInfo, boolean skipExistCheck) {
        // Without mounted external storage nothing can be saved, so only a toast is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, R.string.tcardnotusable, Toast.LENGTH_LONG).show();
        } else if (!UserPreferences.getInstance().alwaysAskFileName()
                && AppSettings.getInstance().getFileStore().canSaveDirectly(fileInfo[3])) {
            // skipExistCheck lets a caller that already confirmed overwriting go straight to
            // download.
            if (true == AppSettings.getInstance().getFileStore().fileExists(fileInfo[3]) && !skipExistCheck) {
                createFileExistsDialog(fileInfo).show();
            } else {
                startDownload(fileInfo);
            }
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.download_dialog_inputfilename, null);
            ((TextView) view.findViewById(R.id.filename)).setTextColor(ThemeManager.getInstance().getColor(78));
            UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle(R.string.file_saved_as).setView(view).create();
            View okButton = view.findViewById(R.id.dlg_ok);
            View cancelButton = view.findViewById(R.id.dlg_cancel);
            EditText nameInput = (EditText) view.findViewById(R.id.download_dlg_filename);
            int length = fileInfo.length;
            // Edits to the name go into a copy, leaving the caller's array unchanged.
            String[] info = new String[length];
            for (int i = 0; i < length; i++) {
                info[i] = fileInfo[i];
            }
            String uniqueName;
            if (true == AppSettings.getInstance().getFileStore().fileExists(info[3])) {
                // The name is replaced with a unique one only when a file of that name already
                // exists, so the proposed name never overwrites.
                uniqueName = AppSettings.getInstance().getFileStore().getUniqueName(info[3]);
            } else {
                uniqueName = null;
            }
            if (uniqueName != null && !uniqueName.equals(info[3])) {
                info[3] = uniqueName;
            }
            nameInput.setText(info[3]);
            // preselect the name without its extension
            if (info[3] != null && !"".equals(info[3])) {
                // Preselect up to the last dot. For "report.pdf" this selects "report". A name
                // with no dot gets no selection, and ".bashrc" gets an empty one.
                int dot = info[3].lastIndexOf('.');
                if (dot != -1) {
                    nameInput.setSelection(0, dot);
                }
            }
            ModelBrowser$16 listener = new ModelBrowser$16(this, info, nameInput, dialog);
            okButton.setOnClickListener(listener);
            cancelButton.setOnClickListener(listener);
            dialog.show();
        }
    }

    protected boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Children go first because File.delete fails on a non-empty directory. The first
            // failure stops the walk, leaving the rest in place.
            for (int i = 0; i < children.length; ++i) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public void openSelector() {
        // Cleared first so the pending request is consumed even when no selector opens.
        selectorPending = false;

        Vector bookViewlist = AppSettings.getInstance().getSelectorItems();

        if (bookViewlist != null && bookViewlist.size() != 0) {
            Intent intent = new Intent(activity.getBaseContext(), ActivitySelector.class);

            activity.startActivityForResult(intent, 4);
        } else {
            WebViewJUC currentWeb = getCurrentWebView();
            if (currentWeb != null) {
                // With no selector items, message 12 is sent before the page enters select mode.
                sendMessageToHandler(12);
                currentWeb.enterSelectMode();
            }

        }
    }

    public boolean isWindowLoaded() {
        return this.currentWindow.isLoaded();
    }

    boolean isWindowReady() {
        return (null != this.currentWindow) ? this.currentWindow.isReady() : false;
    }

    void scheduleMainpageCheck(boolean onMainpage, boolean flag) {
        // When onMainpage is false the check is always scheduled. Otherwise it runs only while the
        // main page is showing and in state 1.
        if (!onMainpage || onMainpage && mainPage != null && mainPage == currentView && mainPage.getState() == 1) {
            mHandler.postDelayed(new ModelBrowser$66(this, flag), 500L);
        }
    }

    public void handleDownloadRequest(final String[] choiceAndPath, boolean fromNetwork) {
        if (choiceAndPath.length > 3) {

            // The file name at index 3 is trimmed and sanitized before any check uses it. Arrays
            // of 3 or fewer entries are passed on unchanged.
            choiceAndPath[3] = AppSettings.getInstance().sanitizeFileName(choiceAndPath[3].trim());
        }

        // A true result means checkDownloadApp took over the request, and no dialog is shown.
        if (true != checkDownloadApp(choiceAndPath, fromNetwork)) {
            if (AppSettings.getInstance().needsSharePanel(choiceAndPath[0])) {
                buildSharePanel(choiceAndPath).show();
            } else {
                showSaveFileDialog(choiceAndPath, false);
            }
        }
    }

    boolean canGoBack() {
        return (null != this.currentWindow) ? this.currentWindow.canGoBack() : false;
    }

    boolean canGoForward() {
        return (null != this.currentWindow) ? this.currentWindow.canGoForward() : false;
    }

    public SettingsObserver getEventListener() {
        return this.downloadCallback;
    }

    public void dispatchStringEvent(int scanStatus, String url) {
        if (url != null) {
            // Only positive scan results are reported. The URL is form-encoded before it is
            // appended as a query value.
            if (scanStatus > 0) {
                String serverUrl = AppSettings.getInstance().getScanReportUrl();
                if (serverUrl != null) {
                    String postUrl = serverUrl + "&scan_result=" + scanStatus + "&web_url=" + URLEncoder.encode(url);
                    getInstance().sendMessage(11, postUrl);
                }
            }
        }
    }

    protected void clearCache2(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                // The cache directory itself is deleted as well, not just its contents. Errors are
                // ignored.
                deleteRecursively(cacheDir);
            }
        } catch (Exception e) {
        }
    }

    public void onViewAttached(View textEntryView) {

        this.contentView = textEntryView;
        if (null != activity) {
            try {
                // addContentView is called only for a view without a parent, since adding a view
                // that already has one throws. An attached view is just shown and raised.
                if (null == textEntryView.getParent()) {
                    activity.addContentView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                }

                this.contentView.setVisibility(View.VISIBLE);
                this.contentView.bringToFront();
            } catch (Exception e) {
            }
        }

    }

    public void dispatchIntEvent(String url, int event) {
        if (this.webSearchDialog == null) {
            this.initWebsiteSearchWebDialog();
        }
        // The input is prefilled with the URL only when a page, not the main page, is showing.
        if (currentView != mainPage) {
            if (url != null) {
                webSearchDialog.setInputText(url);
            } else {
                webSearchDialog.setInputText("");
            }
        } else {
            webSearchDialog.setInputText("");
        }
        this.webSearchDialog.show();
    }

    // 设置显示、隐藏的方法
    public void applyDisplayFlags(boolean readingModeOn, boolean showGuide) {
        // resetViewState may create the button. If it is still null, nothing is changed.
        if (this.actionButton == null) {
            resetViewState();
        }

        if (this.actionButton != null) {
            String nightMode = AppSettings.getInstance().getSettings().getValue("uc_pref_night_mode");
            // A night mode setting of exactly "1" picks the night drawables.
            int background = "1".equals(nightMode)
                    ? (readingModeOn ? R.drawable.readingmode_on_night : R.drawable.readingmode_off_night)
                    : (readingModeOn ? R.drawable.readingmode_on : R.drawable.readingmode_off);
            actionButton.setBackgroundResource(background);
            this.controlBarView.setVisibility(View.VISIBLE);

            //reset state
            layoutOverlayViews();

            if (showGuide) {
                showReadingEduDialog();
            }
        }
    }

    public void openContextMenu() {
        if (currentView != null) {

            WebViewJUC vw = null;
            // Only the main page and web views have a context menu. Other views are ignored.
            if (currentView instanceof ViewMainpage) {
                vw = ((ViewMainpage) currentView).getWebView();
                if (vw == null) {
                    return;
                }
            } else if (currentView instanceof WebViewJUC) {
                vw = (WebViewJUC) currentView;
                if (vw == null) {
                    return;
                }
            }
            if (vw != null) {
                activity.openContextMenu(vw);
            }
        }
    }

    public void onEventWithData(int eventId, Object obj) {
        long curTime = System.currentTimeMillis();
        // Calls within 500 ms of the last accepted one are dropped and do not move the window
        // forward. For example, calls at 0, 400 and 600 ms run at 0 and 600 only.
        if ((curTime - this.lastClickTime) < 500) {
            return;
        }
        this.lastClickTime = System.currentTimeMillis();

        if (eventId == 0) {
            if (UcCamera.isAvailable()) {
                Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
                // Request code 5 is for the camera and 6 for the file chooser. Event 1 lets the
                // user pick through the upload dialog instead.
                activity.startActivityForResult(intent, 5);
            } else {
                Intent intent = new Intent(activity, ActivityChooseFile.class);
                intent.putExtra("file_choose_state", 1);
                activity.startActivityForResult(intent, 6);
            }
        } else if (eventId == 1) {
            if (UcCamera.isAvailable()) {
                showUploadDialog();
            } else {
                Intent intent = new Intent(activity, ActivityChooseFile.class);
                intent.putExtra("file_choose_state", 1);
                activity.startActivityForResult(intent, 6);
            }
        } else {
            Intent intent = new Intent(activity, ActivityChooseFile.class);
            intent.putExtra("file_choose_state", 1);
            activity.startActivityForResult(intent, 6);
        }
    }

    public void onEventDispatch(int eventId, Object obj) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        // For event 0, obj must be a String[] of at least 3 entries: [0] is the intent text, [1]
        // the share text and [2] the second argument to shareUrl. Event 2 also reads obj as
        // String[]. Any other event treats obj as an image Uri.
        if (eventId != 0 || obj != null && obj instanceof String[] && ((String[]) obj).length >= 3) {

            if (eventId == 0) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, ((String[]) obj)[0]);
            } else if (eventId == 2) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, ((String[]) obj)[0]);
            } else {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, (Uri) obj);
            }

            // Platform type 0 skips the system chooser and shares directly.
            if (SystemInfo.getPlatformType() == 0) {
                if (eventId == 0) {
                    String shareContent = ((String[]) obj)[1];
                    if (shareContent != null && shareContent.contains("#示例浏览器省流量# http://wap.browser.example/")) {
                        // Drop the trailing link after the tag so only the tag is shared.
                        shareContent = shareContent.replace("#示例浏览器省流量# http://wap.browser.example/", "#示例浏览器省流量#");
                    }
                    shareUrl(shareContent, ((String[]) obj)[2]);
                } else if (eventId == 2) {

                } else {
                    Toast.makeText(activity, R.string.share_image_not_yet, Toast.LENGTH_SHORT).show();
                }
            } else {
                PackageManager packageManager = activity.getPackageManager();
                List<ResolveInfo> acts = packageManager.queryIntentActivities(intent, 0);
                // With no app able to take the intent, text falls back to shareUrl, event 2 does
                // nothing and images show a toast.
                if (acts.size() == 0) {
                    if (eventId == 0) {
                        String[] args = (String[]) obj;
                        shareUrl(args[1], args[2]);
                    } else if (eventId == 2) {

                    } else {
                        Toast.makeText(activity, R.string.share_image_not_yet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (eventId == 0) {// add this browser as the first option
                        // A ResolveInfo carrying only this app's package name is put first, so the
                        // browser shows as the first share target for text.
                        ResolveInfo ri = new ResolveInfo();
                        ActivityInfo ai = new ActivityInfo();
                        ai.packageName = activity.getPackageName();
                        ri.activityInfo = ai;
                        acts.add(0, ri);
                    }
                    ShareChooser.show(activity, "分享到", acts, new ModelBrowser$54(this, obj, intent));
                }
            }
        }
    }

    public void notifyWebView(int n) {

        WebViewJUC currentweb = this.getCurrentWebView();
        if (null != currentweb) {

            currentweb.notifyEvent(n);
        }
    }

    public void processAction(int n, Object listener) {
        // add window
        if (n == 0) {
            boolean mainloading = false;
            if (currentWindow != null
                    && true == currentWindow.isMainLoading()) {
                mainloading = true;
            }
            WindowUCWeb uCWeb = this.multiWindowManager.createWindowFromMessage((Message) listener, activity);
            // The new window inherits the loading flag only when the current window was
            // main-loading.
            if (uCWeb != null && mainloading == true) {
                uCWeb.setLoadingFlag((byte) (mainloading ? 1 : 0));
            }
        } else if (n == 1) {
            String url2 = (String) listener;
            if (url2 != null) {
                this.multiWindowManager.addWindow(url2);
            }
        } else if (n == 2) {
            // open window
            String source = null;
            String url2;
            // The listener is either a URL String or a String[] of {url, source}. A non-null
            // source alone makes the window reserved.
            if (listener instanceof String[]) {
                url2 = ((String[]) listener)[0];
                source = ((String[]) listener)[1];
            } else {
                url2 = (String) listener;
            }

            if (url2 != null) {
                // Plain URLs with no source open an ordinary new window. When no window can be
                // added, the URL is loaded through message 11 instead.
                if (!url2.startsWith("ext:dt_search/") && !url2.startsWith("ext:dt_xhtml_page/")
                        && !url2.startsWith("ext:dt_page/") && !url2.startsWith("ext:cm_page/") && source == null) {
                    if (!multiWindowManager.canAddWindow()) {
                        dismissMultiWindowDialog();
                        sendMessage(11, url2);
                    } else {
                        multiWindowManager.addWindow(url2);
                    }
                } else {
                    int type = -1;
                    if (url2.startsWith("ext:dt_search/") ||
                            url2.startsWith("ext:dt_xhtml_page/")) {
                        type = 0;
                    } else if (url2.startsWith("ext:dt_page/")) {
                        type = 1;
                    } else if (url2.startsWith("ext:cm_page/")) {
                        type = 2;
                    } else if (source != null) {
                        type = 3;
                    }

                    // Types 0 to 3 each own at most one reserved window. An existing one is
                    // replaced at the same index instead of adding a tab. Both dt_search and
                    // dt_xhtml_page share type 0, so they replace each other.
                    int dtsearchIdx = this.multiWindowManager.indexOfWindowId((byte) type);
                    if (-1 != dtsearchIdx) {
                        multiWindowManager.removeWindow(dtsearchIdx);
                        // Drop the reference to the removed window's view before a new window is
                        // built in its slot.
                        currentView = null;
                        WindowUCWeb uCWeb = multiWindowManager.createWindowAt(dtsearchIdx, url2);
                        if (uCWeb != null) {
                            uCWeb.setSource(source);
                        }
                    } else {
                        if (!multiWindowManager.canAddWindow()) {
                            // When the window limit is reached, the last window is closed to make
                            // room for the reserved one.
                            multiWindowManager.closeWindow(multiWindowManager.getWindowCount() - 1);
                        }
                        WindowUCWeb uCWeb = multiWindowManager.addWindow(url2);
                        if (uCWeb != null) {
                            uCWeb.setSource(source);
                        }
                    }
                }

                // The new window starts in default display state, so full screen, night mode and
                // novel mode are re-applied from settings.
                if ("1".equals(AppSettings.getInstance().getSettings().getValue("uc_full_screen"))) {
                    sendMessage(18, Integer.valueOf(1));
                }

                if ("1".equals(AppSettings.getInstance().getSettings().getValue("uc_pref_night_mode"))) {
                    sendMessage(33, Integer.valueOf(3));
                }

                if ("1".equals(AppSettings.getInstance().getSettings().getValue("uc_pref_novel_mode"))) {
                    sendMessage(70, Integer.valueOf(3));
                }
            }
        }
    }

    public void resetScrollPosition(View newView) {
        if (newView != null) {
            if (newView instanceof WebViewJUC) {
                WebViewJUC webview = (WebViewJUC) newView;
                if (webview.isReadingMode()) {
                    updateReadingTail(webview.getReadingPosition(), 0);
                }
            }
        }
    }

    public void hideWebSearchDialog() {
        // The dialog is created if needed so hide always has a target.
        if (this.webSearchDialog == null) {
            this.initWebsiteSearchWebDialog();
        }
        this.webSearchDialog.hide();
    }

    protected void hideSchSearchDialog() {
        if (this.schSearchDialog == null) {
            this.initWebsiteSearchSchDialog();
        }

        this.schSearchDialog.hide();
    }

    protected void refreshWindowMode() {
        if (multiWindowManager != null) {
            String homePage = AppSettings.getInstance().getHomepageConfig().getHomepageUrl();
            multiWindowManager.createWindowForUrl(homePage);
        }
    }

    public void forwardWebEvent() {

        try {
            WebViewJUC web = getCurrentWebView();
            if (web != null) {
                web.forwardEvent();
            }

        } catch (Exception e) {
        }
    }

    public void openFontUpload() {
        Bundle bundle = new Bundle();
        String uploadfont = "uploadfont";
        bundle.putString("uploadfont", uploadfont);
        Intent intent = new Intent(activity, ActivityUploadFont.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    void checkMemory() {
        ActivityManager am = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(mi);
        if (mi.availMem < mi.threshold) {

        }
    }

    public BroadcastReceiver getConnectivityReceiver() {
        return this.connectivityReceiver;
    }

    public void checkWifiMode() {
        this.wifiConnected = isWifiConnected();
        String rules = AppSettings.getInstance().getSetting("uc_pref_wifi_mode");
        // Any "1" in the setting enables wifi mode. This only turns low data mode on and never
        // turns it off.
        boolean onWifiMode = rules.contains("1");
        if (this.wifiConnected && onWifiMode) {
            this.setLowDataMode(true);
        }
    }

    public boolean isAutoFullScreen() {
        return this.autoFullScreen;
    }

    public boolean isWifiMode() {
        return this.wifiConnected;
    }

    public boolean onDownloadCheck() {
        this.hasPendingDownloads = DownloadManager.getInstance().getActiveCount() > 0;
        this.sendMessageToHandler(141);
        // The pause toast is shown at most once until showPauseToast is set again. The method
        // always returns true.
        if (this.hasPendingDownloads && this.showPauseToast) {
            this.showPauseToast = false;
            Toast.makeText(this.activity, R.string.toast_wifi_pause_dl, Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    public void stopWifiPause() {
        // Downloads are resumed only when the last check found active ones.
        if (this.hasPendingDownloads) {
            DownloadManager.getInstance().resumeAll();
            this.hasPendingDownloads = false;
        }

    }

    public int getTabCount() {
        return this.activity.getTabCount();
    }

    public void onResume2() {

        if (AppSettings.getInstance().isMainpageDirty()) {

            //mainPage dataset changed
            if (mainPage != null) {
                // The reset flag is cleared only after the items were reloaded.
                if (AppSettings.getInstance().isMainpageReset()) {
                    mainPage.reloadItems();
                    AppSettings.getInstance().clearMainpageReset();
                }
                mainPage.updateContent();
                mainPage.refreshViews();
            }

            if (this.schSearchDialog == null) {
                this.initWebsiteSearchSchDialog();
            }
            this.schSearchDialog.refresh();

            // The dirty flag is cleared only after the main page and the search dialog have been
            // refreshed.
            AppSettings.getInstance().setMainpageDirty(false);
        }
    }

}
