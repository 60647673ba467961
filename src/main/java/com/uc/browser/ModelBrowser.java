package com.uc.browser;

import analytics.stats.core.UsageStats;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.jcore.TextSelection;
import com.uc.plugin.PluginManager;
import com.uc.resource.ResourceManager;
import com.uc.storage.StorageMonitor;
import com.uc.theme.Skin;
import com.uc.theme.SkinManager;
import com.uc.theme.ThemeManager;
import java.util.HashMap;

/**
 * Holds the browser's main views, windows and dialogs as one shared instance, created when the
 * class loads and reached only through the private constructor.
 */
public final class ModelBrowser {
    public static final int MODE_HOME = 0;
    public static final int MODE_DOWNLOADS = 1;
    public static final String PKG_MARKET = "com.android.vending";
    public static final int COUNT_LIMIT = 10;
    /**
     * Load progress at or above this value is treated as finished; setMainView restores a saved
     * progress only when it is between 1 and 95.
     */
    public static final int PROGRESS_DONE = 96;
    private static final int STATE_ZERO = 0;
    private static final int STATE_ONE_ALT = 1;
    private static final int STATE_TWO = 2;
    public static final int MSG_ACTION_159 = 159;
    public static final int MSG_ACTION_160 = 160;
    public static final int MSG_ACTION_161 = 161;
    public static final int MSG_ACTION_162 = 162;
    public static final int MSG_ACTION_163 = 163;
    public static final int MSG_ACTION_164 = 164;
    public static final int MSG_ACTION_165 = 165;
    public static final int MSG_ACTION_166 = 166;
    public static final int MSG_ACTION_167 = 167;
    public static final int MSG_ACTION_168 = 168;
    public static final int MSG_ACTION_169 = 169;
    public static final int MSG_ACTION_170 = 170;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private static final String PREF_PASSPORT_TIPS_COUNTER = "passport_tips_counter";
    private static final String PREF_TIPS_FORWARD_PREREAD = "pref_tips_forward_preread";
    public static final String PREF_RM_ENTER_COUNT = "pref_key_rm_enter_count";
    public static final String PREF_RM_QUIT_COUNT = "pref_key_rm_quit_count";
    public static final String PREF_RM_TIPS_COUNT = "pref_key_rm_tips_count";
    public static final String PREF_READING_EDU_DLG = "pref_reading_edu_dlg";
    // Debug logging tag
    private static final String LOGTAG = "MODE_BROWSER";
    public static final String STATE_FULL_SCREEN = "state_full_screen";
    private static final int COLOR_VALUE = 10066329;
    static final int MSG_ACTION_5 = 5;
    static final int MSG_ACTION_6 = 6;
    static final int MSG_ACTION_7 = 7;
    static final int MSG_ACTION_8 = 8;
    static final int MSG_ACTION_9 = 9;
    static final int FLAG_ONE = 1;
    static final int FLAG_ZERO = 0;
    public static final String EXT_STARTPAGE = "ext:startpage";
    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final String PKG_UCPLAYER = "uc.ucplayer";
    public static final String PKG_UCDL = "uc.ucdl";
    public static final String PKG_BLOVESTORM = "com.blovestorm";
    private static final String EXT_BACK_TO_APP = "ext:back_to_app";
    public static final String EXT_DT_SEARCH = "ext:dt_search/";
    public static final String EXT_DT_XHTML_PAGE = "ext:dt_xhtml_page/";
    static final long CHECK_INTERVAL = 30000L;
    /**
     * 300000 ms is five minutes.
     */
    private static final int TIMEOUT_MS = 300000;
    private static final String DEFAULT_TIMEOUT_STR = "30";
    static final int MSG_SLOT_0 = 0;
    static final int MSG_SLOT_1 = 1;
    static final int MSG_SLOT_2 = 2;
    static final int MSG_SLOT_3 = 3;
    static final int MSG_SLOT_4 = 4;
    public static final int MSG_ACTION_19 = 19;
    public static final int MSG_ACTION_20 = 20;
    public static final int MSG_ACTION_21 = 21;
    public static final int MSG_ACTION_22 = 22;
    public static final int MSG_ACTION_23 = 23;
    public static final int MSG_ACTION_24 = 24;
    public static final int MSG_ACTION_25 = 25;
    public static final int MSG_ACTION_26 = 26;
    public static final int MSG_ACTION_27 = 27;
    public static final int MSG_ACTION_28 = 28;
    public static final int MSG_ACTION_29 = 29;
    public static final int MSG_ACTION_30 = 30;
    public static final int MSG_ACTION_31 = 31;
    public static final int MSG_ACTION_32 = 32;
    public static final int MSG_ACTION_33 = 33;
    public static final int MSG_ACTION_34 = 34;
    public static final int MSG_ACTION_35 = 35;
    public static final int MSG_ACTION_36 = 36;
    public static final int MSG_ACTION_37 = 37;
    public static final int MSG_ACTION_38 = 38;
    public static final int MSG_ACTION_39 = 39;
    public static final int MSG_ACTION_40 = 40;
    public static final int MSG_ACTION_41 = 41;
    public static final int MSG_ACTION_42 = 42;
    public static final int MSG_ACTION_43 = 43;
    public static final int MSG_ACTION_44 = 44;
    public static final String EXT_DT_PAGE = "ext:dt_page/";
    public static final String EXT_CM_PAGE = "ext:cm_page/";
    public static final String ACTION_NEWS_COMPLETED = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
    public static final String ACTION_UCDL_COMPLETED = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
    public static final String ACTION_BLOVESTORM_COMPLETED = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
    public static final String EXT_LP_UCL = "ext:lp:lp_ucl";
    public static final String PREF_ZOOM_MODE_TIPS = "should_show_zoom_mode_tips";
    public static final String PREF_NOVEL_MODE_TIPS = "should_show_novel_mode_tips";
    public static final String PREF_PAGE_UPDOWN_TIPS = "should_show_page_up_down_mode_tips";
    public static final String PREF_NIGHTMODE_TIPS = "should_show_nightmode_tips";
    public static final String PREF_INSTALL_NAME = "uc_install_prefname";
    public static final String PREF_INSTALL_EX = "uc_install_ex";
    public static final String PREF_HELP_TIPS = "uc_help_tips";
    public static final String PREF_FULLSCREEN_TIPS = "uc_tips_fullscreen";
    public static final int MSG_ACTION_10B = 10;
    public static final int MSG_ACTION_11 = 11;
    public static final int MSG_ACTION_12 = 12;
    public static final int MSG_ACTION_13 = 13;
    public static final int MSG_ACTION_14 = 14;
    public static final int MSG_ACTION_15 = 15;
    public static final int MSG_ACTION_16 = 16;
    public static final int MSG_ACTION_17 = 17;
    public static final int MSG_ACTION_18 = 18;
    public static final int MSG_ACTION_74 = 74;
    public static final int MSG_ACTION_75 = 75;
    public static final int MSG_ACTION_76 = 76;
    public static final int MSG_ACTION_77 = 77;
    public static final int MSG_ACTION_78 = 78;
    public static final int MSG_ACTION_79 = 79;
    public static final int MSG_ACTION_80 = 80;
    public static final int MSG_ACTION_81 = 81;
    public static final int MSG_ACTION_83 = 83;
    public static final int MSG_ACTION_85 = 85;
    public static final int MSG_ACTION_86 = 86;
    public static final int MSG_ACTION_87 = 87;
    public static final int MSG_ACTION_88 = 88;
    public static final int MSG_ACTION_89 = 89;
    public static final int MSG_ACTION_90 = 90;
    public static final int MSG_ACTION_91 = 91;
    public static final int MSG_ACTION_92 = 92;
    public static final int MSG_ACTION_93 = 93;
    public static final int MSG_ACTION_94 = 94;
    public static final int MSG_ACTION_95 = 95;
    public static final int MSG_ACTION_96B = 96;
    public static final int MSG_ACTION_97 = 97;
    public static final int MSG_ACTION_98 = 98;
    public static final int MSG_ACTION_99 = 99;
    public static final int MSG_ACTION_101 = 101;
    public static final int MSG_ACTION_102 = 102;
    public static final int MSG_ACTION_47 = 47;
    public static final int MSG_ACTION_48 = 48;
    public static final int MSG_ACTION_49 = 49;
    public static final int MSG_ACTION_50 = 50;
    public static final int MSG_ACTION_51 = 51;
    public static final int MSG_ACTION_52 = 52;
    public static final int MSG_ACTION_53 = 53;
    public static final int MSG_ACTION_54 = 54;
    public static final int MSG_ACTION_55 = 55;
    public static final int MSG_ACTION_56 = 56;
    public static final int MSG_ACTION_57 = 57;
    public static final int MSG_ACTION_58 = 58;
    public static final int MSG_ACTION_59 = 59;
    public static final int MSG_ACTION_60 = 60;
    public static final int MSG_ACTION_61 = 61;
    public static final int MSG_ACTION_62 = 62;
    public static final int MSG_ACTION_63 = 63;
    public static final int MSG_ACTION_64 = 64;
    public static final int MSG_ACTION_65 = 65;
    public static final int MSG_ACTION_66 = 66;
    public static final int MSG_ACTION_67 = 67;
    public static final int MSG_ACTION_68 = 68;
    public static final int MSG_ACTION_69 = 69;
    public static final int MSG_ACTION_70 = 70;
    private static final int MSG_ACTION_71 = 71;
    public static final int MSG_ACTION_72 = 72;
    public static final int MSG_ACTION_132 = 132;
    public static final int MSG_ACTION_133 = 133;
    public static final int MSG_ACTION_134 = 134;
    public static final int MSG_ACTION_135 = 135;
    public static final int MSG_ACTION_136 = 136;
    public static final int MSG_ACTION_137 = 137;
    public static final int MSG_ACTION_138 = 138;
    public static final int MSG_ACTION_139 = 139;
    public static final int MSG_ACTION_140 = 140;
    public static final int MSG_ACTION_141 = 141;
    public static final int MSG_ACTION_142 = 142;
    public static final int MSG_ACTION_143 = 143;
    public static final int MSG_ACTION_145 = 145;
    public static final int MSG_ACTION_146 = 146;
    public static final int MSG_ACTION_147 = 147;
    public static final int MSG_ACTION_148 = 148;
    public static final int MSG_ACTION_149 = 149;
    public static final int MSG_ACTION_150 = 150;
    public static final int MSG_ACTION_151 = 151;
    public static final int MSG_ACTION_152 = 152;
    public static final int MSG_ACTION_153 = 153;
    public static final int MSG_ACTION_154 = 154;
    public static final int MSG_ACTION_155 = 155;
    public static final int MSG_ACTION_156 = 156;
    public static final int MSG_ACTION_157 = 157;
    public static final int MSG_ACTION_158 = 158;
    public static final int MSG_ACTION_103 = 103;
    public static final int MSG_ACTION_104 = 104;
    public static final int MSG_ACTION_105 = 105;
    public static final int MSG_ACTION_106 = 106;
    public static final int MSG_ACTION_108 = 108;
    public static final int MSG_ACTION_109 = 109;
    public static final int MSG_ACTION_110 = 110;
    public static final int MSG_ACTION_111 = 111;
    public static final int MSG_ACTION_112 = 112;
    public static final int MSG_ACTION_113 = 113;
    public static final int MSG_ACTION_114 = 114;
    public static final int MSG_ACTION_115 = 115;
    public static final int MSG_ACTION_116 = 116;
    public static final int MSG_ACTION_117 = 117;
    public static final int MSG_ACTION_118 = 118;
    public static final int MSG_ACTION_119 = 119;
    public static final int MSG_ACTION_120 = 120;
    public static final int MSG_ACTION_121 = 121;
    public static final int MSG_ACTION_122 = 122;
    public static final int MSG_ACTION_123 = 123;
    public static final int MSG_ACTION_126 = 126;
    public static final int MSG_ACTION_127 = 127;
    public static final int MSG_ACTION_128 = 128;
    public static final int MSG_ACTION_129 = 129;
    public static final int MSG_ACTION_130 = 130;
    public static final int MSG_ACTION_131 = 131;

