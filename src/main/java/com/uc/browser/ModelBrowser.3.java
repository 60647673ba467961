package com.uc.browser;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import lib.download.api.FileTypes;
import com.uc.app.SettingsObserver;
import com.uc.theme.ThemeManager;
import com.uc.util.PackageUtils;
import com.uc.jcore.CoreManager;
import com.uc.jcore.CoreConfig;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class ModelBrowser
{
    // Action per market prefix: 0 shows a "market not found" toast, 1 opens the url externally, other values keep it
    public static final int[] MENU_ORDER_TABLE = {
        0, 0, 1
    };
    private String lastLoadedUrl;
    private boolean wifiToastPending;
    private boolean wifiConnected;
    private String pendingLinkUrl;
    ActivityBrowser activity;
    View currentView;
    WindowUCWeb currentWindow;
    ViewCloseRefreshTimer closeRefreshTimer;
    ViewControlBarFullScreen fullScreenBar;
    ViewPageUpDownButton pageUpDownButton;
    protected int backPressCount = 0;
    final Handler mHandler;
    private ProgressDialog progressDialog;
    private View controlBarView;
    private ImageView nightOverlay;
    private TextView titleTextView;
    private TextView clockView;
    // 1 = JPEG, 0 = PNG
    byte saveImageFormat;
    private WebsiteSearchSchDialog schSearchDialog;

    public void sendMessage(int what, Object obj) {
        // A Message obtained with a null target is bound to mHandler when it is sent.
        mHandler.sendMessage(Message.obtain(null, what, obj));
    }

    public void sendMessage(int what, int arg1, Object obj) {
        mHandler.sendMessage(Message.obtain(null, what, arg1, 0, obj));
    }

    void sendMessageDelayed(int what, long delay) {
        mHandler.sendMessageDelayed(Message.obtain(null, what), delay);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(Message.obtain(null, what, arg1, arg2, obj));
    }

    void sendMessageDelayed(int what, int arg1, long delay) {
        mHandler.sendMessageDelayed(Message.obtain(null, what, arg1, 0), delay);
    }

    View loadUrl(String url) {
        this.updateSecurityHint((byte)0);

        boolean wifiEnabled = SettingsObserver.getInstance().getSetting("uc_pref_wifi_mode").contains("1");

        // The wifi toast is shown at most once per pending flag. Any value of the setting
        // containing "1" counts as enabled.
        if ((this.wifiConnected) && (wifiEnabled) && (this.wifiToastPending))
        {
            Toast.makeText(this.activity, com.browser.R.string.toast_wifi_optimist, 0).show();
            this.wifiToastPending = false;
        }

        // Any new load restarts the back-press counting.
        this.backPressCount = 0;

        if ((url != null) && (this.currentWindow != null))
        {
            url = resolveUrl(url);
            // A null result means resolveUrl already handled the url, so nothing is loaded.
            if (url == null) {
                return this.currentView;
            }
            if (url.contains("ext:wo:")) {
                String wokeLoadUrl = url.replace("ext:wo:", "");
                sendMessage(39, 2, wokeLoadUrl);
                return this.currentView;
            }if ((url != null) && (url.endsWith("my_navi:"))) {
                this.currentWindow.fromMyNavi = true;
                url = url.substring(0, url.length() - "my_navi:".length());
            }

            this.lastLoadedUrl = WindowUCWeb.normalizeUrl(url);
            sendPageMessage(this.lastLoadedUrl, "loadURL");
            View view = handleUrl(this.currentWindow, url);
            if (this.currentWindow.fromMyNavi) {
                this.currentWindow.fromMyNavi = false;
            }
            return view;
        }

        return this.currentView;
    }

    public String resolveUrl(String url)
    {
        try
        {
            if ((url == null) || (url.length() == 0))
                return url;

            int protocolIndex = -1;
            int protocolLength = 0;
            // The first entry of MARKET_PREFIXES found anywhere in the lowercased url wins. Its
            // index later selects the action in MENU_ORDER_TABLE, so both arrays must stay in the
            // same order.
            for (int i = 0; i < CoreConfig.MARKET_PREFIXES.length; i++) {
                String protocol = CoreConfig.MARKET_PREFIXES[i];
                if (protocol != null) {
                    int pos = url.toLowerCase().indexOf(protocol);
                    if (pos >= 0) {
                        protocolIndex = i;
                        protocolLength = pos;
                        break;
                    }
                }
            }

            if (protocolIndex == -1) {
                return url;
            }
            // Passes the offset where the market prefix starts, minus one, so a prefix found at
            // position 0 passes -1. Returns null when the url was handed to an external activity
            // or a toast was shown, so loadUrl keeps the current view.
            url = openExternalUrl(lowerCaseQueryKey(encodeUrlWithFlag(url, protocolLength - 1)), url, protocolIndex);
        }
        catch (Exception ex)
        {
            // Any exception while mapping leaves the url exactly as it was passed in.
            return url;
        }
        return url;
    }

    public String openExternalUrl(String mappedUrl, String originalUrl, int protocolTypeIndex) {
        if ((mappedUrl == null) || (this.activity == null))
            return originalUrl;
        Uri uri = Uri.parse(toViewUrl(mappedUrl).trim());
        Intent it = new Intent("android.intent.action.VIEW", uri);
        PackageManager pm = this.activity.getPackageManager();
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept a plain VIEW
        // intent are listed.
        List acts = pm.queryIntentActivities(it, 65536);
        String className = null;
        String packageName = null;
        for (int i = 0; i < acts.size(); i++) {
            ResolveInfo ri = (ResolveInfo)acts.get(i);
            // Only the com.android.vending package is targeted. Other handlers of the uri are
            // ignored, and the MENU_ORDER_TABLE fallback is used instead.
            if ((ri != null) && (ri.activityInfo != null) && ("com.android.vending".equals(ri.activityInfo.packageName))) {
                packageName = ri.activityInfo.packageName;
                className = ri.activityInfo.name;
                break;
            }
        }
        if ((packageName != null) && (className != null)) {
            Intent marketIntent = new Intent();
            marketIntent.setData(uri);
            marketIntent.setAction("android.intent.action.VIEW");
            marketIntent.setClassName(packageName, className);
            this.activity.startActivity(marketIntent);
            return null;
        }if ((protocolTypeIndex < 0) || (protocolTypeIndex >= MENU_ORDER_TABLE.length))
        {
            return originalUrl;
        }
        switch (MENU_ORDER_TABLE[protocolTypeIndex]) {
        case 0:
            Toast.makeText(this.activity, com.browser.R.string.android_market_no_found, 1).show();
            return null;
        case 1:
            return "ext:e:" + mappedUrl;
        default:
            return mappedUrl;
        }
    }

    int launchUcdl(String[] param, boolean showError) {
        if (false == PackageUtils.isInstalled(this.activity, "uc.ucdl"))
        {
            if (true == showError) {
                sendMessage(90, Integer.valueOf(3));
            }
            // -8 signals that the "uc.ucdl" package is not installed. The error message 90 with
            // argument 3 is sent only when showError is true.
            return -8;
        }
        return FileTypes.dispatch(this.activity, param);
    }

    View handleUrl(WindowUCWeb window, String resUrl) {
        View result = null;

        // The current view is the default result only when the target window is the one on screen.
        // For a background window the default is null.
        if ((window != null) && (this.currentWindow == window))
            result = this.currentView;
        if ((resUrl == null) || (window == null)) {
            return result;
        }
        // Matched case-insensitively, and everything before "mailto:" is dropped, e.g. "x
        // mailto:a@b" sends to "mailto:a@b".
        if (resUrl.toLowerCase().contains("mailto:")) {
            int ix = resUrl.toLowerCase().indexOf("mailto:");
            sendEmail(WindowUCWeb.normalizeUrl(resUrl.substring(ix)));
            return result;
        }if (resUrl.contains("ext:wo:")) {
            String wokeLoadUrl = resUrl.replace("ext:wo:", "");
            sendMessage(39, 2, wokeLoadUrl);
            return result;
        }

        String clearUrl = resUrl;
        // A url only containing the start-page token is trimmed and loaded. One that starts with
        // it, after trimming, loads nothing.
        if (resUrl.contains("ext:startpage")) {
            clearUrl = resUrl.trim();
            if (clearUrl.startsWith("ext:startpage")) {
                return result;
            }
        } else {
            if (resUrl.contains("ext:lp:lp_favor")) {
                sendMessageToHandler(49);

                return result;
            }if (resUrl.contains("ext:close_window")) {
                sendMessageToHandler(54);

                return result;
            }
        }

        // Cached link info takes priority over every later branch, and such urls go to the
        // external downloader instead of a window.
        String linkInfo = findCachedLinkInfo(clearUrl);
        if (null != linkInfo) {
            launchUcdl(buildCookieInfo(clearUrl, linkInfo), true);
        } else if (clearUrl.contains("ext:back_to_app")) {
            launchBrowserApp();
        } else if (this.currentWindow != window) {
            result = window.loadUrl(clearUrl, this.activity);
            pauseView();
        } else if (this.currentWindow != null) {
            result = this.currentWindow.loadUrl(clearUrl, this.activity);

            switchView(result, false);
        }

        return result;
    }

    public void addBookmark(boolean specifiedDirectory) {
        Intent in = new Intent();
        in.setAction("COM.UC.NEWBOOKMARK");
        in.setClass(this.activity, ActivityBookmarkEx.class);
        if ((this.currentWindow != null) && (!specifiedDirectory)) {
            in.putExtra("path", this.currentWindow.getUrl());
            in.putExtra("filename", this.currentWindow.getTitle());
            in.putExtra("page_attribute", this.currentWindow.getPageAttribute());
        }
        this.activity.startActivity(in);
    }

    public void toggleNightMode(boolean isAuto)
    {
        boolean isNightModeSupported = isReadingModeSupported();
        boolean isPageReady = isPageReadable();

        // When reading mode is supported and the page is readable, night mode is always turned on
        // and the tip counter is left alone.
        if ((isNightModeSupported) && (isPageReady)) {
            setNightMode(true);
            return;
        }
        if (isPageReady) {
            boolean isCurrentlyNight = isReadModeActive();

            setNightMode(isCurrentlyNight);

            if (!isCurrentlyNight) {
                SharedPreferences pub = PreferenceManager.getDefaultSharedPreferences(this.activity);

                // The reading-mode tip counter stops at 3. It is raised only for automatic toggles
                // while read mode is not active.
                int count = pub.getInt("pref_key_rm_tips_count", 0);
                if ((count < 3) && (isAuto))
                {
                    pub.edit().putInt("pref_key_rm_tips_count", count + 1).commit();
                }
            }
        } else {
            adjustHintLayout();
        }
    }

    public void setNightMode(boolean isNightMode) {
        applyDisplayFlags(isNightMode, true);
    }

    public void pauseView() {
        // Exact class comparison: subclasses of ViewMainpage or WebViewJUC are not paused.
        if ((this.currentView != null) && (this.currentView.getClass() == ViewMainpage.class)) {
            ViewMainpage view = (ViewMainpage)this.currentView;
            if (view != null)
                view.pause();
        }
        else if ((this.currentView != null) && (this.currentView.getClass() == WebViewJUC.class)) {
            WebViewJUC view = (WebViewJUC)this.currentView;
            if (view != null)
                view.pause();
        }
    }

    public boolean isReady()
    {
        // Exact class comparison, so a subclass of WebViewJUC reports not ready.
        if ((this.currentView != null) && (this.currentView.getClass() == WebViewJUC.class)) {
            return ((WebViewJUC)this.currentView).isReady();
        }
        return false;
    }

    public void stopCurrentLoad() {
        if ((this.currentView != null) && (this.currentView.getClass() == WebViewJUC.class)) {
            WebViewJUC view = (WebViewJUC)this.currentView;
            if (view != null) {
                view.stopLoad();
                if (this.closeRefreshTimer != null) {
                    // Hides the refresh timer (4 is INVISIBLE) and records it on the window, so
                    // the timer stays hidden after a stop.
                    this.closeRefreshTimer.setVisibility(4);
                    if (this.currentWindow != null)
                        this.currentWindow.setRefreshTimerShown(false);
                }
            }
        }
    }

    public void showSearch(String keyword) {
        if (this.schSearchDialog == null) {
            initWebsiteSearchSchDialog();
        }
        this.schSearchDialog.showWithKeyword(keyword);
    }

    public void setReserved(boolean reserved)
    {
    }

    public void setNetworkState(boolean netOK) {
        if (this.currentWindow != null) {
            WebView wv = this.currentWindow.getWebView();
            if (wv != null)
                wv.setNetworkAvailable(netOK);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        updateNavigationState();

        ViewMainBar.setFullScreen(fullScreen);
        if (!fullScreen) {
            // Leaving full screen forces the progress display to 100.
            updateProgress(100);
        }
        if (this.fullScreenBar != null)
            this.fullScreenBar.setLoading(fullScreen);
    }

    final void setOfflineMode(boolean isOfflineMode)
    {
        SettingsObserver.getInstance().setOfflineMode(isOfflineMode);
    }

    public void setPageUpDownVisible(boolean show) {
        if (this.currentView != null)
            if (show)
                attachOverlayView(this.currentView);
            else if (this.pageUpDownButton != null)
                this.pageUpDownButton.setVisibility(8);
    }

    final void refresh()
    {
        if (this.currentWindow != null) {
            this.currentWindow.refresh();
            if (this.closeRefreshTimer != null) {
                // Same hiding as in stopCurrentLoad, for a manual refresh.
                this.closeRefreshTimer.setVisibility(4);
                if (this.currentWindow != null)
                    this.currentWindow.setRefreshTimerShown(false);
            }
        }
    }

    final void openBookmarkEditor() {
        if (this.currentWindow != null) {
            LayoutInflater factory = LayoutInflater.from(this.activity);
            View pageAttrs = factory.inflate(com.browser.R.layout.browser_dialog_pageattrs, null);
            Button bCopyAddress = (Button)pageAttrs.findViewById(com.browser.R.id.pageattr_button_copy_address);
            Button bCopyUrl = (Button)pageAttrs.findViewById(com.browser.R.id.pageattr_button_copy_url);
            Button bCopyImageUrl = (Button)pageAttrs.findViewById(com.browser.R.id.pageattr_button_copy_image_url);
            String title = this.currentWindow.getTitle();
            String address = this.currentWindow.getUrl();
            String url = this.currentWindow.getLinkUrl();
            // The pending link url is a one-shot fallback: it is cleared once used.
            if (url == null) {
                url = this.pendingLinkUrl;
                this.pendingLinkUrl = null;
            }
            String imageUrl = this.currentWindow.getImageUrl();
            // Null title becomes empty so the title field never shows "null".
            if (title == null) {
                title = "";
            }

            // Address copying is hidden for an empty address or the "ext:waiting" placeholder.
            // Copy buttons use INVISIBLE so the layout keeps its space, while the image row is
            // removed with GONE.
            if ((address == null) || (address.length() == 0) || (address.equals("ext:waiting"))) {
                bCopyAddress.setVisibility(4);
            }
            if ((url == null) || (url.length() == 0)) {
                bCopyUrl.setVisibility(4);
            }
            if ((imageUrl == null) || (imageUrl.length() == 0)) {
                pageAttrs.findViewById(com.browser.R.id.pageattr_image_url).setVisibility(8);

                ((TextView)pageAttrs.findViewById(com.browser.R.id.browser_page_attrs_image_url)).setVisibility(8);

                bCopyImageUrl.setVisibility(8);
            }

            bCopyAddress.setOnClickListener(new ModelBrowser$12(this, address));

            bCopyUrl.setOnClickListener(new ModelBrowser$13(this, url));

            bCopyImageUrl.setOnClickListener(new ModelBrowser$14(this, imageUrl));

            ((TextView)pageAttrs.findViewById(com.browser.R.id.browser_page_attrs_title)).setText(title);

            ((TextView)pageAttrs.findViewById(com.browser.R.id.browser_page_attrs_address)).setText(address);

            ((TextView)pageAttrs.findViewById(com.browser.R.id.browser_page_attrs_url)).setText(url);

            ((TextView)pageAttrs.findViewById(com.browser.R.id.browser_page_attrs_image_url)).setText(imageUrl);

            UCAlertDialog dlg = new UCAlertDialog.Builder(this.activity).setTitle(com.browser.R.string.browser_dialog_page_attrs).setView(pageAttrs).setPositiveButton(com.browser.R.string.cancel, null).create();

            dlg.show();
        }
    }

    private Dialog createTipsZoomDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(this.activity);
        View viewPicZoonMode = factory.inflate(com.browser.R.layout.browser_dialog_tipszoommode, null);
        try {
            // Index 3 of getCompoundDrawables is the bottom drawable. It is dimmed to alpha 125 in
            // the night theme and kept at 255 otherwise.
            if (ActivityBrowser.isNightTheme()) {
                ((TextView)viewPicZoonMode.findViewById(com.browser.R.id.img_fit)).getCompoundDrawables()[3].setAlpha(125);

                ((TextView)viewPicZoonMode.findViewById(com.browser.R.id.img_zoom)).getCompoundDrawables()[3].setAlpha(125);
            }
            else
            {
                ((TextView)viewPicZoonMode.findViewById(com.browser.R.id.img_fit)).getCompoundDrawables()[3].setAlpha(255);

                ((TextView)viewPicZoonMode.findViewById(com.browser.R.id.img_zoom)).getCompoundDrawables()[3].setAlpha(255);
            }

        }
        catch (Exception e)
        {
        }

        builder.setView(viewPicZoonMode);
        UCAlertDialog alerDialog = builder.create();

        viewPicZoonMode.findViewById(com.browser.R.id.tips_close).setOnClickListener(new ModelBrowser$27(this, alerDialog));

        viewPicZoonMode.findViewById(com.browser.R.id.tips_over).setOnClickListener(new ModelBrowser$28(this, alerDialog));

        return alerDialog;
    }

    private void showProgressDialog(Object listener) {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getString(com.browser.R.string.scan_contact_tip));

        this.progressDialog.setOnCancelListener((DialogInterface.OnCancelListener)listener);

        this.progressDialog.show();
    }

    private Dialog createSaveSourceDialog() {
        LayoutInflater factory = LayoutInflater.from(this.activity);
        View saveSourceView = factory.inflate(com.browser.R.layout.save_source_dialog, null);

        UCAlertDialog saveSourceDialog = new UCAlertDialog.Builder(this.activity).setTitle(com.browser.R.string.save_source).setView(saveSourceView).create();

        String title = getCurrentTitle();
        // A null or empty page title is replaced by a fixed default name.
        if ((title == null) || (title.length() == 0)) {
            title = "未命名";
        }
        final EditText etSaveSourceName = (EditText)saveSourceView.findViewById(com.browser.R.id.save_source_name);

        etSaveSourceName.setText(title);
        ((TextView)saveSourceView.findViewById(com.browser.R.id.file_name)).setTextColor(ThemeManager.getInstance().getColor(78));
        View okBtn = saveSourceView.findViewById(com.browser.R.id.save_source_ok);
        View concelBtn = saveSourceView.findViewById(com.browser.R.id.save_source_cancel);
        // One listener serves both the OK and the cancel button.
        View.OnClickListener l = new ModelBrowser$67(this, etSaveSourceName, saveSourceDialog);

        okBtn.setOnClickListener(l);

        concelBtn.setOnClickListener(l);

        return saveSourceDialog;
    }

    final void saveSource() {
        // WebViewZoom is tested first, so a view matching both types gets the toast and no dialog.
        if ((this.currentView instanceof WebViewZoom)) {
            Toast.makeText(this.activity, com.browser.R.string.save_source_webkit_info, 0).show();
        }
        else if ((this.currentView instanceof WebViewJUC))
        {
            WebViewJUC webview = (WebViewJUC)this.currentView;
            // The source can be saved only after loading finishes, otherwise a short toast is
            // shown.
            boolean isloadFinish = webview.isLoadFinished();
            if (!isloadFinish) {
                Toast.makeText(this.activity, com.browser.R.string.save_source_loading_info, 0).show();
            }
            else
            {
                createSaveSourceDialog().show();
            }
        }
    }

    private Dialog createSaveImageDialog() {
        LayoutInflater factory = LayoutInflater.from(this.activity);
        View saveImageView = factory.inflate(com.browser.R.layout.save_image_dialog, null);

        ((TextView)saveImageView.findViewById(com.browser.R.id.file_name)).setTextColor(ThemeManager.getInstance().getColor(78));

        UCAlertDialog MyDialog = new UCAlertDialog.Builder(this.activity).setTitle(com.browser.R.string.save_image_dialog_title).setView(saveImageView).create();

        // The default is a 14-digit timestamp plus ".jpg", kept when the image url has no usable
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String defaultFileName = sdf.format(new Date()) + ".jpg";

        this.saveImageFormat = 1;

        // The cast throws unless currentView is a WebViewJUC or null, so this dialog may only be
        // built for that view type.
        WebViewJUC webview = (WebViewJUC)this.currentView;

        if (webview != null) {
            String imageUrl = webview.getImageUrl();
            if (imageUrl != null) {
                int dotpos = imageUrl.lastIndexOf('.');
                int slashpos = imageUrl.lastIndexOf('/');
                if ((slashpos > 0) && (dotpos > slashpos) && (dotpos < imageUrl.length())) {
                    String extensionName = new String(imageUrl.substring(dotpos + 1, imageUrl.length()));

                    String name = new String(imageUrl.substring(slashpos + 1, dotpos));
                    if (("jpg".equalsIgnoreCase(extensionName)) || ("jpeg".equalsIgnoreCase(extensionName)) || ("jpe".equalsIgnoreCase(extensionName)) || ("jfif".equalsIgnoreCase(extensionName)))
                    {
                        defaultFileName = name + "." + extensionName;
                        this.saveImageFormat = 1;
                    } else if ("png".equalsIgnoreCase(extensionName)) {
                        defaultFileName = name + "." + extensionName;
                        this.saveImageFormat = 0;
                    } else {
                        defaultFileName = name + ".jpg";
                        this.saveImageFormat = 1;
                    }
                }
            }
        }

        EditText etSaveImageName = (EditText)saveImageView.findViewById(com.browser.R.id.save_image_name);

        etSaveImageName.setText(defaultFileName);

        // Only the base name is preselected, e.g. 0..3 for "cat.png", so typing replaces the name
        // but keeps the extension.
        int dotpos = defaultFileName.lastIndexOf('.');
        if (dotpos > 0)
            etSaveImageName.setSelection(0, dotpos);
        else {
            etSaveImageName.setSelection(0, defaultFileName.length());
        }

        View okBtn = saveImageView.findViewById(com.browser.R.id.save_image_ok);

        View concelBtn = saveImageView.findViewById(com.browser.R.id.save_image_cancel);

        View.OnClickListener l = new ModelBrowser$68(this, etSaveImageName, MyDialog);

        okBtn.setOnClickListener(l);

        concelBtn.setOnClickListener(l);

        return MyDialog;
    }

    /**
     * Chains the visible overlays from the right edge: the first aligns to the parent's right, and
     * each later one sits left of the one before. The title is included even when hidden.
     */
    private void layoutOverlayViews() {
        View[] views = new View[4];
        int count = 0;

        if ((this.controlBarView != null) && (this.controlBarView.getVisibility() == 0))
            views[(count++)] = this.controlBarView;
        if ((this.nightOverlay != null) && (this.nightOverlay.getVisibility() == 0))
            views[(count++)] = this.nightOverlay;
        if ((this.clockView != null) && (this.clockView.getVisibility() == 0)) {
            views[(count++)] = this.clockView;
        }
        if (this.titleTextView != null) {
            views[(count++)] = this.titleTextView;
        }
        // The loop stops at the first empty slot. Slots are filled from 0 without gaps, so every
        // collected view is laid out.
        for (int i = 0; (i < 4) && (views[i] != null); i++) {
            View view = views[i];
            if (i == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();

                // Rule 11 is ALIGN_PARENT_RIGHT.
                lp.addRule(11);

                view.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();

                // Clears any earlier right alignment, then rule 0 (LEFT_OF) anchors this view to
                // the previous view's id.
                lp.addRule(11, 0);
                lp.addRule(0, views[(i - 1)].getId());

                view.setLayoutParams(lp);
            }
        }
    }

    final void openDownloads() {
        Intent GateIntent = new Intent(this.activity, ActivityDownload.class);
        this.activity.startActivity(GateIntent);
    }

    private Dialog buildExitDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);

        builder.setTitle(com.browser.R.string.dialog_title_novelmode);

        // Browser model "2" (surrounding spaces ignored) selects the zoom variant of the
        // explanation text.
        boolean newModeNight = SettingsObserver.getInstance().getPreferences().getSetting("uc_pref_browser_model").trim().equals("2");
        ScrollView scrollView = new ScrollView(context);
        TextView explainView = new TextView(context);
        explainView.setTextColor(ThemeManager.getInstance().getColor(78));
        explainView.setTextSize(18.0F);
        if (newModeNight)
            explainView.setText(com.browser.R.string.dialog_msg_novelmode_zoom);
        else {
            explainView.setText(com.browser.R.string.dialog_msg_novelmode);
        }
        scrollView.addView(explainView);

        builder.setView(scrollView);
        builder.setPositiveButton(com.browser.R.string.alert_dialog_close, new ModelBrowser$29(this));

        builder.setNegativeButton(com.browser.R.string.alert_dialog_over, new ModelBrowser$30(this));

        return builder.create();
    }

    /**
     * Returns {url from the protocol onward, cookie, current page url}. The last two stay empty
     * unless the url contains "InLink:". selectedProtocol must occur in the lowercased url,
     * otherwise indexOf gives -1 and substring throws.
     */
    private String[] buildCookieInfo(String systemUrl, String selectedProtocol)
    {
        String cookie = WindowUCWeb.normalizeUrl(systemUrl);
        String lowerCaseCookie = cookie.toLowerCase();
        String[] retCookie = { cookie.substring(lowerCaseCookie.indexOf(selectedProtocol), cookie.length()), "", "" };

        if ((this.currentView != null) && (cookie.contains("InLink:"))) {
            if ((this.currentView instanceof WebViewJUC)) {
                retCookie[1] = SettingsObserver.getInstance().getCookie(cookie.substring(lowerCaseCookie.indexOf(selectedProtocol), cookie.length()));

                // CookieSyncManager must be created before CookieManager is used on the older
                // platform versions that have it.
                CookieSyncManager.createInstance(this.activity.getApplicationContext());

                retCookie[1] = CookieManager.getInstance().getCookie(cookie.substring(lowerCaseCookie.indexOf(selectedProtocol), cookie.length()));
            }

            if (this.currentWindow != null) {
                retCookie[2] = this.currentWindow.getUrl();
            }
        }

        return retCookie;
    }

    private Dialog buildErrorDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(com.browser.R.string.dialog_title_pageupdown);
        builder.setMessage(com.browser.R.string.dialog_msg_pageupdown_zoom);
        builder.setPositiveButton(com.browser.R.string.alert_dialog_close, new ModelBrowser$31(this));

        builder.setNegativeButton(com.browser.R.string.alert_dialog_over, new ModelBrowser$32(this));

        return builder.create();
    }

    private void applyZoomLevel(Object param) {
        // Zoom requests are dropped while the core is busy. A null parameter zooms to index 0.
        if (!CoreManager.getInstance().isBusy()) {
            int index = 0;
            if (param != null) {
                index = ((Integer)param).intValue();
            }
            if (this.currentView != null)
                if ((this.currentView instanceof WebViewJUC))
                    ((WebViewJUC)this.currentView).zoomTo(index);
                else if ((this.currentView instanceof WebViewZoom))
                    CoreManager.getInstance().zoomPage();
        }
    }

    private Dialog createNightModeDialog(final Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(com.browser.R.string.dialog_title_nightmode);
        builder.setMessage(com.browser.R.string.dialog_msg_nightmode);
        builder.setPositiveButton(com.browser.R.string.alert_dialog_close, new ModelBrowser$33(this));

        builder.setNeutralButton(com.browser.R.string.alert_dialog_change_brightness, new ModelBrowser$34(this, context));

        builder.setNegativeButton(com.browser.R.string.alert_dialog_over, new ModelBrowser$35(this));

        return builder.create();
    }

    private Dialog createBrightnessDialog(final Context context)
    {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(com.browser.R.string.dialog_title_nightmode_brightness);
        View view = LayoutInflater.from(context).inflate(com.browser.R.layout.pref_seekbar, null);
        SeekBar sketchView = (SeekBar)view.findViewById(com.browser.R.id.seekbar);
        builder.setView(view);
        String brightness = SettingsObserver.getInstance().getPreferences().getSetting("uc_pref_night_mode_brightness");
        // The seek bar is offset by 25 from the stored brightness, e.g. a stored 25 shows progress
        // 0. The setting must hold an integer, or parseInt throws.
        sketchView.setProgress(Integer.parseInt(brightness) - 25);
        sketchView.setOnSeekBarChangeListener(new ModelBrowser$36(this, context));

        builder.setPositiveButton(com.browser.R.string.alert_dialog_ok, new ModelBrowser$37(this, sketchView));

        return builder.create();
    }

    final void shareUrl(String title, String url) {
        Intent it = new Intent("com.uc.browser.intent.action.SEND");
        it.setType("text/plain");
        it.putExtra("share_title", title);
        it.putExtra("share_url", url);
        // A missing handler for the share action is swallowed, so sharing silently does nothing.
        try {
            this.activity.startActivity(it);
        }
        catch (Exception localException)
        {
        }
    }
}