    /**
     * Built eagerly, so the constructor runs once, on whichever thread first touches the class.
     */
    private static ModelBrowser instance = new ModelBrowser();
    /**
     * -1 is MATCH_PARENT, so views added with these params fill their parent in both directions.
     */
    private static final RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(-1, -1);
    public static final int[] MENU_ORDER_TABLE = {0, 0, 1};
    public static int defaultMenuId = 7;

    int width;
    int height;
    int offsetX;
    int offsetY;
    private MultiWindowDialogEx multiWindowDialog;
    private String pendingLinkUrl;
    private long lastClickTime;
    private ProgressDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    private long lastFileChooseTime;
    private View controlBarView;
    Button actionButton;
    private RelativeLayout.LayoutParams layoutParams;
    ViewReadingPageTail readingPageTail;
    View currentView;
    ActivityBrowser activity;
    private Activity hostActivity;
    ViewMainpage mainPage;
    private ThemeManager config;
    ViewWebSchMainPage webSchMainPage;
    private URLSearchBarManager searchBarManager;
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    MultiWindowManager multiWindowManager;
    WindowUCWeb currentWindow;
    private RelativeLayout contentContainer;
    private RelativeLayout.LayoutParams contentParams;
    private RelativeLayout controlBarLayout;
    RelativeLayout browserLayout;
    private ViewMainBar mainBar;
    private String lastLoadedUrl;
    private int pendingMode;
    MenuDialog menuDialog;
    ViewControlBarFullScreen fullScreenBar;
    private RelativeLayout.LayoutParams fullScreenParams;
    TitleBarLayout titleBarLayout;
    private TextView titleTextView;
    private TextView clockView;
    private ImageView safeMarkView;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    PowerManager.WakeLock wakeLock;
    ViewPageUpDownButton pageUpDownButton;
    private WebViewSafePopup safePopup;
    ViewCloseRefreshTimer closeRefreshTimer;
    protected int viewMode = 0;
    private int defaultTimeout = 20;
    private boolean showTitle = false;
    private boolean started = false;
    private boolean resumed = false;
    DriftEditTextForRelativeLayout driftEditText = null;
    boolean exiting = false;
    int backPressCount = 0;
    public final String bufferTag;
    ViewZoomControls zoomControls;
    public boolean zoomEnabled;
    private boolean zoomShown;
    int installCount;
    private int helpTipsCount;
    NotificationMgr notificationMgr;
    final Handler mHandler;
    boolean hasPendingSearch;
    private String lastTitle;
    private TextView titleText;
    private boolean autoFullScreen;
    private boolean menuShown;
    private boolean dialogShown;
    private boolean titleEnabled;
    private boolean controlBarEnabled;
    private View contentView;
    boolean clockVisible;
    public int loadProgress;
    int pendingFlag;
    private boolean dialogDeferred;
    Dialog pendingDialog;
    private boolean menuKeyPressed;
    private Dialog deferredDialog;
    private SettingsObserver downloadCallback;
    private int maxFileLength;
    private String fileType;
    private final String IMAGE_MIME_TYPE;
    private QuitThread quitThread;
    boolean quitRequested;
    byte quitState;
    private int lastIndex;

    /**
     * Counters and indexes start at -1 to mean "not read yet". Zero would be taken as a real
     * value.
     */
    private ModelBrowser() {
        bufferTag = "buffer";
        zoomControls = null;
        zoomEnabled = false;
        zoomShown = false;
        installCount = -1;
        helpTipsCount = -1;
        notificationMgr = null;
        mHandler = new BrowserHandler(this);
        hasPendingSearch = false;
        lastTitle = null;
        titleText = null;
        autoFullScreen = false;
        menuShown = false;
        dialogShown = false;
        titleEnabled = true;
        controlBarEnabled = true;
        contentView = null;
        clockVisible = false;
        loadProgress = -1;
        pendingFlag = 0;
        dialogDeferred = false;
        pendingDialog = null;
        menuKeyPressed = false;
        deferredDialog = null;
        downloadCallback = new BrowserSettingsObserver(this);
        maxFileLength = -1;
        fileType = null;
        IMAGE_MIME_TYPE = "image/*";
        quitThread = new QuitThread(this);
        quitRequested = false;
        quitState = 0;
        lastIndex = -1;
    }

    public static String lowerCaseQueryKey(String url) {
        if (null == url) return url;
        int index = url.indexOf("=");
        if (index != -1) {
            String result = url.substring(0, index + 1).toLowerCase();
            result = result + url.substring(index + 1);
            return result;
        }
        return url;
    }

    /**
     * Runs once per startup, before any main view is shown. It picks the skin, builds the bars and
     * menu, drops any full-screen bar or refresh timer left from before, and opens the first
     * window when launch is ready.
     */
    private void initSkinAndViews() {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.init(activity);
        SkinManager skinRecources = new SkinManager(activity);

        if (ActivityBrowser.isNightMode()) {
            // 如果为夜间模式，将覆盖进入时候的皮肤。
            themeManager.loadTheme("theme/night.uct");
            themeManager.update();
        } else {
            // A skin saved by name takes precedence over the numeric skin index.
            String currSkin = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_currskin", null);
            if (currSkin != null) {
                skinRecources.applySkinByName(currSkin);
            } else {
                // The stored index must be an integer string. -1 means no skin was chosen yet, so
                // 0 is written back and applied.
                String dsIndex = AppSettings.getInstance().getConfig().get("uc_pref_skin_index");
                int currentSkin = Integer.parseInt(dsIndex);
                if (currentSkin == -1) {
                    AppSettings.getInstance().set("uc_pref_skin_index", String.valueOf(0));
                    skinRecources.applySkinByIndex(0);
                } else if (currentSkin < skinRecources.getSkinList().size() && skinRecources.getSkinList().get(currentSkin) != null) {
                    if (((Skin) skinRecources.getSkinList().get(currentSkin)).isValid()) {
                        skinRecources.applySkinByIndex(currentSkin);
                    } else {
                        skinRecources.applySkinByIndex(0);
                    }
                } else {
                    skinRecources.applySkinByIndex(0);
                }
            }
        }

        mainBar = new ViewMainBar(activity);

        menuDialog = new MenuDialog(activity);

        searchBarManager = new URLSearchBarManager(activity);

        // With fullScreenBar left null, setMainView no longer adds a full-screen bar and keeps the
        // normal control bar visible.
        if (null != fullScreenBar) {
            fullScreenBar.destroyDrawingCache();
            fullScreenBar = null;
            fullScreenBar = null;
            fullScreenParams = null;
        }

        if (null != closeRefreshTimer) {
            closeRefreshTimer.removeAllViews();
            closeRefreshTimer.destroyDrawingCache();
            closeRefreshTimer = null;
        }

        // Multiple window
        multiWindowManager = new MultiWindowManager();

        // Saved full-screen, night and novel modes are replayed as messages only when a first
        // window was opened here.
        if (true == ActivityUpdate.launchReady) {
            currentWindow = multiWindowManager.openWindow(null);
            if ("1".equals(AppSettings.getInstance().getConfig().get("uc_full_screen"))) {
                sendMessage(ModelBrowser.MSG_ACTION_18, Integer.valueOf(1));
            }

            if ("1".equals(AppSettings.getInstance().getConfig().get("uc_pref_night_mode"))) {
                sendMessage(ModelBrowser.MSG_ACTION_33, Integer.valueOf(3));
            }

            if ("1".equals(AppSettings.getInstance().getConfig().get("uc_pref_novel_mode"))) {
                sendMessage(ModelBrowser.MSG_ACTION_70, Integer.valueOf(3));
            }
        }

        ResourceManager uiHelper = ResourceManager.getInstance();
        uiHelper.load();
        uiHelper.update();

        PluginManager.init();
        PluginManager.setActivity(activity);

        Intent iIntent = new Intent(activity, ActivityDownload.class);
        iIntent.setAction("com.uc.browser.clickDownloadNotification");

        // Request code 0 and flags 0. Another PendingIntent for an equal Intent with the same code
        // resolves to this same one.
        PendingIntent appIntent = PendingIntent.getActivity(this.activity, 0, iIntent, 0);
        notificationMgr = new NotificationMgr(this.activity, appIntent);

        IntentFilter receiverFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        receiverFilter.addAction("android.intent.action.MEDIA_EJECT");
        receiverFilter.addDataScheme("file");
        // Registered on the application context, so the storage receiver is not tied to this
        // activity's lifecycle.
        this.activity.getApplicationContext().registerReceiver(StorageMonitor.getReceiver(), receiverFilter);

        // -1 means no layout mode was chosen. Screens shorter than 550 get mode 1 and taller ones
        // get mode 0. For example, a height of 480 gives 1 and a height of 800 gives 0.
        if (this.activity.getLayoutMode() == -1) {
            int screenSize = ActivityBrowser.getScreenHeight();
            if (screenSize < 550) {
                this.activity.setLayoutMode(1);
            } else {
                this.activity.setLayoutMode(0);
            }
        }
    }

    private void startFlashActivity(Bundle bundle) {
        Intent intent = new Intent(activity, ActivityFlash.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * arg1 == 1 shows obj as a short toast. Any other arg1 loads obj as a URL. obj must be a
     * String, and a null message or null obj does nothing.
     */
    private void showMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }
        String message = (String) msg.obj;
        if (msg.arg1 == 1) {//Toast
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {//urlload
            openUrl(message);
        }
    }

    /**
     * For mainPage, the page itself becomes the content view. Any other view is placed inside a
     * newly inflated browser layout, and fullscreen sets whether the title text is shown.
     */
    private void setMainView(View view, boolean fullscreen) {
        if (view == mainPage) {
            // A View can have only one parent, so the old parent is emptied before setContentView.
            // This also removes any siblings mainPage had there.
            if (mainPage.getParent() != null) {
                ((ViewGroup) mainPage.getParent()).removeAllViews();
            }
            activity.setContentView(mainPage);
        } else {
            showTitle = fullscreen;
            browserLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.browser, null);

            setupBrowserLayout();
            setupBrowserControls();

            activity.setContentView(browserLayout);

            // 下层画布
            contentContainer = (RelativeLayout) browserLayout.findViewById(R.id.Browser_MainPage);
            controlBarLayout = (RelativeLayout) browserLayout.findViewById(R.id.controlbar_layout);
            titleBarLayout = (TitleBarLayout) browserLayout.findViewById(R.id.titlebar_layout);

            titleBarLayout.init();
            titleTextView = (TextView) browserLayout.findViewById(R.id.Browser_TitleBar);
            clockView = (TextView) browserLayout.findViewById(R.id.Browser_TimeBar);
            safeMarkView = (ImageView) browserLayout.findViewById(R.id.browser_safemark);
            progressBar = (ProgressBar) browserLayout.findViewById(R.id.title_progress);
            progressBar2 = (ProgressBar) browserLayout.findViewById(R.id.fullscreen_progress);

            // The initial -1, 0 and finished values of 96 and above leave both bars at the
            // layout's default.
            if (loadProgress > 0 && loadProgress < 96) {
                progressBar.setProgress(loadProgress);
                progressBar2.setProgress(loadProgress);
            }

            // Restores the title for the last page, because the title view was just inflated
            // fresh.
            if (lastLoadedUrl != null) {
                updateTitle(lastLoadedUrl, "loadPage");
            }

            if (showTitle) {
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            contentContainer.addView(view, fullParams);

            config.updateDimension(R.dimen.controlbar_height);

            // Removing first keeps mainBar from being added twice to this layout. removeView does
            // nothing if mainBar is not its child.
            controlBarLayout.removeView(mainBar);
            controlBarLayout.addView(mainBar);

            // 全屏控制条
            if (null != fullScreenBar) {
                prepareFullScreenBar();
                contentContainer.addView(fullScreenBar);
                updateFullScreenBar();
                // When the full-screen bar is present, it replaces the normal control bar, so that
                // bar is hidden.
                browserLayout.findViewById(R.id.controlbar_layout).setVisibility(View.GONE);
            }

            refreshBrowserLayout();
            refreshControlBar();
        }
    }

    /**
     * Acts only while a text selection is active. param is a Boolean press flag, and null counts
     * as not pressed. Not pressed cancels and clears the selection. Pressed runs copy (4097),
     * share (4098) or search (4099) on the selected text. onSelectionFinished runs in every case
     * once the selection was active.
     */
    private void handleMenuAction(Object param, int menuID) {
        if (TextSelection.getInstance().isActive()) {
            WebViewJUC tWebView = null;
            if ((null != currentView) && (currentView instanceof WebViewJUC)) {
                tWebView = (WebViewJUC) currentView;
            }
            if (null != tWebView) {
                // The selection is finished on the web view before its text is read below.
                tWebView.finishSelection();
            }

            boolean isPress = param != null ? (Boolean) param : false;
            if (isPress) {
                String lLink = TextSelection.getInstance().getSelectedText();
                switch (menuID) {
                    case 4097: // copy
                        // A null selection copies nothing and shows no toast.
                        if (null != lLink) {
                            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(lLink);
                            Toast.makeText(activity, R.string.text_copied, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4098: // share
                        String linkTitle = lLink + activity.getResources().getString(R.string.share_suffix);
                        sendMessage(MSG_ACTION_94, 2, new String[]{linkTitle, " ", lLink});
                        break;
                    case 4099: // search
                        // Search runs only when settings and a search manager exist. It uses the
                        // current engine type.
                        if (null != AppSettings.getInstance() && null != AppSettings.getInstance().getSearchManager()) {
                            byte siteType = (byte) AppSettings.getInstance().getSearchManager().getEngineType();
                            sendMessage(ModelBrowser.MSG_ACTION_39, 2, AppSettings.getInstance().getSearchManager().buildSearchParams(lLink, siteType));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                TextSelection.getInstance().cancel();
                if (null != tWebView) {
                    tWebView.clearSelection();
                }
            }
            onSelectionFinished();
        }
    }

    /**
     * bundle must map "webview" to a WebViewZoom. Actions from a web view other than the current
     * one are dropped, as are null or empty URLs. action is one of the 6553xx link-menu codes
     * handled below.
     */
    private void handleWebViewAction(String url, HashMap bundle, int action) {
        if (url == null || url.length() == 0) {
            return;
        }

        WebViewZoom lWebview = (WebViewZoom) bundle.get("webview");

        if (currentView == lWebview) {
            switch (action) {
                case 655361: // open in a new window
                    if (null != multiWindowManager && null != url) {
                        String lUrl = "InLink:" + ((null != currentWindow && true == currentWindow.isWebkitMode() && !url.contains("ext:webkit:")) ? "ext:webkit:" + url : url);
                        String ucdlURL = getUcdlUrl(lUrl);
                        // When getUcdlUrl finds a matching URL, the link goes to ucdl and no
                        // window is opened.
                        if (null != ucdlURL) {
                            launchUcdl(buildUcdlParams(lUrl, ucdlURL), true);
                        } else {
                            multiWindowManager.openWindow(lUrl);
                        }

                        UsageStats.record(0, UsageStats.LINK_NEW_WINDOW);
                    }
                    break;
                case 655362: // open in the current window
                    loadUrl("InLink:" + url);
                    UsageStats.record(0, UsageStats.LINK_OPEN);
                    break;
                case 655363: // download the link
                    if (null != url) {

                        // Slots are: link URL, the page URL as referrer, cookie (filled below), a
                        // file name guessed from the URL, and the download source tag.
                        String[] pDownInfo = new String[]{
                                url,
                                lWebview.getUrl(),
                                null, // cookie
                                URLUtil.guessFileName(url, null, null),
                                "down:webkit"
                        };

                        // CookieSyncManager must exist before CookieManager is used on older
                        // Android releases.
                        CookieSyncManager.createInstance(activity.getApplicationContext());
                        pDownInfo[2] = CookieManager.getInstance().getCookie(url);
                        // When the link has no cookie, the cookie of the page that holds the link
                        // is sent instead.
                        if (null == pDownInfo[2] || 0 == pDownInfo[2].length()) {
                            pDownInfo[2] = CookieManager.getInstance().getCookie(lWebview.getUrl());
                        }
                        startDownload(pDownInfo, true);
                    }
                    UsageStats.record(0, UsageStats.LINK_DOWNLOAD);
                    break;
                case 655365: { // add a bookmark
                    // The link is kept in pendingLinkUrl. The bookmark screen receives the current
                    // window's title and URL, not the link.
                    pendingLinkUrl = url;
                    Intent intent = new Intent();
                    intent.setAction("COM.UC.NEWBOOKMARK");

                    if (null != currentWindow) {
                        intent.putExtra("filename", currentWindow.getTitle());
                        intent.putExtra("path", currentWindow.getUrl());
                    }
                    intent.setClass(activity, ActivityBookmarkEx.class);
                    activity.startActivity(intent);
                    UsageStats.record(0, UsageStats.LINK_BOOKMARK);
                    break;
                }
                case 655366: // add to my navigation
                    pendingLinkUrl = url;
                    showAddToNaviDialog();
                    UsageStats.record(0, UsageStats.LINK_NAVI);
                    break;
                case 655369: // open in a background window
                    if (null != multiWindowManager && null != url) {
                        // Same URL prefixing as opening in a new window, but the window opens in
                        // the background.
                        String lUrl = "InLink:" + ((null != currentWindow && true == currentWindow.isWebkitMode() && !url.contains("ext:webkit:")) ? "ext:webkit:" + url : url);
                        String ucdlURL = getUcdlUrl(lUrl);
                        if (null != ucdlURL) {
                            launchUcdl(buildUcdlParams(lUrl, ucdlURL), true);
                        } else {
                            multiWindowManager.openBackgroundWindow(lUrl);
                        }
                    }
                    // Recorded even when no window manager exists and nothing was opened.
                    UsageStats.record(0, UsageStats.LINK_BACKGROUND_WINDOW);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 0 hides the full-screen control bar and 1 shows it. Other values, or having no full-screen
     * bar, change nothing.
     */
    final void setControlBarShown(int show) {
        if (fullScreenBar != null) {
            if (show == 0) {
                fullScreenBar.setShown(false);
            } else if (1 == show) {
                fullScreenBar.setShown(true);
            }
        }
    }

    // 清理页面链接的前缀。
    public static String stripLinkPrefixes(String url) {
        if (null == url) {
            return null;
        }

        String pUrl = url.replace("press_link:", "");

        if (null != pUrl) {
            pUrl = pUrl.replace("my_navi:", "");
        }

        if (null != pUrl) {
            pUrl = pUrl.replace("open_window_by_link:", "");
        }

        return pUrl;
    }

    final void copyToClipboard(String url) {
        // A null URL copies nothing and shows no toast.
        if (url != null) {
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(url);
            Toast.makeText(activity, R.string.dialog_pageattr_msg_copy, Toast.LENGTH_SHORT).show();
        }
    }
}
