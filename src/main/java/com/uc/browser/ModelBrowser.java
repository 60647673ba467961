/*
 * Drives the browser's screen from one shared object. ActivityBrowser hands itself to initBrowser,
 * which must run before almost anything else, because nearly every method reaches resources,
 * services and views through the activity field. Addresses enter through loadUrl: it strips and
 * rewrites link prefixes and diverts market, mail, download-scheme and special ext: addresses;
 * anything else goes to the current WindowUCWeb, and switchView then swaps the returned view in.
 * The current window, the view it shows and the container holding the page plus its overlays are
 * shared fields, and switchWindow, setMainView, enterFullScreen and exitFullScreen rebuild them
 * together, so they must change in step. Deferred work is posted to mHandler with numeric codes
 * through the sendMessage variants, and settings live in AppSettings and SharedPreferences keys
 * that several methods read and write by literal name.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import app.util.file.FileTypes;
import base.graphics.render.surface.CacheListener;
import com.browser.R;
import com.uc.config.GlobalConfig;
import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import com.uc.core.UploadTask;
import com.uc.device.DeviceInfo;
import com.uc.display.mask.ScreenMask;
import com.uc.jcore.CoreConfig;
import com.uc.jcore.CoreManager;
import com.uc.jcore.JobManager;
import com.uc.jcore.StringUtil;
import com.uc.jcore.TextSelection;
import com.uc.jcore.TrafficCounter;
import com.uc.jcore.download.DownloadManager;
import com.uc.model.PreferenceStore;
import com.uc.platform.AppContext;
import com.uc.platform.UrlLauncher;
import com.uc.plugin.PluginManager;
import com.uc.plugin.ThemeSwitcher;
import com.uc.prefs.UserPreferences;
import com.uc.resource.ResourceManager;
import com.uc.storage.StorageMonitor;
import com.uc.theme.Skin;
import com.uc.theme.SkinManager;
import com.uc.theme.ThemeManager;
import engine.MessageCodes;
import com.uc.util.PackageUtils;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import lib.ui.chooser.ShareChooser;
import sdk.stat.core.StatManager;

/**
 * Holds the browser's main views, windows and dialogs as one shared instance, created when the
 * class loads and reached only through the private constructor.
 * Browser state behind the activity: the current window and view, the menus and the key handling.
 * The Activity-style callbacks here keep that state in step with pause, resume and destroy.
 */
public final class ModelBrowser {
    public static final int MODE_HOME = 0;
    public static final int MODE_DOWNLOADS = 1;
    public static final String PKG_MARKET = "com.android.vending";
    public static final int COUNT_LIMIT = 10;
    /**
     * Same 96 threshold at which updateProgress and setMainView stop treating a load as partly
     * done; those methods use the literal rather than this name.
     */
    public static final int PROGRESS_DONE = 96;
    /**
     * SharedPreferences keys. The methods that use them here (showPrereadTips,
     * updateReadModeEntrance, createReadingEduDialog and disableReadingEduDialog) spell the same
     * strings as literals, so renaming a constant alone changes nothing at run time.
     */
    private static final String PREF_PASSPORT_TIPS_COUNTER = "passport_tips_counter";
    private static final String PREF_TIPS_FORWARD_PREREAD = "pref_tips_forward_preread";
    public static final String PREF_RM_ENTER_COUNT = "pref_key_rm_enter_count";
    public static final String PREF_RM_QUIT_COUNT = "pref_key_rm_quit_count";
    public static final String PREF_RM_TIPS_COUNT = "pref_key_rm_tips_count";
    public static final String PREF_READING_EDU_DLG = "pref_reading_edu_dlg";
    // Debug logging tag
    private static final String LOGTAG = "MODE_BROWSER";
    /**
     * enterFullScreen writes true and exitFullScreen writes false under this key in the default
     * SharedPreferences, alongside the uc_full_screen value they keep in AppSettings.
     */
    public static final String STATE_FULL_SCREEN = "state_full_screen";
    /**
     * handleUrl ignores any address whose trimmed form starts with this marker; an address that
     * only contains it further on is still loaded, in trimmed form.
     */
    public static final String EXT_STARTPAGE = "ext:startpage";
    public static final String PKG_UCPLAYER = "uc.ucplayer";
    public static final String PKG_UCDL = "uc.ucdl";
    public static final String PKG_BLOVESTORM = "com.blovestorm";
    /**
     * handleUrl hands addresses containing this marker to launchBrowserApp instead of loading
     * them, which returns control to the app recorded as the current window's caller.
     */
    private static final String EXT_BACK_TO_APP = "ext:back_to_app";
    /**
     * processAction gives addresses with these prefixes a dedicated window slot. Search and xhtml
     * pages share type 0, dt_page uses type 1 and cm_page type 2, so a second address of the same
     * kind replaces the earlier window instead of adding one.
     */
    public static final String EXT_DT_SEARCH = "ext:dt_search/";
    public static final String EXT_DT_XHTML_PAGE = "ext:dt_xhtml_page/";
    static final long CHECK_INTERVAL = 30000L;
    /**
     * Five minutes in milliseconds, the same span onPause waits before posting the message that
     * lets the wake lock go.
     */
    private static final int TIMEOUT_MS = 300000;
    /**
     * startRefreshTimer passes the literal "30" as the starting interval of the refresh-timer
     * dialog.
     */
    private static final String DEFAULT_TIMEOUT_STR = "30";
    /**
     * Message codes for mHandler. Several callers post the same numbers as literals instead of
     * these names: processAction uses 18, 33 and 70, loadUrl and handleUrl use 39, and
     * onContextItemSelected uses 94. Renumbering here has to be matched at those call sites.
     */
    public static final int MSG_SET_NIGHT_MODE = 33;
    public static final int MSG_OPEN_WINDOW = 39;
    public static final String EXT_DT_PAGE = "ext:dt_page/";
    public static final String EXT_CM_PAGE = "ext:cm_page/";
    /**
     * launchBrowserApp starts one of these three actions for caller types 0, 1 and 2 of the
     * current window; caller type 3 uses an action the window carries itself.
     */
    public static final String ACTION_NEWS_COMPLETED = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
    public static final String ACTION_UCDL_COMPLETED = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
    public static final String ACTION_BLOVESTORM_COMPLETED = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
    public static final String EXT_LP_UCL = "ext:lp:lp_ucl";
    /**
     * Keys that gate the tip dialogs. showZoomModeTips stops only on the string false, while the
     * novel, page up/down and night-mode tips stop on 0, so the off value is stored differently
     * per key.
     */
    public static final String PREF_ZOOM_MODE_TIPS = "should_show_zoom_mode_tips";
    public static final String PREF_NOVEL_MODE_TIPS = "should_show_novel_mode_tips";
    public static final String PREF_PAGE_UPDOWN_TIPS = "should_show_page_up_down_mode_tips";
    public static final String PREF_NIGHTMODE_TIPS = "should_show_nightmode_tips";
    /**
     * initInstallCounters keeps two launch counters in the private preference file named by
     * PREF_INSTALL_NAME. The install counter decides first-launch dialogs, and the help counter
     * gates messages posted by initBrowser.
     */
    public static final String PREF_INSTALL_NAME = "uc_install_prefname";
    public static final String PREF_INSTALL_EX = "uc_install_ex";
    public static final String PREF_HELP_TIPS = "uc_help_tips";
    /**
     * Counts how often the full-screen gesture tip has been shown; enterFullScreen stops toasting
     * once the count reaches 3.
     */
    public static final String PREF_FULLSCREEN_TIPS = "uc_tips_fullscreen";
    public static final int MSG_SET_FULL_SCREEN = 18;
    public static final int MSG_SHARE = 94;
    public static final int MSG_SET_NOVEL_MODE = 70;

    /**
     * releaseInstance sets this to null. getInstance then returns null until getOrCreateInstance
     * builds a new object, which is why onConfigurationChanged checks getInstance() before posting
     * through it.
     */
    private static ModelBrowser instance = new ModelBrowser();
    /**
     * -1 is MATCH_PARENT, so views added with these params fill their parent in both directions.
     * A single shared MATCH_PARENT params object is reused for every page view added to
     * contentContainer.
     */
    private static final RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(-1, -1);
    // Action per market prefix: 0 shows a "market not found" toast, 1 opens the url externally, other values keep it
    public static final int[] MENU_ORDER_TABLE = {0, 0, 1};
    /**
     * Static and mutable. showStartupDialog compares DeviceInfo.getDeviceLevel() against it, so
     * with the value 7 every device of level 7 or more takes the pad-tip branch; a failure while
     * reading the level counts as below.
     */
    public static int defaultMenuId = 7;

    int width;
    int height;
    int offsetX;
    int offsetY;
    /**
     * Built on first use by showMultiWindowDialog and kept. switchWindow and
     * dismissMultiWindowDialog close it, the latter when processAction finds that no window can be
     * added.
     */
    private MultiWindowDialogEx multiWindowDialog;
    /**
     * Link or image address kept for a follow-up screen. Context-menu and link actions set it.
     * showAddToNaviDialog sends it to the navigation editor, and openBookmarkEditor uses it when
     * the window has no link of its own and clears it afterwards.
     */
    private String pendingLinkUrl;
    /**
     * Time of the last accepted openUploadChooser call; a call less than 500 ms later is dropped,
     * so a double tap opens one chooser.
     */
    private long lastClickTime;
    private ProgressDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Same half-second guard as lastClickTime, kept separately for openFileChooser.
     */
    private long lastFileChooseTime;
    /**
     * Reading-mode entrance container and its button, looked up by resetViewState in the current
     * browserLayout. They stay null until setMainView has inflated a layout, and each new
     * inflation rebinds them to fresh views.
     */
    private View readModeEntrance;
    Button readModeButton;
    private RelativeLayout.LayoutParams layoutParams;
    /** 当前页面是否显示阅读模式栏 */
    ViewReadingPageTail readingPageTail;
    /** 当前显示视图 */
    View currentView;
    /** Activity */
    ActivityBrowser activity;
    /**
     * Set only by setActivity and returned by getActivity; every view and dialog here is built on
     * the activity field instead.
     */
    private Activity hostActivity;
    /** 主页 */
    ViewMainpage mainPage;
    /**
     * The ThemeManager singleton, stored by initBrowser. setMainView and onConfigurationChanged
     * ask it to refresh the control-bar height before the main bar is added again.
     */
    private ThemeManager config;
    /**
     * Search box of the home page, set when getMainPage inflates it. showMainPage and updateLayout
     * shift it with setOffset, updateLayout only once it exists.
     */
    ViewWebSchMainPage webSchMainPage;
    /**
     * Created in initSkinAndViews. Both search dialogs and the home page's search box take their
     * listeners from it, so none of them can be built before initSkinAndViews has run.
     */
    private URLSearchBarManager searchBarManager;
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    /** 多窗口管理 */
    MultiWindowManager multiWindowManager;
    /** 当前窗口 */
    WindowUCWeb currentWindow;
    /**
     * Container for the page view and every overlay. It is null until setMainView first shows a
     * view other than the home page, and is replaced whenever setMainView inflates a new layout,
     * so overlays are re-parented rather than assumed to be attached.
     */
    private RelativeLayout contentContainer;
    private RelativeLayout.LayoutParams contentParams;
    /**
     * Holds mainBar below the page. Full screen hides it with GONE rather than removing it, and
     * switchWindow empties it before setMainView adds the bar again.
     */
    private RelativeLayout controlBarLayout;
    RelativeLayout browserLayout;
    /** 主菜单容器 */
    private ViewMainBar mainBar;
    /**
     * Address of the last loadUrl call with link prefixes removed. setMainView replays it to the
     * menu and full-screen bar so a rebuilt layout shows the right address; switchWindow clears it
     * when another window's page is shown.
     */
    private String lastLoadedUrl;
    private int pendingMode;
    /** 菜单框 */
    MenuDialog menuDialog;
    /** 退出全屏控制条 */
    ViewControlBarFullScreen fullScreenBar;
    private RelativeLayout.LayoutParams fullScreenParams;
    TitleBarLayout titleBarLayout;
    /** url提示 */
    private TextView titleTextView;
    /**
     * The clock, security mark and both progress bars are looked up again by every setMainView
     * call, so a reference kept from before a rebuild points at a view no longer on screen.
     */
    private TextView clockView;
    private ImageView securityMark;
    private ProgressBar progressBar;
    private ProgressBar fullScreenProgressBar;
    /** 暂停时持有的唤醒锁 */
    PowerManager.WakeLock wakeLock;
    /**
     * Overlays kept across layout rebuilds. Each is created on first use and re-added to
     * contentContainer, then raised with bringToFront, whenever the page view changes so that it
     * stays above the page.
     */
    ViewPageUpDownButton pageUpDownButton;
    private WebViewSafePopup safePopup;
    ViewCloseRefreshTimer closeRefreshTimer;
    protected int viewMode = 0;
    private int defaultTimeout = 20;
    /**
     * Whether the title bar is on screen. setMainView seeds it from its argument, and
     * applyFullscreenLayout overwrites it to match the visibility it chooses.
     */
    private boolean showTitle = false;
    private boolean started = false;
    private boolean resumed = false;
    /** 弹出有漂移框的EditText */
    DriftEditTextForRelativeLayout driftEditText = null;
    /**
     * Set by stopBrowsing. The next back or stop request that finds no page loading clears it and
     * stops all loading in AppSettings instead of navigating.
     */
    boolean exiting = false;
    /**
     * Back presses counted once nothing is left to go back to: at 0 a press shows the tap-again
     * toast and moves the count to 1, and at 1 the next press quits. loadUrl resets it, so loading
     * any page restarts the count.
     */
    int backPressCount = 0;
    public final String bufferTag;
    ViewZoomControls zoomControls;
    public boolean zoomEnabled;
    private boolean zoomShown;
    /**
     * Value of the install counter before this launch. It is -1 on the very first launch, then 1,
     * 2 and so on, because the stored counter starts at 1 and is incremented each later launch.
     * helpTipsCount follows the same rule.
     */
    int installCount;
    private int helpTipsCount;
    /** banner通知 */
    NotificationMgr notificationMgr;
    /**
     * All sendMessage variants, sendMessageToHandler and the delayed forms post here;
     * removeMessages, releaseWakeLock and stopClock cancel pending codes on it.
     */
    final Handler mHandler;
    boolean hasPendingSearch;
    /**
     * Last upload status line (label, file name and byte counts) built by updateUploadProgress;
     * updateProgress clears it when page progress ends the upload display.
     */
    private String lastTitle;
    /**
     * Upload status overlay used in full screen without a title bar. removeUploadInfo drops it to
     * null, so the next upload update builds a fresh one.
     */
    private TextView titleText;
    /** 是否自动全屏 */
    private boolean autoFullScreen;
    private boolean menuShown;
    private boolean dialogShown;
    private boolean titleEnabled;
    private boolean controlBarEnabled;
    /**
     * Overlay handed to onViewAttached; hideOverlayView hides it again without detaching it.
     */
    private View contentView;
    /**
     * True between startClock and stopClock. applyFullscreenLayout reads it so it does not start a
     * second minute tick.
     */
    boolean clockVisible;
    /**
     * Only read here: setMainView copies it into the rebuilt progress bars when it lies strictly
     * between 0 and 96. The constructor's -1 means nothing to restore.
     */
    public int loadProgress;
    /**
     * Decides how updateProgress treats its input. 0 is normal page loading. 1 is set by
     * updateProgress itself for values 201 to 300. 2 means updateUploadProgress is showing an
     * upload, which the next page-progress call then ends.
     */
    int pendingFlag;
    /**
     * While true, showDownloadDialog stores its dialog in deferredDialog instead of showing it, so
     * it does not appear over a startup dialog. showStartupDialog sets it, showScreenNotice clears
     * it, and showPendingDialog shows what was kept.
     */
    private boolean dialogDeferred;
    Dialog pendingDialog;
    /** 是否按下过menu键 */
    private boolean menuKeyPressed;
    private Dialog deferredDialog;
    /**
     * Observer registered with AppSettings at init, on every resume and after option, stop and
     * background-download calls; getEventListener exposes the same object.
     */
    private SettingsObserver downloadCallback;
    /**
     * Limit and type remembered by openFileChooser when it shows the upload choice dialog.
     * onActivityResult request 9 checks the picked album file against them; -1 means no size
     * limit.
     */
    private int maxFileLength;
    private String fileType;
    private final String IMAGE_MIME_TYPE;
    /**
     * Shutdown thread created with the instance and started by exitBrowser after the activity
     * finishes.
     */
    private ModelBrowser$QuitThread quitThread;
    boolean quitRequested;
    byte quitState;
    boolean clearDataOnExit;
    /**
     * True only while switchWindow runs: it is set at the start of that method and cleared at the
     * end.
     */
    boolean windowSwitching;
    /**
     * Pixel height of the reading-mode tail, read once from the theme on first use; -1 means it
     * has not been read yet.
     */
    private int tailHeight;

    // 1 = JPEG, 0 = PNG
    byte flagByte;

    /**
     * loadUrl shows the Wi-Fi optimisation toast only while this is true, Wi-Fi is connected and
     * the Wi-Fi setting is on; it then clears the flag, so the toast shows once.
     */
    private boolean wifiToastPending;
    /**
     * Last Wi-Fi state seen by updateWifiMode or checkWifiMode. updateWifiMode compares it with
     * the fresh state to notice a loss of Wi-Fi.
     */
    private boolean wifiConnected;

    /**
     * True from just before initSkinAndViews until either initBrowser's initContent call or the
     * first switchWindow, which then posts code 101 and adds the zoom controls once. isStarted
     * returns it.
     */
    private boolean activityReady;
    /**
     * Result of onDownloadCheck when Wi-Fi was lost. When Wi-Fi and the setting are back,
     * updateWifiMode calls stopWifiPause.
     */
    private boolean pausedForWifi;
    /**
     * Bottom-centred, wrap-content params for the reading tail, created together with the tail
     * view.
     */
    private RelativeLayout.LayoutParams buttonParams;
    /**
     * Checked item of the upload choice dialogs. Each show resets it (to 1, 2 or 3), and the
     * dialog listeners read it back.
     */
    int uploadChoice = 0;

    /**
     * Receiver for connectivity and Wi-Fi scan broadcasts, registered on the activity by
     * initBrowser and exposed through getConnectivityReceiver.
     */
    private BroadcastReceiver connectivityReceiver;
    public boolean selectorPending;
    /**
     * True when onDownloadCheck cancelled active downloads because Wi-Fi was lost; stopWifiPause
     * resumes them and clears it.
     */
    private boolean hasPendingDownloads;
    private boolean showPauseToast;

    private boolean fullScreenActive = false;

	private SettingsObserver settingsObserver;

    int homeShowCount;

    /** 是否经历过onPause */
    boolean pausedFlag = false;
    /**
     * Cleared by onPause.
     */
    private boolean standbyFlag = false;

    /**
     * Runs once, when the static instance field is initialised and before any activity exists. It
     * only sets plain values and creates the handler, the download observer and the quit thread;
     * everything that needs a Context waits for initBrowser.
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
        downloadCallback = new ModelBrowser$47(this);
        maxFileLength = -1;
        fileType = null;
        IMAGE_MIME_TYPE = "image/*";
        quitThread = new ModelBrowser$QuitThread(this);
        quitRequested = false;
        quitState = 0;
        tailHeight = -1;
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
     * Chooses the skin, then builds the main bar, menu, search manager and a new
     * MultiWindowManager, and wires download notifications and storage broadcasts. Any full-screen
     * bar or refresh timer left from before is dropped, because it belongs to the old layout.
     */
    private void initSkinAndViews() {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.init(activity);
        SkinManager skinRecources = new SkinManager(activity);

        // Night mode wins over any stored skin. Otherwise a skin saved by name is tried first and
        // the index setting second.
        if (ActivityBrowser.isNightMode()) {
            // 如果为夜间模式，将覆盖进入时候的皮肤。
            themeManager.loadTheme("theme/night.uct");
            themeManager.update();
        } else {
            String currSkin = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_currskin", null);
            if (currSkin != null) {
                skinRecources.applySkinByName(currSkin);
            } else {
                String dsIndex = AppSettings.getInstance().getPreferences().getValue("uc_pref_skin_index");
                int currentSkin = Integer.parseInt(dsIndex);
                // -1 marks a skin index never chosen: 0 is stored and the first skin used. An
                // index past the list, a null entry or a skin whose isValid is false also falls
                // back to index 0, so with 4 skins a stored 6 shows skin 0.
                if (currentSkin == -1) {
                    AppSettings.getInstance().setValue("uc_pref_skin_index", String.valueOf(0));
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

        // A bar or timer left over here belongs to the previous layout. It is dropped now, and
        // enterFullScreen or showRefreshTimer builds a new one when needed.
        if (null != fullScreenBar) {
            fullScreenBar.destroyDrawingCache();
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

        // Only when launch is ready is a first blank window opened. The saved full-screen, night
        // and novel states are then replayed as messages so they apply after the window exists.
        if (ActivityUpdate.launchReady) {
            currentWindow = multiWindowManager.addWindow(null);
            if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_full_screen"))) {
                sendMessage(ModelBrowser.MSG_SET_FULL_SCREEN, Integer.valueOf(1));
            }

            if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode"))) {
                sendMessage(ModelBrowser.MSG_SET_NIGHT_MODE, Integer.valueOf(3));
            }

            if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_pref_novel_mode"))) {
                sendMessage(ModelBrowser.MSG_SET_NOVEL_MODE, Integer.valueOf(3));
            }
        }

        ResourceManager uiHelper = ResourceManager.getInstance();
        uiHelper.load();
        uiHelper.update();

        PluginManager.init();
        PluginManager.setActivity(activity);

        Intent iIntent = new Intent(activity, ActivityDownload.class);
        iIntent.setAction("com.uc.browser.clickDownloadNotification");

        // Tapping a download notification opens ActivityDownload with the
        // clickDownloadNotification action.
        PendingIntent appIntent = PendingIntent.getActivity(this.activity, 0, iIntent, 0);
        notificationMgr = new NotificationMgr(this.activity, appIntent);
        DownloadManager.getInstance().setNotificationMgr(notificationMgr);

        // Mount and eject broadcasts carry file: data, so the filter needs the file scheme to
        // match them; the receiver is registered on the application context.
        IntentFilter receiverFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        receiverFilter.addAction("android.intent.action.MEDIA_EJECT");
        receiverFilter.addDataScheme("file");
        this.activity.getApplicationContext().registerReceiver(StorageMonitor.getReceiver(), receiverFilter);

        // -1 means no layout mode chosen yet. Screens lower than 550 pixels get mode 1 and taller
        // ones mode 0; a 480-pixel-high screen gets 1.
        if (this.activity.getLayoutMode() == -1) {
            int screenSize = ActivityBrowser.getScreenHeight();
            if (screenSize < 550) {
                this.activity.setLayoutMode(1);
            } else {
                this.activity.setLayoutMode(0);
            }
        }
    }

    public void startFlashActivity(Bundle bundle) {
        Intent intent = new Intent(activity, ActivityFlash.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * arg1 1 shows obj as a short toast; any other arg1 loads obj as an address. obj must be a
     * String or the cast throws; a null message or obj is ignored.
     */
    void showMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }
        String message = (String) msg.obj;
        if (msg.arg1 == 1) {//Toast
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {//urlload
            loadUrl(message);
        }
    }

    /**
     * The home page replaces the whole content view. Any other view gets a freshly inflated
     * browser layout: every view field looked up here is rebound, the progress, address and
     * full-screen bar are restored, and the view is added full size to the new container. The
     * fullscreen argument only seeds showTitle; applyFullscreenLayout sets the real title state
     * later.
     */
    private void setMainView(View view, boolean fullscreen) {
        if (view == mainPage) {
            // Adding a view that still has a parent throws, so the home page is detached from
            // whatever layout held it before.
            if (mainPage.getParent() != null) {
                ((ViewGroup) mainPage.getParent()).removeAllViews();
            }
            activity.setContentView(mainPage);
        } else {
            showTitle = fullscreen;
            browserLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.browser, null);

            // Both helpers look up views in browserLayout, so they have to follow the inflation
            // above.
            setupBrowserLayout();
            resetViewState();

            activity.setContentView(browserLayout);

            // 下层画布
            contentContainer = (RelativeLayout) browserLayout.findViewById(R.id.Browser_MainPage);
            controlBarLayout = (RelativeLayout) browserLayout.findViewById(R.id.controlbar_layout);
            titleBarLayout = (TitleBarLayout) browserLayout.findViewById(R.id.titlebar_layout);

            titleBarLayout.init();
            titleTextView = (TextView) browserLayout.findViewById(R.id.Browser_TitleBar);
            clockView = (TextView) browserLayout.findViewById(R.id.Browser_TimeBar);
            securityMark = (ImageView) browserLayout.findViewById(R.id.browser_safemark);
            progressBar = (ProgressBar) browserLayout.findViewById(R.id.title_progress);
            fullScreenProgressBar = (ProgressBar) browserLayout.findViewById(R.id.fullscreen_progress);

            // Restores a load in progress after a rebuild; a value of 0 or less, or of 96 or more,
            // leaves the new bars untouched.
            if (loadProgress > 0 && loadProgress < 96) {
                progressBar.setProgress(loadProgress);
                fullScreenProgressBar.setProgress(loadProgress);
            }

            if (lastLoadedUrl != null) {
                sendPageMessage(lastLoadedUrl, "loadPage");
            }

            if (showTitle) {
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            contentContainer.addView(view, fullParams);

            config.updateDimension(R.dimen.controlbar_height);

            // Removing first keeps the add from failing when mainBar is already in this bar.
            // switchWindow empties the previous bar before calling here, so the bar has no other
            // parent.
            controlBarLayout.removeView(mainBar);
            controlBarLayout.addView(mainBar);

            // 全屏控制条
            if (null != fullScreenBar) {
                // In full screen the existing bar moves into the new container and the normal
                // control bar is hidden.
                prepareFullScreenBar();
                contentContainer.addView(fullScreenBar);
                resetFullScreenBar();
                browserLayout.findViewById(R.id.controlbar_layout).setVisibility(View.GONE);
            }

            refreshLayout();
            refreshControlBar();
        }
    }

    /** The title bar's texts take the theme's bar text colour. */
    private void setupBrowserLayout() {
        int color = ThemeManager.getInstance().getColor(12);
        ((TextView) browserLayout.findViewById(R.id.Browser_TitleBar)).setTextColor(color);
        ((TextView) browserLayout.findViewById(R.id.Browser_TimeBar)).setTextColor(color);
    }

    /** The bar may still sit in the layout it was shown in before. */
    private void prepareFullScreenBar() {
        if (fullScreenBar.getParent() != null) {
            ((ViewGroup) fullScreenBar.getParent()).removeView(fullScreenBar);
        }
    }

    /**
     * Acts only while a text selection is active. param is a Boolean press flag, and null counts
     * as not pressed. Not pressed cancels and clears the selection. Pressed runs copy (4097),
     * share (4098) or search (4099) on the selected text. The control bar is refreshed in every case
     * once the selection was active.
     */
    void handleMenuAction(Object param, int menuID) {
        if (TextSelection.getInstance().isActive()) {
            // The selection is finished on the page first, so that the selected text can be read
            // below.
            WebViewJUC tWebView = null;
            if ((null != currentView) && (currentView instanceof WebViewJUC)) {
                tWebView = (WebViewJUC) currentView;
            }
            if (null != tWebView) {
                tWebView.finishSelection();
            }

            boolean isPress = param != null ? (Boolean) param : false;
            if (isPress) {
                String lLink = TextSelection.getInstance().getSelectedText();
                switch (menuID) {
                    case 4097: // copy
                        if (null != lLink) {
                            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(lLink);
                            Toast.makeText(activity, R.string.text_copied, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4098: // share
                        // Element 0 is the text with the share suffix appended; shareContent sends
                        // element 0 as plain text for event 2.
                        String linkTitle = lLink + activity.getResources().getString(R.string.share_suffix);
                        sendMessage(MSG_SHARE, 2, new String[]{linkTitle, " ", lLink});
                        break;
                    case 4099: // search
                        if (null != AppSettings.getInstance() && null != AppSettings.getInstance().getSearchEngineManager()) {
                            // The selected search engine's index turns the selected text into a
                            // search address, which is opened as a new window (code 39, arg 2).
                            byte siteType = (byte) AppSettings.getInstance().getSearchEngineManager().getSelectedIndex();
                            sendMessage(ModelBrowser.MSG_OPEN_WINDOW, 2, AppSettings.getInstance().getSearchEngineManager().buildSearchUrl(lLink, siteType));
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
            refreshControlBar();
        }
    }

    /**
     * Acts only when the WebViewZoom passed under the key webview is the current view; actions
     * from other pages are dropped. Most actions also bump a StatManager counter.
     */
    void handleWebViewAction(String url, HashMap bundle, int action) {
        if (url == null || url.length() == 0) {
            return;
        }

        WebViewZoom lWebview = (WebViewZoom) bundle.get("webview");

        if (currentView == lWebview) {
            switch (action) {
                case 655361: // open in a new window
                    if (null != multiWindowManager && null != url) {
                        String lUrl = "InLink:" + ((null != currentWindow && currentWindow.isWebkitMode() && !url.contains("ext:webkit:")) ? "ext:webkit:" + url : url);
                        String ucdlURL = findCachedLinkInfo(lUrl);
                        if (null != ucdlURL) {
                            launchUcdl(buildCookieInfo(lUrl, ucdlURL), true);
                        } else {
                            multiWindowManager.addWindow(lUrl);
                        }

                        StatManager.addCount(0, StatManager.LINK_NEW_WINDOW);
                    }
                    break;
                case 655362: // open in the current window
                    loadUrl("InLink:" + url);
                    StatManager.addCount(0, StatManager.LINK_OPEN);
                    break;
                case 655363: // download the link
                    if (null != url) {

                        // Download request layout shared with handleDownloadRequest: url,
                        // referring page, cookie, file name, source tag. The file name is guessed
                        // from the url alone.
                        String[] pDownInfo = new String[]{
                                url,
                                lWebview.getUrl(),
                                null, // cookie
                                URLUtil.guessFileName(url, null, null),
                                "down:webkit"
                        };

                        CookieSyncManager.createInstance(activity.getApplicationContext());
                        pDownInfo[2] = CookieManager.getInstance().getCookie(url);
                        // With no cookie for the file address, the cookie of the page that linked
                        // to it is used.
                        if (null == pDownInfo[2] || 0 == pDownInfo[2].length()) {
                            pDownInfo[2] = CookieManager.getInstance().getCookie(lWebview.getUrl());
                        }
                        handleDownloadRequest(pDownInfo, true);
                    }
                    StatManager.addCount(0, StatManager.LINK_DOWNLOAD);
                    break;
                case 655365: { // add a bookmark
                    // Kept so openBookmarkEditor can offer this link; the bookmark screen itself
                    // receives the window's title and address.
                    pendingLinkUrl = url;
                    Intent intent = new Intent();
                    intent.setAction("COM.UC.NEWBOOKMARK");

                    if (null != currentWindow) {
                        intent.putExtra("filename", currentWindow.getTitle());
                        intent.putExtra("path", currentWindow.getUrl());
                    }
                    intent.setClass(activity, ActivityBookmarkEx.class);
                    activity.startActivity(intent);
                    StatManager.addCount(0, StatManager.LINK_BOOKMARK);
                    break;
                }
                case 655366: // add to my navigation
                    pendingLinkUrl = url;
                    showAddToNaviDialog();
                    StatManager.addCount(0, StatManager.LINK_NAVI);
                    break;
                case 655369: // open in a background window
                    if (null != multiWindowManager && null != url) {
                        String lUrl = "InLink:" + ((null != currentWindow && currentWindow.isWebkitMode() && !url.contains("ext:webkit:")) ? "ext:webkit:" + url : url);
                        String ucdlURL = findCachedLinkInfo(lUrl);
                        if (null != ucdlURL) {
                            launchUcdl(buildCookieInfo(lUrl, ucdlURL), true);
                        } else {
                            multiWindowManager.createWindowForUrl(lUrl);
                        }
                    }
                    StatManager.addCount(0, StatManager.LINK_BACKGROUND_WINDOW);
                    break;
                default:
                    break;
            }
        }
    }

    /** The navigation editor, in add mode, for the link kept in pendingLinkUrl. */
    private void showAddToNaviDialog() {
        Intent intent = new Intent(activity, ActivityEditMyNavi.class);
        intent.putExtra("url", pendingLinkUrl);
        intent.putExtra("itemid", -1);
        activity.startActivity(intent);
    }

    /**
     * 0 hides and 1 shows the full-screen bar; any other value, or no full-screen bar, changes
     * nothing.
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
        if (url != null) {
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(url);
            Toast.makeText(activity, R.string.dialog_pageattr_msg_copy, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asked by handleDownloadRequest when the download list already holds this address. Element 3,
     * the file name, appears in the message, and the whole request goes to the OK listener.
     */
    private Dialog createUrlExistsDialog(String[] strings) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        builder.setTitle(com.browser.R.string.download_confirm_title);
        builder.addMessage(String.format(activity.getString(com.browser.R.string.download_url_exists_confirm), strings[3]));
        builder.setPositiveButton(com.browser.R.string.dlg_button_ok, new ModelBrowser$17(this, strings));
        builder.setNegativeButton(com.browser.R.string.dlg_button_cancle, new ModelBrowser$18(this));
        return builder.create();
    }

    /**
     * Asked by showSaveFileDialog when a file of the chosen name already exists and the existence
     * check is not skipped.
     */
    Dialog createFileExistsDialog(String[] strings) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
        builder.setTitle(com.browser.R.string.download_confirm_title);
        builder.addMessage(String.format(activity.getString(com.browser.R.string.download_file_exists_confirm), strings[3]));
        builder.setPositiveButton(com.browser.R.string.dlg_button_ok, new ModelBrowser$19(this, strings));
        builder.setNegativeButton(com.browser.R.string.dlg_button_cancle, new ModelBrowser$20(this));
        return builder.create();
    }

    /**
     * Both figures are bytes divided by 1024, so 52428800 bytes available shows as
     * available=51200K.
     */
    private String getMemoryInfoString() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return "Memory Info: available=" + (info.availMem / 1024) + "K threshold=" + (info.threshold / 1024) + "K";
    }

    /**
     * Sets the window flags first. Then, once the title views exist, it either hides the title bar
     * and places the page under the full-screen progress bar, or shows the title bar and places
     * the page under that. The page goes without a title when it is the window's home view, or in
     * full screen unless uc_pref_titlebar_fullscreen contains 1.
     */
    private void applyFullscreenLayout(View view) {
        boolean isFullscreenTitleBar = AppSettings.getInstance().getPreferences().getValue("sys_title_bar_fullscreen").contains("1");
        // 1024 is FLAG_FULLSCREEN and 2048 FLAG_FORCE_NOT_FULLSCREEN, and the mask 3072 covers
        // both, so one flag is always set and the other cleared. The status bar hides only in full
        // screen while sys_title_bar_fullscreen lacks 1.
        if (ActivityBrowser.fullScreen && !isFullscreenTitleBar) {
            this.activity.getWindow().setFlags(1024, 3072);
        } else {
            this.activity.getWindow().setFlags(2048, 3072);
        }
        if (view != null && this.titleTextView != null && this.clockView != null) {
            if (this.fullScreenBar != null) {
                this.fullScreenBar.updatePopupVisibility();
            }
            boolean fullscreenTitleBar = AppSettings.getInstance().getPreferences().getValue("uc_pref_titlebar_fullscreen").contains("1");//title-fullscreen
            // Layout rule 3 is BELOW, so the container is re-anchored under whichever bar stays
            // visible; a running load has its progress reapplied after the move.
            if ((this.currentWindow != null && this.currentWindow.isHomeView(view)) || (this.fullScreenBar != null && !fullscreenTitleBar)) {
                this.titleBarLayout.setVisibility(View.GONE);//hide upper title-bar
                this.showTitle = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentContainer.getLayoutParams();
                layoutParams.addRule(3, com.browser.R.id.fullscreen_progress);
                this.contentContainer.setLayoutParams(layoutParams);
                if (this.currentWindow != null && this.currentWindow.isLoading()) {
                    this.updateProgress(this.currentWindow.getProgress());
                }
            } else {
                this.titleBarLayout.setVisibility(View.VISIBLE);//show upper title-bar
                this.titleTextView.setVisibility(View.VISIBLE);
                // The title-bar clock runs only while the status bar is hidden, so it starts in
                // that case and stops otherwise.
                if (ActivityBrowser.fullScreen && !isFullscreenTitleBar) {
                    if (!this.clockVisible) {
                        this.startClock();
                    }
                } else if (this.clockVisible) {
                    this.stopClock();
                }
                this.fullScreenProgressBar.setVisibility(View.GONE);
                this.showTitle = true;
                if (this.currentWindow != null && this.currentWindow.isLoading()) {
                    this.updateProgress(this.currentWindow.getProgress());
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentContainer.getLayoutParams();
                layoutParams.addRule(3, com.browser.R.id.titlebar_layout);
                this.contentContainer.setLayoutParams(layoutParams);
            }
            this.updateLayoutState();
            if (this.currentWindow != null) {
                this.currentWindow.setTopOffset(0);
            }
        }
    }

    /**
     * A null or empty string shows the default upgrade text from resources.
     */
    final void showUpdateMessage(String string) {
        View view = LayoutInflater.from(this.activity).inflate(com.browser.R.layout.browser_dialog_upmsg, null);
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(com.browser.R.string.uptitle);
        builder.setView(view);
        TextView messageView = (TextView) view.findViewById(com.browser.R.id.browser_upmsg);
        messageView.setTextColor(ThemeManager.getInstance().getColor(7));
        if (string != null && string.length() != 0) {
            messageView.setText(string);
        } else {
            messageView.setText(com.browser.R.string.upmsg);
        }
        builder.setPositiveButton(com.browser.R.string.ok, null);
        builder.create().show();
    }

    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Places the status text under the full-screen progress bar. It is added only when a container
     * exists; attachUploadInfo adds it later otherwise.
     */
    private void createUploadInfoView() {
        this.titleText = new TextView(this.activity);
        ThemeManager themeManager = ThemeManager.getInstance();
        this.titleText.setTextSize(themeManager.getDimen(com.browser.R.dimen.fullscreen_upload_info_textsize));
        this.titleText.setTextColor(Color.WHITE);
        this.titleText.setBackgroundDrawable(themeManager.getDrawable(10209));
        this.titleText.setPadding(2, 0, 3, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, com.browser.R.id.fullscreen_progress);
        this.titleText.setLayoutParams(layoutParams);
        if (this.contentContainer != null) {
            this.contentContainer.addView(this.titleText);
        }
    }

    /**
     * Makes sure the status view sits in the current container. It is added when detached, or
     * moved when it still belongs to a container from before a layout rebuild.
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
     * Nulling the view makes updateUploadProgress build a new one the next time.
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
     * Synchronized, so two threads cannot both build a replacement after releaseInstance;
     * getInstance itself is not synchronized.
     */
    public static synchronized ModelBrowser getOrCreateInstance() {
        if (instance == null) {
            instance = new ModelBrowser();
        }
        return instance;
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * On the first launch both keys are missing: each is stored as 1 and the fields stay -1. Later
     * launches read the stored value into the field and store one more, so the second launch sees
     * 1 and the third 2.
     */
    private void initInstallCounters() {
        this.installCount = -1;
        this.helpTipsCount = -1;
        SharedPreferences sp = this.activity.getSharedPreferences("uc_install_prefname", Context.MODE_PRIVATE);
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

    /**
     * The dialog takes its listener from searchBarManager, so this must run after
     * initSkinAndViews; the same holds for the web dialog below.
     */
    private void initWebsiteSearchSchDialog() {
        this.schSearchDialog = new WebsiteSearchSchDialog(this.activity);
        this.schSearchDialog.setSearchBarListener(this.searchBarManager.getSchListener());
    }

    private void initWebsiteSearchWebDialog() {
        this.webSearchDialog = new WebsiteSearchWebDialog(this.activity);
        this.webSearchDialog.setURLBarListener(this.searchBarManager.getWebListener());
    }

    /**
     * Shown by toggleAnimation when turning animations off returns -4.
     */
    private void showPopupAnimOffDialog() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(com.browser.R.string.dialog_title_popup_anim_off);
        builder.setMessage(com.browser.R.string.dialog_msg_popup_anim_off);
        builder.setPositiveButton(com.browser.R.string.dialog_button_popup_anim_off, new ModelBrowser$9(this));
        builder.setNegativeButton(com.browser.R.string.cancel, new ModelBrowser$10(this));
        builder.create().show();
    }

    /**
     * Debug editor for JobManager.scaleRatio; the button's listener receives the text field and
     * the dialog.
     */
    private void showBoostCacheDialog() {
        UCAlertDialog.Builder uc_alertDialog = new UCAlertDialog.Builder((Context) this.activity, true);
        uc_alertDialog.setTitle("boost cache setting");
        ViewGroup ll = new LinearLayout(this.activity);
        EditText editText = new EditText(this.activity);
        editText.setText(JobManager.scaleRatio + "");
        TextView errorMsg = new TextView(this.activity);
        errorMsg.setText("val mus be >0&&<=1");
        ll.addView(errorMsg);
        Button button = new Button(this.activity);
        button.setText("BOOM!");
        ll.addView(editText);
        ll.addView(button);
        uc_alertDialog.setView(ll);
        Dialog dialog = uc_alertDialog.create();
        button.setOnClickListener(new ModelBrowser$2(this, editText, dialog));
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Builds and shows a separate search dialog with an empty keyword, unrelated to
     * schSearchDialog; its listener receives the context and the dialog itself.
     */
    void initBrowserViews(Context context) {
        WebsiteSearchSchDialog websiteSearchDialog = new WebsiteSearchSchDialog(context);
        websiteSearchDialog.initView();
        websiteSearchDialog.setSearchBarListener(new ModelBrowser$7(this, context, websiteSearchDialog));
        websiteSearchDialog.showAndReset("");
    }

    /**
     * Only WebViewJUC pages get the page up/down button. It is created on first need
     * (showPageUpDownButton also adds it), re-added when a rebuild detached it, raised, and shown
     * unless the page disables it.
     */
    private void attachOverlayView(View view) {
        if (view instanceof WebViewJUC) {
            WebViewJUC webView = (WebViewJUC) view;
            if (this.pageUpDownButton == null) {
                this.showPageUpDownButton();
            }
            if (this.pageUpDownButton.getParent() == null) {
                this.contentContainer.addView(this.pageUpDownButton);
            }
            this.pageUpDownButton.bringToFront();
            if (!webView.isPageButtonDisabled()) {
                this.pageUpDownButton.setVisibility(View.VISIBLE);
            } else {
                this.pageUpDownButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows view in place of the current one. The home page becomes the whole content view. Any
     * other view is swapped into contentContainer, building the layout first if none exists, and
     * every overlay is then re-added above it. showOverlay decides whether the page up/down button
     * is attached. currentWindow must be set, since its home-view test follows.
     */
    private void switchView(View view, boolean showOverlay) {
        if (view != null) {
            // Passing false cancels any text selection before the old view goes away.
            this.handleMenuAction(Boolean.valueOf(false), 0);
            this.refreshLayout();
            if (view == this.mainPage) {
                if (this.contentContainer != null) {
                    this.contentContainer.removeView(this.currentView);
                }
                this.currentView = view;
                this.activity.setContentView(this.mainPage);
                this.mainPage.onShow();
                this.sendMessageToHandler(23);
            } else {
                // The same view again skips the rebuild and only refreshes overlays and bars
                // below.
                if (this.currentView != view) {
                    try {
                        if (this.contentContainer == null) {
                            this.setMainView(view, true);
                        }
                        // The home page may have replaced the content view, so the browser layout
                        // is restored before swapping.
                        this.activity.setContentView(this.browserLayout);
                        this.contentContainer.removeView(this.currentView);
                        this.currentView = view;
                        // Removing view first lets it be added even when it already sits in this
                        // container.
                        this.contentContainer.removeView(view);
                        this.contentContainer.addView(view, fullParams);
                        applyFullscreenLayout(view);// after contentContainer reload,re-apply showHide titleBar
                        // Each overlay is removed and added again after the page so it is drawn on
                        // top; an error from a view held elsewhere is ignored.
                        if (this.driftEditText != null) {
                            try {
                                this.contentContainer.removeView(this.driftEditText);
                                this.contentContainer.addView(this.driftEditText);
                            } catch (Exception ex) {
                            }
                        }
                        if (this.controlBarLayout != null) {
                            if (!ActivityBrowser.fullScreen) {
                                this.controlBarLayout.setVisibility(View.VISIBLE);
                                this.controlBarLayout.removeView(this.mainBar);
                                this.controlBarLayout.addView(this.mainBar);
                            } else {
                                this.controlBarLayout.setVisibility(View.GONE);
                            }
                        }
                        if (this.pageUpDownButton != null) {
                            this.pageUpDownButton.setVisibility(View.GONE);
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
                    // The WebViewSafePopup overlay is hidden for WebViewZoom pages only.
                    if (this.currentView instanceof WebViewZoom && this.safePopup != null) {
                        this.safePopup.setVisibility(View.GONE);
                    }
                }
                // Any refresh timer is hidden on every switch, and the window is told so.
                if (this.closeRefreshTimer != null) {
                    this.closeRefreshTimer.setVisibility(View.INVISIBLE);
                    if (this.currentWindow != null) {
                        this.currentWindow.setRefreshTimerShown(false);
                    }
                }
                if (this.zoomControls != null) {
                    this.zoomControls.setVisibility(View.GONE);
                }
                if (showOverlay) {
                    this.attachOverlayView(view);
                }
                this.sendMessageToHandler(23);
                // pauseView acts on currentView, which by now is the new view.
                this.pauseView();
                boolean isHome = this.currentWindow.isHomeView(this.currentView);
                ViewMainBar.setHomeEnabled(isHome);
                if (this.fullScreenBar != null) {
                    this.fullScreenBar.setHomeEnabled(isHome);
                }
                // Reading-mode pages recompute their tail for the current reading position.
                if (this.currentView != null && this.currentView instanceof WebViewJUC) {
                    this.updateReadingPageTail(((WebViewJUC) this.currentView).getReadingPosition(), 0);
                }
                this.updateTitleBar();
                JobManager.getInstance().notifyChanged();
            }
        }
    }

    /**
     * An invalid URI is dropped silently. A source AppSettings refuses gets a toast; anything else
     * loads with the ext:readpage: prefix.
     */
    final void openReadPage(String string) {
        try {
            URI uri = new URI(string);
            if (!AppSettings.getInstance().canOpenSource(uri)) {
                Toast.makeText(this.activity, com.browser.R.string.open_source_error, Toast.LENGTH_SHORT).show();
            } else {
                this.loadUrl("ext:readpage:" + string);
            }
        } catch (URISyntaxException ex) {
        }
    }

    /**
     * null maps to type 0 without asking AppSettings.
     */
    public static int getUrlType(String url) {
        return url != null ? AppSettings.getInstance().queryUrlType(url) : 0;
    }

    /**
     * No active network gives null info and false. Only the Wi-Fi type counts, so mobile data
     * gives false.
     */
    final boolean isWifiConnected() {
        NetworkInfo info = ((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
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

    /**
     * The counters are cleared, then the traffic page address is posted with code 11, the code
     * used elsewhere to pass an address.
     */
    final void clearTrafficStat() {
        TrafficCounter.getInstance().clear();
        this.sendMessage(11, "ext:trafficstatpage");
        if (this.activity != null) {
            Toast.makeText(this.activity, this.activity.getResources().getString(com.browser.R.string.uc_traffic_clear_data), Toast.LENGTH_SHORT).show();
        }
    }

    final void notifyWebView() {
        if (this.currentView != null && this.currentView instanceof WebViewJUC) {
            ((WebViewJUC) this.currentView).onNotify();
        }
    }

    /**
     * The home page carries its own main bar; every other view uses the shared mainBar.
     */
    final void refreshControlBar() {
        (this.currentView instanceof ViewMainpage ? ((ViewMainpage) this.currentView).getMainBar() : this.mainBar).refreshBar();
    }

    /**
     * dialogDeferred is cleared as soon as this notice shows; the dismiss listener receives the
     * instance.
     */
    Dialog showScreenNotice(Context context) {
        Dialog dialog = new ScreenNoticeDialog(context);
        dialog.show();
        this.dialogDeferred = false;
        dialog.setOnDismissListener(new ModelBrowser$21(this));
        return dialog;
    }

    final Dialog createShortcutDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(context.getString(com.browser.R.string.dialog_title_createshortcut));
        builder.addMessage(context.getString(com.browser.R.string.dialog_msg_createshortcut));
        builder.setPositiveButton(com.browser.R.string.alert_dialog_ok, new ModelBrowser$22(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$23(this));
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new ModelBrowser$24(this, context));
        return dialog;
    }

    /**
     * i picks the text: 0 the QVGA tip, 1 the non-QVGA tip, 3 the pad tip. Case 3 has only a
     * confirm button with no action; 0 and 1 get a go-now button and a cancel button. Any other
     * value gives a dialog without a message.
     */
    private Dialog createScreenSizeDialog(Context context, int i) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        if (i == 0) {
            builder.addMessage(context.getString(com.browser.R.string.dialog_msg_tips_qvga));
        } else if (i == 1) {
            builder.addMessage(context.getString(com.browser.R.string.dialog_msg_tips_not_qvga));
        } else if (i == 3) {
            builder.addMessage(context.getString(com.browser.R.string.dialog_pad_tip));
        }
        if (i == 3) {
            builder.setPositiveButton(com.browser.R.string.confirm, null);
        } else {
            builder.setPositiveButton(com.browser.R.string.gonow, new ModelBrowser$25(this));
        }
        if (i != 3) {
            builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, null);
        }
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new ModelBrowser$26(this, context));
        return dialog;
    }

    /**
     * Element 3 holds the file name, and a name the task manager already knows is replaced by a
     * unique one. With background downloads on, the task is queued directly; otherwise
     * ActivityDownload receives the whole array under downloadinfo.
     */
    void showDownloadDialog(String[] strings) {
        if (AppSettings.getInstance().getDownloadTaskManager().containsUrl(strings[3])) {
            String string = AppSettings.getInstance().getUniqueName(strings[3]);
            if (string != null) {
                strings[3] = string;
            }
        }
        if ("1".equals(AppSettings.getInstance().getValue("uc_pref_download_in_background"))) {
            AppSettings.getInstance().registerListener(this.downloadCallback);
            AppSettings.getInstance().getDownloadTaskManager().addTask(strings);
            return;
        }
        Intent intent = new Intent((Context) this.activity, ActivityDownload.class);
        intent.putExtra("downloadinfo", strings);
        this.activity.startActivity(intent);
    }

    /**
     * Returns true when the external downloader took over, which tells the caller to stop. It is
     * tried only when the download app setting is 1 and neither the file name nor the url has file
     * type 22, 24 or 25. The downloader receives url, cookie and referrer, reordered from the
     * request. -4 switches the setting back to 0 with a toast and returns false; -8 (not
     * installed) returns allowFallback; any other code returns true.
     */
    private boolean checkDownloadApp(String[] strings, boolean allowFallback) {
        boolean result = false;
        if (1 == GlobalConfig.getInstance().getDownloadApp()) {
            int tag = FileTypes.getFileType(strings[3]);
            if (!(tag == 22 || tag == 24 || tag == 25)) {
                tag = FileTypes.getFileType(strings[0]);
                if (!(tag == 22 || tag == 24 || tag == 25)) {
                    tag = this.launchUcdl(new String[]{strings[0], strings[2], strings[1]}, allowFallback);
                    if (-4 == tag) {
                        GlobalConfig config = GlobalConfig.getInstance();
                        config.setDownloadApp(0);
                        PreferenceStore prefs = AppSettings.getInstance().getPreferences();
                        prefs.setValue("uc_pref_download_app", String.valueOf(0));
                        prefs.save();
                        Toast.makeText(this.activity, com.browser.R.string.download_app_changed_note, Toast.LENGTH_LONG).show();
                    } else if (-8 != tag || allowFallback) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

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

    /**
     * Picks the startup tip, and each tip shown sets dialogDeferred. Devices at or above level
     * defaultMenuId get the pad tip on first launch. Product 139 with width times height up to
     * 96000 (240x400 is exactly 96000) gets the QVGA tip on every launch. Product 140 with an area
     * of 126800 or more (320x480 is 153600) gets the non-QVGA tip. Everyone else gets the shortcut
     * offer on first launch.
     */
    final void showStartupDialog() {
        int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        boolean is2dPlus;
        try {
            is2dPlus = DeviceInfo.getDeviceLevel() >= defaultMenuId;
        } catch (Throwable th) {
            is2dPlus = false;
        }
        if (is2dPlus) {
            if (this.installCount <= 0) {
                this.createScreenSizeDialog(this.activity, 3).show();
                this.dialogDeferred = true;
            }
        } else if (AppSettings.getProductId().equals("139") && width * height <= 96000) {
            this.createScreenSizeDialog(this.activity, 0).show();
            this.dialogDeferred = true;
        } else if (!AppSettings.getProductId().equals("140") || width * height < 126800) {
            if (this.installCount <= 0) {
                this.createShortcutDialog(this.activity).show();
                this.dialogDeferred = true;
            }
        } else {
            this.createScreenSizeDialog(this.activity, 1).show();
            this.dialogDeferred = true;
        }
    }

    /**
     * The kept dialog shows at most once; the field is cleared whether or not a dialog was
     * waiting.
     */
    final void showPendingDialog() {
        if (this.deferredDialog != null) {
            this.deferredDialog.show();
        }
        this.deferredDialog = null;
    }

    private Uri getShareImageUri() {
        Uri uri = null;

        this.flagByte = (byte) 1;
        String string = "shareImage.jpg";
        WebViewJUC webViewJUC = this.currentView instanceof WebViewJUC ? (WebViewJUC) this.currentView : null;
        if (webViewJUC != null && this.currentView.getClass() == WebViewJUC.class) {
            String imageUrl = webViewJUC.getImageUrl();
            if (imageUrl != null) {
                int dotIndex = imageUrl.lastIndexOf('.');
                int slashIndex = imageUrl.lastIndexOf('/');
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
                // A plain file where the folder should be is deleted and replaced by a directory.
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
                File imageFile = new File(downloadPath + "/Images/" + string);
                if (webViewJUC.saveImage(imageFile, this.flagByte)) {
                    uri = Uri.fromFile(imageFile);
                }
            } catch (Exception e) {
            }
        }
        return uri;
    }

    /**
     * The window counts on both bars are refreshed, then the new current window's address goes to
     * the menu and the full-screen bar.
     */
    final void closeCurrentWindow() {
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
     * Only hides the overlay; it stays attached. contentView must have been set by onViewAttached.
     */
    final void hideOverlayView() {
        if (this.contentView.getParent() == null) {
            return;
        }
        this.contentView.setVisibility(View.GONE);
    }

    private void updateLayoutState() {
    }

    /**
     * Needs a current window. Refreshes the loading and forward states of the main bar and, in
     * full screen, the back and forward buttons of the full-screen bar.
     */
    final void updateNavigationState() {
        ViewMainBar.setLoading(this.currentWindow.isLoading());
        ViewMainBar.setForwardEnabled(this.canGoForward());
        if (this.fullScreenBar != null) {
            this.fullScreenBar.updateBackButton(this.canGoBack(), this.isWindowReady());
            this.fullScreenBar.setForwardEnabled(this.canGoForward());
        }
    }

    /**
     * A finished load reports 100 to updateProgress, which hides both progress bars.
     */
    final void syncWindowState() {
        if (this.currentWindow != null) {
            boolean loading = this.currentWindow.isLoading();
            this.updateNavigationState();
            ViewMainBar.setLoading(loading);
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
     * One press does one thing, in this order: stop a running load; or, after stopBrowsing, clear
     * the flag and stop all loading; or, when the window is not ready, go back one step (counted
     * as BACK_EXIT); otherwise navigateBack.
     */
    final void handleBackOrStop() {
        if (this.currentWindow != null) {
            if (this.currentWindow.isLoading()) {
                if (this.isReady()) {
                    this.stopCurrentLoad();
                }
                this.currentWindow.stopLoading();
            } else if (this.exiting) {
                this.exiting = false;
                if (this.isReady()) {
                    this.stopCurrentLoad();
                }
                AppSettings.getInstance().stopLoading();
            } else if (!this.isWindowReady()) {
                this.goBackOrForward(Integer.valueOf(-1));
                StatManager.addCount(0, StatManager.BACK_EXIT);
            } else {
                this.navigateBack();
            }
        }
    }

    /**
     * Like handleBackOrStop, but the back step runs after the stop as well, so one press both
     * stops a load and goes back.
     */
    final void handleStopThenBack() {
        if (this.currentWindow != null) {
            if (this.currentWindow.isLoading()) {
                if (this.isReady()) {
                    this.stopCurrentLoad();
                }
                this.currentWindow.stopLoading();
            } else if (this.exiting) {
                this.exiting = false;
                if (this.isReady()) {
                    this.stopCurrentLoad();
                }
                AppSettings.getInstance().stopLoading();
            }
            if (!this.isWindowReady()) {
                this.goBackOrForward(Integer.valueOf(-1));
                StatManager.addCount(0, StatManager.BACK_EXIT);
            } else {
                this.navigateBack();
            }
        }
    }

    /** Back through the window's history, or from its first page back to the app that opened it. */
    private void navigateBack() {
        if (canGoBack()) {
            goBackOrForward(-1);
        } else if (currentWindow.canReturnToPrevious()) {
            launchBrowserApp();
        }
    }

    /**
     * Acts as a toggle: reload when idle, stop while loading.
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

    /**
     * The message is built without a target; sendMessage on mHandler makes the handler its target.
     */
    public void sendMessage(int what, Object obj) {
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

    /**
     * Loads an address in the current window and returns the view now showing it, or the unchanged
     * current view when nothing was loaded.
     */
    View loadUrl(String url) {
        // The security hint goes back to hidden for the new page; only level -126 shows it.
        this.updateSecurityHint((byte)0);

        boolean wifiEnabled = AppSettings.getInstance().getValue("uc_pref_wifi_mode").contains("1");

        if ((this.wifiConnected) && (wifiEnabled) && (this.wifiToastPending))
        {
            Toast.makeText(this.activity, com.browser.R.string.toast_wifi_optimist, Toast.LENGTH_SHORT).show();
            this.wifiToastPending = false;
        }

        // Any load restarts the back-to-exit count.
        this.backPressCount = 0;

        if ((url != null) && (this.currentWindow != null))
        {
            // resolveUrl returns null when it has already handed the address to the market app or
            // shown a toast; the current view then stays.
            url = resolveUrl(url);
            if (url == null) {
                return this.currentView;
            }
            // ext:wo: addresses open in a new window through code 39 with arg 2, with the marker
            // removed.
            if (url.contains("ext:wo:")) {
                String wokeLoadUrl = url.replace("ext:wo:", "");
                sendMessage(39, 2, wokeLoadUrl);
                return this.currentView;
            }if ((url != null) && (url.endsWith("my_navi:"))) {
                this.currentWindow.fromMyNavi = true;
                url = url.substring(0, url.length() - "my_navi:".length());
            }

            // The copy shown in the menu has its prefixes stripped, while handleUrl receives the
            // address with them.
            this.lastLoadedUrl = stripLinkPrefixes(url);
            sendPageMessage(this.lastLoadedUrl, "loadURL");
            View view = handleUrl(this.currentWindow, url);
            if (this.currentWindow.fromMyNavi) {
                this.currentWindow.fromMyNavi = false;
            }
            return view;
        }

        return this.currentView;
    }

    /**
     * Finds the first prefix from CoreConfig.MARKET_PREFIXES in the lower-cased address and
     * rewrites from it. An address without one, or any exception, returns the input. A prefix
     * found at index 7, right after "InLink:", is cut after the colon at index 6, and
     * lowerCaseQueryKey then lower-cases up to the first '='. A prefix at index 0 keeps the whole
     * address. A prefix not preceded by a colon gives null, and openExternalUrl then returns the
     * original.
     */
    public String resolveUrl(String url)
    {
        try
        {
            if ((url == null) || (url.length() == 0))
                return url;

            int protocolIndex = -1;
            int protocolLength = 0;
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
            url = openExternalUrl(lowerCaseQueryKey(substringAfterColon(url, protocolLength - 1)), url, protocolIndex);
        }
        catch (Exception ex)
        {
            return url;
        }
        return url;
    }

    /**
     * If the market app (PKG_MARKET) resolves a VIEW of the address, it is started and null is
     * returned, so the browser loads nothing. Otherwise MENU_ORDER_TABLE at the prefix index
     * decides: 0 toasts and returns null, 1 returns the address with ext:e: in front, and other
     * values return it plain. An index outside the table returns the original. With {0, 0, 1},
     * prefixes 0 and 1 toast and prefix 2 becomes ext:e:.
     */
    public String openExternalUrl(String mappedUrl, String originalUrl, int protocolTypeIndex) {
        if ((mappedUrl == null) || (this.activity == null))
            return originalUrl;
        Uri uri = Uri.parse(stripLinkPrefixes(mappedUrl).trim());
        Intent it = new Intent("android.intent.action.VIEW", uri);
        PackageManager pm = this.activity.getPackageManager();
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY.
        List acts = pm.queryIntentActivities(it, 65536);
        String className = null;
        String packageName = null;
        for (int i = 0; i < acts.size(); i++) {
            ResolveInfo ri = (ResolveInfo)acts.get(i);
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
            Toast.makeText(this.activity, com.browser.R.string.android_market_no_found, Toast.LENGTH_LONG).show();
            return null;
        case 1:
            return "ext:e:" + mappedUrl;
        default:
            return mappedUrl;
        }
    }

    /**
     * -8 means the downloader package is missing, and code 90 is posted when showError is set.
     * Otherwise the result of FileTypes.dispatch is returned, which checkDownloadApp inspects for
     * -4.
     */
    int launchUcdl(String[] param, boolean showError) {
        if (!PackageUtils.isInstalled(this.activity, "uc.ucdl"))
        {
            if (showError) {
                sendMessage(90, Integer.valueOf(3));
            }
            return -8;
        }
        return FileTypes.dispatch(this.activity, param);
    }

    /**
     * Routes an address for window: mail addresses to the mail app, ext:wo: to a new window,
     * favourites and close markers to handler codes, download schemes to the external downloader,
     * the back-to-app marker to the caller, and anything else into window. The result is the new
     * view for the current window, the loaded view for a background window, and otherwise
     * currentView when window is current, else null.
     */
    View handleUrl(WindowUCWeb window, String resUrl) {
        View result = null;

        if ((window != null) && (this.currentWindow == window))
            result = this.currentView;
        if ((resUrl == null) || (window == null)) {
            return result;
        }
        // mailto: may sit behind prefixes, so everything from it on is sent: "InLink:mailto:x"
        // becomes "mailto:x".
        if (resUrl.toLowerCase().contains("mailto:")) {
            int ix = resUrl.toLowerCase().indexOf("mailto:");
            sendEmail(stripLinkPrefixes(resUrl.substring(ix)));
            return result;
        }if (resUrl.contains("ext:wo:")) {
            String wokeLoadUrl = resUrl.replace("ext:wo:", "");
            sendMessage(39, 2, wokeLoadUrl);
            return result;
        }

        String clearUrl = resUrl;
        // The favourites and close-window markers are checked only for addresses that do not
        // contain ext:startpage.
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

        String linkInfo = findCachedLinkInfo(clearUrl);
        if (null != linkInfo) {
            launchUcdl(buildCookieInfo(clearUrl, linkInfo), true);
        } else if (clearUrl.contains("ext:back_to_app")) {
            launchBrowserApp();
        } else if (this.currentWindow != window) {
            result = window.loadUrl(clearUrl, this.activity);
            pauseView();
        } else if (this.currentWindow != null) {
            // The current window's new view is swapped in without the page up/down overlay.
            result = this.currentWindow.loadUrl(clearUrl, this.activity);

            switchView(result, false);
        }

        return result;
    }

    /**
     * With specifiedDirectory true the editor opens without the current page's title, address or
     * attribute.
     */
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

    /**
     * Shows or hides the reading-mode entrance. Only calls with isAuto true advance the tip
     * counter.
     */
    public void updateReadModeEntrance(boolean isAuto)
    {
        boolean isReadModeSupported = isReadingModeSupported();
        boolean isPageReady = isPageReadable();

        // When reading mode is supported and the page is readable, the entrance always shows
        // read mode on and the tip counter is left alone.
        if ((isReadModeSupported) && (isPageReady)) {
            showReadModeEntrance(true);
            return;
        }
        // Readable page while reading mode is not enabled in settings: the entrance shows the
        // page's current mode, and while that mode is off each isAuto call counts the tip up to 3,
        // so 2 becomes 3 and stays there.
        if (isPageReady) {
            boolean readModeOn = isReadModeActive();

            showReadModeEntrance(readModeOn);

            if (!readModeOn) {
                SharedPreferences pub = PreferenceManager.getDefaultSharedPreferences(this.activity);

                int count = pub.getInt("pref_key_rm_tips_count", 0);
                if ((count < 3) && (isAuto))
                {
                    pub.edit().putInt("pref_key_rm_tips_count", count + 1).commit();
                }
            }
        } else {
            // A page that is not readable hides the entrance and re-anchors the corner views.
            adjustHintLayout();
        }
    }

    public void showReadModeEntrance(boolean readModeOn) {
        showReadModeEntrance(readModeOn, true);
    }

    /**
     * Only the exact ViewMainpage and WebViewJUC classes are paused; subclasses fall through.
     */
    public void pauseView() {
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

    /**
     * Exact WebViewJUC only; every other view, and no view, answers false.
     */
    public boolean isReady()
    {
        if ((this.currentView != null) && (this.currentView.getClass() == WebViewJUC.class)) {
            return ((WebViewJUC)this.currentView).isReady();
        }
        return false;
    }

    /**
     * After the load stops, the refresh timer is hidden (4 is INVISIBLE).
     */
    public void stopCurrentLoad() {
        if ((this.currentView != null) && (this.currentView.getClass() == WebViewJUC.class)) {
            WebViewJUC view = (WebViewJUC)this.currentView;
            if (view != null) {
                view.stopLoad();
                if (this.closeRefreshTimer != null) {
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
        this.schSearchDialog.showAndReset(keyword);
    }

    public void setReserved(boolean reserved)
    {
    }

    /**
     * Passes network availability to the window's WebView; no window or no WebView does nothing.
     */
    public void setNetworkState(boolean netOK) {
        if (this.currentWindow != null) {
            WebView wv = this.currentWindow.getWebView();
            if (wv != null)
                wv.setNetworkAvailable(netOK);
        }
    }

    /**
     * The flag is applied as a loading state. It refreshes navigation and the loading look of both
     * bars, and false reports 100 so the progress bars hide.
     */
    public void setFullScreen(boolean fullScreen) {
        updateNavigationState();

        ViewMainBar.setLoading(fullScreen);
        if (!fullScreen) {
            updateProgress(100);
        }
        if (this.fullScreenBar != null)
            this.fullScreenBar.setLoading(fullScreen);
    }

    final void setOfflineMode(boolean isOfflineMode)
    {
        AppSettings.getInstance().setOfflineMode(isOfflineMode);
    }

    /**
     * true attaches the page up/down button as attachOverlayView decides; false only hides an
     * existing button. No current view does nothing.
     */
    public void setPageUpDownVisible(boolean show) {
        if (this.currentView != null)
            if (show)
                attachOverlayView(this.currentView);
            else if (this.pageUpDownButton != null)
                this.pageUpDownButton.setVisibility(View.GONE);
    }

    final void refresh()
    {
        if (this.currentWindow != null) {
            this.currentWindow.refresh();
            if (this.closeRefreshTimer != null) {
                this.closeRefreshTimer.setVisibility(View.INVISIBLE);
                if (this.currentWindow != null)
                    this.currentWindow.setRefreshTimerShown(false);
            }
        }
    }

    /**
     * Builds the page-attributes dialog: title, address, link and image address, each with a copy
     * button. A missing link falls back to pendingLinkUrl, which is then cleared. An empty address
     * or ext:waiting hides the address button, an empty link hides its button, and no image
     * address removes the whole image row.
     */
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
            if (url == null) {
                url = this.pendingLinkUrl;
                this.pendingLinkUrl = null;
            }
            String imageUrl = this.currentWindow.getImageUrl();
            if (title == null) {
                title = "";
            }

            if ((address == null) || (address.length() == 0) || (address.equals("ext:waiting"))) {
                bCopyAddress.setVisibility(View.INVISIBLE);
            }
            if ((url == null) || (url.length() == 0)) {
                bCopyUrl.setVisibility(View.INVISIBLE);
            }
            if ((imageUrl == null) || (imageUrl.length() == 0)) {
                pageAttrs.findViewById(com.browser.R.id.pageattr_image_url).setVisibility(View.GONE);

                ((TextView)pageAttrs.findViewById(com.browser.R.id.browser_page_attrs_image_url)).setVisibility(View.GONE);

                bCopyImageUrl.setVisibility(View.GONE);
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

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 3 is the drawable below
     * each label; it is dimmed to 125 in night mode and set to 255 otherwise. Any failure there
     * only skips the dimming.
     */
    private Dialog createTipsZoomDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(this.activity);
        View viewPicZoonMode = factory.inflate(com.browser.R.layout.browser_dialog_tipszoommode, null);
        try {
            if (ActivityBrowser.isNightMode()) {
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

    /**
     * listener must be a DialogInterface.OnCancelListener or the cast throws. The dialog is kept
     * so dismissProgress can close it.
     */
    private void showProgressDialog(Object listener) {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getString(com.browser.R.string.scan_contact_tip));

        this.progressDialog.setOnCancelListener((DialogInterface.OnCancelListener)listener);

        this.progressDialog.show();
    }

    /**
     * Offers the page title, or a fixed placeholder when there is none, as the file name. The OK
     * and cancel buttons share one listener holding the field and the dialog.
     */
    private Dialog createSaveSourceDialog() {
        LayoutInflater factory = LayoutInflater.from(this.activity);
        View saveSourceView = factory.inflate(com.browser.R.layout.save_source_dialog, null);

        UCAlertDialog saveSourceDialog = new UCAlertDialog.Builder(this.activity).setTitle(com.browser.R.string.save_source).setView(saveSourceView).create();

        String title = getCurrentTitle();
        if ((title == null) || (title.length() == 0)) {
            title = "未命名";
        }
        final EditText etSaveSourceName = (EditText)saveSourceView.findViewById(com.browser.R.id.save_source_name);

        etSaveSourceName.setText(title);
        ((TextView)saveSourceView.findViewById(com.browser.R.id.file_name)).setTextColor(ThemeManager.getInstance().getColor(78));
        View okBtn = saveSourceView.findViewById(com.browser.R.id.save_source_ok);
        View concelBtn = saveSourceView.findViewById(com.browser.R.id.save_source_cancel);
        View.OnClickListener l = new ModelBrowser$67(this, etSaveSourceName, saveSourceDialog);

        okBtn.setOnClickListener(l);

        concelBtn.setOnClickListener(l);

        return saveSourceDialog;
    }

    /**
     * WebViewZoom pages cannot be saved and get a toast; WebViewJUC pages can only after loading
     * has finished; other views do nothing.
     */
    final void saveSource() {
        if ((this.currentView instanceof WebViewZoom)) {
            Toast.makeText(this.activity, com.browser.R.string.save_source_webkit_info, Toast.LENGTH_SHORT).show();
        }
        else if ((this.currentView instanceof WebViewJUC))
        {
            WebViewJUC webview = (WebViewJUC)this.currentView;
            boolean isloadFinish = webview.isLoadFinished();
            if (!isloadFinish) {
                Toast.makeText(this.activity, com.browser.R.string.save_source_loading_info, Toast.LENGTH_SHORT).show();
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

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String defaultFileName = sdf.format(new Date()) + ".jpg";

        this.flagByte = 1;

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
                        this.flagByte = 1;
                    } else if ("png".equalsIgnoreCase(extensionName)) {
                        defaultFileName = name + "." + extensionName;
                        this.flagByte = 0;
                    } else {
                        defaultFileName = name + ".jpg";
                        this.flagByte = 1;
                    }
                }
            }
        }

        EditText etSaveImageName = (EditText)saveImageView.findViewById(com.browser.R.id.save_image_name);

        etSaveImageName.setText(defaultFileName);

        // The name without its extension is pre-selected for quick renaming; photo.png selects 0
        // to 5.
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
     * Chains the corner views from right to left. The first of reading entrance, security mark and
     * clock that is visible, or else the title, aligns to the parent's right edge (rule 11). Each
     * next view has that alignment cleared and goes left of the one before (rule 0). With the
     * entrance hidden and mark and clock visible, the mark sits at the edge, the clock left of it
     * and the title left of the clock. The title is included whenever it exists.
     */
    private void layoutOverlayViews() {
        View[] views = new View[4];
        int count = 0;

        if ((this.readModeEntrance != null) && (this.readModeEntrance.getVisibility() == View.VISIBLE))
            views[(count++)] = this.readModeEntrance;
        if ((this.securityMark != null) && (this.securityMark.getVisibility() == View.VISIBLE))
            views[(count++)] = this.securityMark;
        if ((this.clockView != null) && (this.clockView.getVisibility() == View.VISIBLE)) {
            views[(count++)] = this.clockView;
        }
        if (this.titleTextView != null) {
            views[(count++)] = this.titleTextView;
        }
        for (int i = 0; (i < 4) && (views[i] != null); i++) {
            View view = views[i];
            if (i == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();

                lp.addRule(11);

                view.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();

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

    /**
     * Browser model 2 gets the zoom-mode wording.
     */
    private Dialog createNovelModeTipsDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);

        builder.setTitle(com.browser.R.string.dialog_title_novelmode);

        boolean newModeNight = AppSettings.getInstance().getPreferences().getValue("uc_pref_browser_model").trim().equals("2");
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

    private String[] buildCookieInfo(String systemUrl, String selectedProtocol)
    {
        String cookie = stripLinkPrefixes(systemUrl);
        String lowerCaseCookie = cookie.toLowerCase();
        String[] retCookie = { cookie.substring(lowerCaseCookie.indexOf(selectedProtocol), cookie.length()), "", "" };

        if ((this.currentView != null) && (cookie.contains("InLink:"))) {
            if ((this.currentView instanceof WebViewJUC)) {
                retCookie[1] = AppSettings.getInstance().getCookie(cookie.substring(lowerCaseCookie.indexOf(selectedProtocol), cookie.length()));

                CookieSyncManager.createInstance(this.activity.getApplicationContext());

                retCookie[1] = CookieManager.getInstance().getCookie(cookie.substring(lowerCaseCookie.indexOf(selectedProtocol), cookie.length()));
            }

            if (this.currentWindow != null) {
                retCookie[2] = this.currentWindow.getUrl();
            }
        }

        return retCookie;
    }

    private Dialog createPageUpDownTipsDialog(Context context) {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(com.browser.R.string.dialog_title_pageupdown);
        builder.setMessage(com.browser.R.string.dialog_msg_pageupdown_zoom);
        builder.setPositiveButton(com.browser.R.string.alert_dialog_close, new ModelBrowser$31(this));

        builder.setNegativeButton(com.browser.R.string.alert_dialog_over, new ModelBrowser$32(this));

        return builder.create();
    }

    /**
     * Does nothing while the core is busy. WebViewJUC zooms to the given index (null means 0), and
     * WebViewZoom pages ask the core to zoom instead.
     */
    private void applyZoomLevel(Object param) {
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

    /**
     * The seek bar starts at the stored brightness minus 25, so 80 shows as 55; the OK listener
     * receives the bar.
     */
    Dialog createBrightnessDialog(final Context context)
    {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle(com.browser.R.string.dialog_title_nightmode_brightness);
        View view = LayoutInflater.from(context).inflate(com.browser.R.layout.pref_seekbar, null);
        SeekBar seekBar = (SeekBar)view.findViewById(com.browser.R.id.seekbar);
        builder.setView(view);
        String brightness = AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode_brightness");
        seekBar.setProgress(Integer.parseInt(brightness) - 25);
        seekBar.setOnSeekBarChangeListener(new ModelBrowser$36(this, context));

        builder.setPositiveButton(com.browser.R.string.alert_dialog_ok, new ModelBrowser$37(this, seekBar));

        return builder.create();
    }

    final void shareUrl(String title, String url) {
        Intent it = new Intent("com.uc.browser.intent.action.SEND");
        it.setType("text/plain");
        it.putExtra("share_title", title);
        it.putExtra("share_url", url);
        // ActivitySelector takes the share action and shares the address through the chosen engine.
        try {
            this.activity.startActivity(it);
        }
        catch (Exception e)
        {
        }
    }

    
    /**
     * Preselects item 3 of the disk-upload list or item 2 of the camera list. The OK listener
     * receives the flag and both arguments, which openFileChooser fills with the size limit and
     * the file type.
     */
    public void showUploadDialog(final int focusIndex, final String filepath, final boolean bDiskFile) {
        final UCAlertDialog.Builder dialog = new UCAlertDialog.Builder(this.activity);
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
    
    public void setActivity(final Activity host) {
        this.hostActivity = host;
    }
    
    /**
     * Shows upload progress in the title area: the label, the file name after the last '/' (47)
     * and the sent and total sizes. It sets pendingFlag to 2 so updateProgress knows an upload is
     * on screen; once all bytes are sent, the flag returns to 0 and the page title comes back.
     */
    protected void updateUploadProgress(final UploadTask uploadTask) {
        this.pendingFlag = 2;
        final String string = this.activity.getString(R.string.fileupload);
        final String filePath = uploadTask.filePath;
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
        // With 50 of 200 bytes sent, 80 * 50 / 200 + 20 gives 40. A totalBytes of 0 makes the long
        // division throw ArithmeticException.
        if (progress > 0 && progress < 100) {
            if (this.progressBar.getVisibility() != View.VISIBLE) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
        else if (progress >= 100) {
            if (this.progressBar.getVisibility() == View.VISIBLE) {
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.fullScreenProgressBar != null && this.fullScreenProgressBar.getVisibility() == View.VISIBLE) {
                this.fullScreenProgressBar.setVisibility(View.GONE);
            }
        }
        this.progressBar.setProgress(progress);
        if (this.fullScreenProgressBar != null) {
            this.fullScreenProgressBar.setProgress(progress);
        }
        // In full screen without a title bar the text goes to the overlay view; otherwise it goes
        // into the title bar.
        if ((this.fullScreenBar != null & !AppSettings.getInstance().getPreferences().getValue("uc_pref_titlebar_fullscreen").contains("1"))) {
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
        if (uploadTask.uploadedBytes == uploadTask.totalBytes) {
            this.pendingFlag = 0;
            this.removeUploadInfo();
            this.setTitleText(this.currentWindow.getTitle());
        }
    }
    
    /**
     * Fills a download prompt from the data object. Types 5 and 7 get a trailing newline unless
     * the screen width is from 260 up to 719 pixels. While dialogDeferred is set, the dialog is
     * only stored for showPendingDialog.
     */
    public void showDownloadDialog(final ModelBrowser$DownloadDlgData downloadDlgData, final int dialogType) {
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.browser_dialog_upmsg, (ViewGroup)null);
        final TextView textView = (TextView)view.findViewById(R.id.browser_upmsg);
        textView.setTextColor(ThemeManager.getInstance().getColor(7));
        final UCAlertDialog.Builder dialog = new UCAlertDialog.Builder(this.activity);
        dialog.setTitle(downloadDlgData.title);
        dialog.setView(view);
        if (5 != dialogType && 7 != dialogType) {
            textView.setText(downloadDlgData.message);
        }
        else {
            final int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            if (width < 720 && width >= 260) {
                textView.setText(downloadDlgData.message);
            }
            else {
                textView.setText(downloadDlgData.message + "\n");
            }
        }
        // The button labels come from the data's positiveLabel and negativeLabel, not from string
        // resources.
        dialog.setPositiveButton(downloadDlgData.positiveLabel, new ModelBrowser$41(this, downloadDlgData));
        dialog.setNegativeButton(downloadDlgData.negativeLabel, new ModelBrowser$42(this));
        if (this.dialogDeferred) {
            this.deferredDialog = dialog.create();
            return;
        }
        dialog.create().show();
    }
    
    /**
     * Both buttons share one listener; cancelling with back goes to a separate listener that holds
     * the same data.
     */
    public void showYesNoDialog(final ModelBrowser$YesOrNoDlgData yesOrNoDlgData) {
        final UCAlertDialog.Builder dialog = new UCAlertDialog.Builder(this.activity);
        dialog.setTitle(yesOrNoDlgData.title).addMessage(yesOrNoDlgData.message);
        final ModelBrowser$43 onClickListener = new ModelBrowser$43(this, yesOrNoDlgData);
        dialog.setPositiveButton(R.string.dlg_button_ok, onClickListener);
        dialog.setNegativeButton(R.string.dlg_button_cancle, onClickListener);
        final Dialog create = dialog.create();
        create.setOnCancelListener(new ModelBrowser$44(this, yesOrNoDlgData));
        create.show();
    }
    
    /**
     * Null or empty labels fall back to the standard OK and cancel strings.
     */
    protected void showCustomYesNoDialog(final ModelBrowser$YesOrNoDlgData yesOrNoDlgData, final String positiveText, final String negativeText) {
        final UCAlertDialog.Builder dialog = new UCAlertDialog.Builder(this.activity);
        dialog.setTitle(this.activity.getResources().getString(R.string.tip)).addMessage(yesOrNoDlgData.message);
        final ModelBrowser$3 onClickListener = new ModelBrowser$3(this, yesOrNoDlgData);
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
    
    /**
     * confirmOnly gives OK and cancel; otherwise save, auto-save and cancel, all through one
     * listener.
     */
    public void showSaveDialog(final ModelBrowser$YesOrNoDlgData yesOrNoDlgData, final boolean confirmOnly) {
        final UCAlertDialog.Builder dialog = new UCAlertDialog.Builder(this.activity);
        dialog.setTitle(yesOrNoDlgData.title).addMessage(yesOrNoDlgData.message);
        final ModelBrowser$45 onClickListener = new ModelBrowser$45(this, yesOrNoDlgData);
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
    
    /**
     * On ZOOM_SHOW the controls are created if needed, then shown at the controller's level only
     * when it allows zoom. Any other code hides them. addView throws when the controls are already
     * in the container, and the catch absorbs that after they have been shown and raised.
     */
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
        // Only the page currently shown updates the tail.
        if (this.currentView != null && webViewJUC == this.currentView) {
            // A negative tailHeight means the tail height has not been read yet. It is loaded once
            // from the theme dimension.
            if (this.tailHeight < 0) {
                this.tailHeight = ThemeManager.getInstance().getDimen(R.dimen.reading_mode_tail_height);
            }
            // The tail appears only within tailHeight pixels of the page end, and never in state 4.
            if (distanceToEnd <= this.tailHeight && state != 4) {
                // Built once; later calls reuse the view and its bottom-centre params.
                if (this.readingPageTail == null) {
                    this.readingPageTail = new ViewReadingPageTail(this.activity);
                    (this.buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    this.buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    this.readingPageTail.setOnClickListener(new ModelBrowser$71(this));
                }
                // A layout rebuild may leave the tail in an old container, so it is moved into the
                // current one.
                if (this.readingPageTail.getParent() != this.contentContainer) {
                    if (this.readingPageTail.getParent() != null) {
                        ((ViewGroup)this.readingPageTail.getParent()).removeView((View)this.readingPageTail);
                    }
                    this.contentContainer.addView((View)this.readingPageTail, this.buttonParams);
                }
                this.readingPageTail.setVisibility(View.VISIBLE);
                this.readingPageTail.bringToFront();
                // The page's reading state is stored in the tail's type field and drives the
                // switch below.
                final int readingState = this.readingPageTail.type = webViewJUC.getReadingState();
                final boolean nightMode = "1".equals(AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode"));
                this.readingPageTail.setTextColor(nightMode ? -12693929 : -10921639);
                final ThemeManager theme = ThemeManager.getInstance();
                // States 0 to 3 set text and button: 0 caching with a stop icon, 1 paused and 2
                // failed with a refresh icon, 3 end without a button. Other states keep the
                // previous text.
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
                final int alpha = (int)(255.0 * (this.tailHeight - distanceToEnd) / this.tailHeight);
                // Worked example: with tailHeight 100 and distanceToEnd 25, alpha is 255 * 75 / 100
                // = 191. At distance 0 it reaches 255.
                this.readingPageTail.setAlpha(alpha);
            }
            else if (this.readingPageTail != null && this.readingPageTail.getVisibility() != View.GONE) {
                // Leaving the tail zone hides it once and tells the page.
                this.readingPageTail.setVisibility(View.GONE);
                webViewJUC.onReadingTailHidden();
            }
        }
    }
    
    /**
     * Mode 2 makes foregroundWindow current, while windowUCWeb only gets its pending URL (or
     * "ext:openwindowbackground") handled. Any other mode makes windowUCWeb current. Mode 0 builds
     * a main page when no URL is pending.
     */
    void switchWindow(final WindowUCWeb windowUCWeb, final WindowUCWeb foregroundWindow, final int switchMode) {
        this.windowSwitching = true;
        if (this.mainPage != null) {
            // The home page is pointed at the window that will end up current.
            if (switchMode == 2) {
                this.mainPage.setWindow(foregroundWindow);
                this.mainPage.setNavigationState(foregroundWindow.getNavigationState());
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
            // Mode 0 first rescales a scaled current page by the fixed factor through getScaleFor.
            if (switchMode == 0) {
                final WebViewJUC currentWebView = this.getCurrentWebView();
                if (currentWebView != null && currentWebView.isScaled()) {
                    currentWebView.applyScale(currentWebView.getScaleFor(0.60723f));
                }
            }
            // Leaving a window for another pauses its WebView; mode 2 skips this.
            if (2 != switchMode && this.currentWindow != null && windowUCWeb != this.currentWindow) {
                final WebViewJUC previousWebView = this.currentWindow.getWebView();
                if (previousWebView != null) {
                    previousWebView.pause();
                }
            }
            View view;
            // Modes other than 0 and 2 reuse the window's existing view. The full-screen bar's
            // control strip shows only for WebViewZoom views.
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
                // Modes 0 and 2 put the window into full-screen mode first when a full-screen bar
                // exists.
                if (this.fullScreenBar != null) {
                    windowUCWeb.setFullScreenMode(true);
                }
                // Mode 2 loads the pending address, or ext:openwindowbackground when there is
                // none, into windowUCWeb without showing it.
                if (2 == switchMode) {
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
                    // Mode 0 without a pending address gets a fresh home page.
                    view = windowUCWeb.createMainpage(this.activity, 1);
                }
                else {
                    // With a pending address the address is loaded and its view shown; the old
                    // menu address is dropped.
                    this.lastLoadedUrl = null;
                    view = this.handleUrl(windowUCWeb, windowUCWeb.pendingUrl);
                    windowUCWeb.pendingUrl = null;
                }
            }
            // In mode 2 the view comes from foregroundWindow, replacing the null set above. If
            // foregroundWindow is null, view stays null and the current window is not replaced.
            if (2 == switchMode && foregroundWindow != null) {
                view = foregroundWindow.getCurrentView();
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
            // Only a non-null view rebuilds the screen. The old container and bar are emptied so
            // setMainView can re-add mainBar without a second parent.
            if (view != null) {
                if (this.browserLayout != null) {
                    this.contentContainer.removeAllViews();
                    this.controlBarLayout.removeAllViews();
                }
                if (2 == switchMode) {
                    this.currentWindow = foregroundWindow;
                    this.currentView = view;
                }
                else {
                    this.currentWindow = windowUCWeb;
                    this.currentView = view;
                }
                // false seeds showTitle off; applyFullscreenLayout, right after, decides the real
                // title state.
                this.setMainView(view, false);
                view.requestFocus();
                this.applyFullscreenLayout(view);
                this.attachOverlayView(this.currentView);
                this.resetScrollPosition(this.currentView);
                // With activityReady false, the usual case after init, bar states are synced at
                // once.
                if (!this.activityReady) {
                    this.syncWindowState();
                }
                if (switchMode != 0) {
                    this.currentWindow.onActivated();
                }
                if (2 == switchMode && foregroundWindow != null) {
                    this.activity.setTitleText(foregroundWindow.getTitle());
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
                // Switching to an existing window that is still loading restores its progress.
                if (this.currentWindow.isLoading() && 1 == switchMode) {
                    this.updateProgress(this.currentWindow.getProgress());
                }
                // A ready WebViewJUC gets the refresh timer shown; adding the timer again throws
                // when it is already attached, which is ignored.
                if (this.isReady()) {
                    if (this.closeRefreshTimer != null) {
                        this.closeRefreshTimer.setVisibility(View.VISIBLE);
                        this.closeRefreshTimer.bringToFront();
                        try {
                            this.contentContainer.addView((View)this.closeRefreshTimer);
                        }
                        catch (Exception ex) {}
                    }
                    this.currentWindow.setRefreshTimerShown(true);
                }
            }
            this.pauseView();
            // Switching to an existing window clears the cache listener and notifies the job
            // manager.
            if (1 == switchMode) {
                AppSettings.getInstance().setCacheListener((CacheListener)null);
                JobManager.getInstance().notifyChanged();
            }
            // The first switch after initBrowser posts code 101 and adds the zoom controls, once.
            if (this.activityReady) {
                this.activityReady = false;
                this.sendMessageToHandler(101);
                this.addZoomControls();
            }
            if (this.currentWindow != null) {
                this.currentWindow.onShown();
            }
        }
        this.windowSwitching = false;
    }
    
    /**
     * Stores 1 or 0 in uc_pref_novel_mode and updates the menu icon.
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
        AppSettings.getInstance().getPreferences().setValue("uc_pref_novel_mode", value);
    }
    
    /**
     * Step 1 needs a forward entry and step -1 a back entry; other step counts are passed to
     * stepHistory unchecked. The resulting view is shown with overlays, title and menu address are
     * refreshed, and WebViewJUC pages are notified with HISTORY_NAVIGATED.
     */
    void goBackOrForward(final Integer steps) {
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
    
    /**
     * Only exact WebViewJUC pages run the script; failures, including having no current view, are
     * ignored.
     */
    public void runScript(final String script) {
        try {
            if (this.currentView.getClass() == WebViewJUC.class) {
                final WebViewJUC webViewJUC = (WebViewJUC)this.currentView;
                if (webViewJUC != null) {
                    webViewJUC.runScript(script);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Adds a trailing slash to the base, so "/sdcard" becomes "/sdcard/". The home page loads
     * through its embedded WebViewJUC; other view classes are skipped, and null arguments do
     * nothing.
     */
    public void loadUrlWithBase(String string, final String data) {
        if (string != null && data != null && string != null && data != null) {
            string = string.trim();
            if (!string.endsWith("/")) {
                string += "/";
            }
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
    
    /**
     * showSafePopup() attaches the popup first; if that fails, nothing changes.
     */
    public void showSafePopup(final boolean visible, final String message) {
        if (this.showSafePopup()) {
            this.safePopup.setMessage(message);
            this.safePopup.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    public int getBrowserHeight() {
        return (int)this.activity.getContentHeight();
    }
    
    /**
     * Passes mode to the home search box as its offset and re-lays out the full-screen bar.
     */
    public void updateLayout(final int mode) {
        if (this.webSchMainPage != null) {
            this.webSchMainPage.setOffset(mode);
        }
        if (this.fullScreenBar != null) {
            this.fullScreenBar.requestLayout();
        }
    }
    
    /**
     * 1 shows the menu; any other value hides it.
     */
    protected void updateMenuDialog(final int action) {
        if (this.menuDialog != null) {
            if (action == 1) {
                this.menuDialog.showMenu(true);
            }
            else {
                this.menuDialog.hide();
            }
        }
    }
    
    /**
     * Re-reads the Wi-Fi state, and trigger 1 also sets automatic full screen to that state. Wi-Fi
     * with the Wi-Fi setting on resumes downloads held back for Wi-Fi and turns traffic saving on.
     * Anything else turns traffic saving off, and a change from Wi-Fi to none cancels active
     * downloads through onDownloadCheck.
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
            this.setSaveTrafficMode(true);
        }
        else {
            this.setSaveTrafficMode(false);
            if (!this.wifiConnected && wasWifiConnected) {
                this.pausedForWifi = this.onDownloadCheck();
            }
        }
    }
    
    public void notifyBrowser(final int code) {
        this.activity.notifyBrowser(code);
    }
    
    /**
     * getMainPage runs first so webSchMainPage exists before setOffset.
     */
    void showMainPage(final int mode) {
        AppSettings.getInstance().setCacheListener((CacheListener)null);
        AppSettings.getInstance().setNaviPicture((Picture)null);
        this.getMainPage();
        if (this.currentWindow != null) {
            final ViewMainpage mainpage = this.currentWindow.createMainpage(this.activity, mode);
            this.webSchMainPage.setOffset(1);
            this.switchView(mainpage, true);
        }
    }
    
    /**
     * Applies page progress to both bars according to pendingFlag. Values 201 to 300 only set the
     * flag to 1. With flag 2 (an upload on screen), 100 or more hides the bars and restores the
     * title, and any value resets the flag to 0. With flag 0, 1 to 95 shows and sets the bars (the
     * full-screen one only in full screen without a title bar), 96 to 98 fills and hides them, and
     * 99 or more also restores the title. So 50 sets both bars to 50, and 97 fills and hides them.
     */
    public void updateProgress(final int progress) {
        if (progress > 200 && progress <= 300) {
            this.pendingFlag = 1;
        }
        else if (this.browserLayout != null) {
            this.progressBar = (ProgressBar)this.browserLayout.findViewById(R.id.title_progress);
            if (this.progressBar != null) {
                final int showSecondBar = (this.fullScreenBar != null ? 1 : 0)
                        & (!AppSettings.getInstance().getPreferences().getValue("uc_pref_titlebar_fullscreen").contains("1") ? 1 : 0);
                if (this.pendingFlag == 2) {
                    if (progress >= 100) {
                        this.progressBar.setVisibility(View.GONE);
                        this.fullScreenProgressBar.setVisibility(View.GONE);
                        this.lastTitle = null;
                        this.removeUploadInfo();
                        this.setTitleText(this.currentWindow.getTitle());
                    }
                    this.pendingFlag = 0;
                }
                else if (this.pendingFlag == 0) {
                    if (progress > 0 && progress < 96) {
                        if (this.progressBar.getVisibility() != View.VISIBLE) {
                            this.progressBar.setVisibility(View.VISIBLE);
                        }
                        if (showSecondBar != 0 && this.fullScreenProgressBar.getVisibility() != View.VISIBLE) {
                            this.fullScreenProgressBar.setVisibility(View.VISIBLE);
                        }
                        this.progressBar.setProgress(progress);
                        this.fullScreenProgressBar.setProgress(progress);
                    }
                    else if (progress >= 96 && progress < 99) {
                        this.progressBar.setProgress(this.progressBar.getMax());
                        this.fullScreenProgressBar.setProgress(this.fullScreenProgressBar.getMax());
                        if (this.fullScreenProgressBar.getVisibility() == View.VISIBLE) {
                            this.fullScreenProgressBar.setVisibility(View.GONE);
                        }
                        if (this.progressBar.getVisibility() == View.VISIBLE) {
                            this.progressBar.setVisibility(View.GONE);
                        }
                    }
                    else if (progress >= 99) {
                        this.setTitleText(this.currentWindow.getTitle());
                        if (this.progressBar != null) {
                            this.progressBar.setProgress(this.progressBar.getMax());
                            if (this.progressBar.getVisibility() == View.VISIBLE) {
                                this.progressBar.setVisibility(View.GONE);
                            }
                        }
                        if (this.fullScreenProgressBar != null) {
                            this.fullScreenProgressBar.setProgress(this.fullScreenProgressBar.getMax());
                            if (this.fullScreenProgressBar.getVisibility() == View.VISIBLE) {
                                this.fullScreenProgressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }
    
    void onWindowChanged(final int windowIndex) {
    }
    
    public void sendMessageToHandler(final int what) {
        this.mHandler.sendMessage(Message.obtain(null, what));
    }
    
    /**
     * Runs one of three AppSettings options for 1, 2 or 3. Every value, including unknown ones,
     * re-registers the download observer; failures are ignored.
     */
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
            AppSettings.getInstance().registerListener(this.downloadCallback);
        }
        catch (Exception ex) {}
    }
    
    /**
     * 1 enters and 0 leaves full screen; other values do nothing, and failures are ignored.
     */
    public void applyWindowState(final int state) {
        try {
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
    
    /**
     * Input type 2 is TYPE_CLASS_NUMBER, so the keyboard offers digits; the OK listener reads the
     * field.
     */
    public void showRefreshTimerDialog(final String initialValue) {
        final View inflate = LayoutInflater.from(this.activity).inflate(R.layout.refresh_timer, (ViewGroup)null);
        final EditText editText = (EditText)inflate.findViewById(R.id.intertimer);
        editText.setText((CharSequence)initialValue);
        editText.setInputType(2);
        new UCAlertDialog.Builder(this.activity).setTitle(R.string.pleaseinputintervaltimer).setView(inflate)
                .setPositiveButton(R.string.ok, new ModelBrowser$39(this, editText))
                .setNegativeButton(R.string.cancel, new ModelBrowser$38(this)).create().show();
    }
    
    /**
     * 0 switches to day style and any other number to night; only 1 also offers the night-mode
     * tips, so 3 turns night on silently. The choice is written to uc_pref_night_mode and the
     * theme, the security mark is dimmed to half at night, and the page is redrawn. A non-numeric
     * value throws inside the try and changes nothing.
     */
    public void setNightMode(final String value) {
        if (value != null) {
            try {
                final int mode = Integer.parseInt(value);
                AppSettings.getInstance().getPreferences().setTheme((mode == 0) ? 0 : 1);
                if (mode == 0) {
                    ActivityBrowser.applyDayStyle(this.activity, -1);
                    ThemeSwitcher.applyDayTheme();
                    if (this.mainPage != null) {
                        this.mainPage.contentView.getRenderer().setNightMode(false);
                        ScreenMask.setMaskColor(0);
                    }
                    AppSettings.getInstance().getPreferences().setValue("uc_pref_night_mode", "0");
                    if (this.securityMark != null && this.securityMark.getVisibility() == View.VISIBLE) {
                        this.securityMark.getDrawable().setAlpha(255);
                    }
                }
                else {
                    ActivityBrowser.applyNightStyle(this.activity);
                    ThemeSwitcher.applyNightTheme();
                    if (this.mainPage != null) {
                        this.mainPage.contentView.getRenderer().setNightMode(true);
                        ScreenMask.setMaskColor(-1728053248);
                    }
                    AppSettings.getInstance().getPreferences().setValue("uc_pref_night_mode", "1");
                    if (mode == 1) {
                        this.showNightModeTips();
                    }
                    if (this.securityMark != null && this.securityMark.getVisibility() == View.VISIBLE) {
                        this.securityMark.getDrawable().setAlpha(128);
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

    public void handleDownloadUrl(String initialUrl) {
        if (!StringUtil.isEmpty(initialUrl)) {
            String params = null;
            try {
                // Input shorter than the prefix makes substring throw. params then stays null
                // and the method does nothing.
                params = initialUrl.substring("ext:uc_dw:".length());
            } catch (Exception ex) {
            }

            if (!StringUtil.isEmpty(params)) {

                String[] args = new String[4 + 2];

                String[] argsSrc = StringUtil.split(params, "|", true);

                if (!StringUtil.isEmpty(argsSrc[0])) {

                    int len = argsSrc.length;

                    // Copies at most four fields; the array has six slots, and the last two stay
                    // null.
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

    /**
     * With no app for the mail intent, startActivity throws ActivityNotFoundException, which is
     * ignored.
     */
    public void sendEmail(String address) {

        Uri uri = Uri.parse(address);
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            activity.startActivity(mailIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * Checks the trimmed name. Null, blank, or any backslash, slash, colon, star, question mark,
     * double quote, less-than or greater-than makes it invalid, so "a?b.txt" fails and "  x.txt "
     * passes.
     */
    public boolean isValidFileName(String s) {

        boolean flag = false;

        if (s == null) {
            flag = false;
        } else {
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

    /**
     * Maps a name to an asset under uc/, adding .png unless the name already ends in .png, .gif or
     * .jpg; the test is case-sensitive. "icons/home" opens uc/icons/home.png and "x.PNG" opens
     * uc/x.PNG.png. Returns null when the asset cannot be opened.
     */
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

        return assetInput;
    }

    /**
     * True when the address contains any of ext:a:, ext:e:, ext:es:, ext:as: or ext:webkit:. The
     * context menus use it to re-enable window items for these ext: addresses.
     */
    public boolean isSpecialExtUrl(String url) {
        boolean special = false;
        if (url != null && url.trim().length() != 0) {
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

    /**
     * Touches are not forwarded while the home page shows.
     */
    public void dispatchTouchToFullScreenBar(MotionEvent ev) {
        if (currentView != mainPage
                && fullScreenBar != null) {
            fullScreenBar.dispatchTouchEvent(ev);
        }
    }

    /**
     * First-stage setup, called with the activity before anything else. AppSettings is initialised
     * once per process; then come the launch counters, window features, skin and views, the
     * connectivity receiver and the Wi-Fi mode.
     */
    public void initBrowser(ActivityBrowser browser) {
        config = ThemeManager.getInstance();

        this.activity = browser;

        if (!AppSettings.getInstance().isInitialized()) {
            AppContext.init(activity.getApplicationContext());
            Resources r = activity.getResources();

            // Order is pt, in, mm as setMetrics expects it.
            float[] sizeDpi2Pix = new float[3];
            sizeDpi2Pix[0] = r.getDimension(R.dimen.unit_pt);
            sizeDpi2Pix[1] = r.getDimension(R.dimen.unit_in);
            sizeDpi2Pix[2] = r.getDimension(R.dimen.unit_mm);
            AppSettings.getInstance().setMetrics((int) r.getDimension(R.dimen.juc_text_small),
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

            // Device and subscriber ids are read from TelephonyManager only when no device id is
            // known yet.
            if (DeviceInfo.deviceId == null
                    || DeviceInfo.deviceId.length() == 0) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                DeviceInfo.deviceId = tm.getDeviceId();
                AppSettings.getInstance().setDeviceId(DeviceInfo.deviceId);
                String imsi = tm.getSubscriberId();
                AppSettings.getInstance().setSubscriberId(imsi);
            }

            // init and registration use the same observer, and both come before start.
            AppSettings.getInstance().init(downloadCallback);
            AppSettings.getInstance().registerListener(downloadCallback);

            AppSettings.getInstance().start();
        }

        initInstallCounters();
        if (installCount > 0) {
            AppSettings.getInstance().handleInstallCount();
        }

        // Window features must be requested before any content view is set, so they come ahead of
        // initSkinAndViews and initContent.
        activity.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        activity.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        // activityReady brackets the view setup. While ActivityUpdate is running it stays true
        // until the first switchWindow consumes it.
        activityReady = true;
        initSkinAndViews();

        if (!ActivityUpdate.isRunning) {
            activity.initContent();
            activityReady = false;
        }
        connectivityReceiver = new ModelBrowser$8(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);

        AppSettings.getInstance().onBrowserCreated();

        // Trigger 1 also copies the Wi-Fi state into automatic full screen.
        updateWifiMode(1);
    }

    public void handleDialogData(final ModelBrowser$YesOrNoDlgData dlg) {
        showSaveDialog(dlg, false);
    }

    /**
     * Unmounted storage gives a toast. When names are not always asked for and AppSettings accepts
     * the name, the download starts at once, unless the file exists and skipExistCheck is false,
     * in which case it asks first. Otherwise a name editor opens on a copy of the request, so
     * fileInfo stays unchanged; an existing name is replaced by a unique one and the part before
     * the extension is selected.
     */
    public void showSaveFileDialog(String[] fileInfo, boolean skipExistCheck) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, R.string.tcardnotusable, Toast.LENGTH_LONG).show();
        } else if (!UserPreferences.getInstance().alwaysAskFileName()
                && AppSettings.getInstance().canSaveDirectly(fileInfo[3])) {
            if (AppSettings.getInstance().fileExists(fileInfo[3]) && !skipExistCheck) {
                createFileExistsDialog(fileInfo).show();
            } else {
                showDownloadDialog(fileInfo);
            }
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.download_dialog_inputfilename, null);
            ((TextView) view.findViewById(R.id.filename)).setTextColor(ThemeManager.getInstance().getColor(78));
            UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle(R.string.file_saved_as).setView(view).create();
            View okButton = view.findViewById(R.id.dlg_ok);
            View cancelButton = view.findViewById(R.id.dlg_cancel);
            EditText nameInput = (EditText) view.findViewById(R.id.download_dlg_filename);
            int length = fileInfo.length;
            String[] info = new String[length];
            for (int i = 0; i < length; i++) {
                info[i] = fileInfo[i];
            }
            String uniqueName;
            if (AppSettings.getInstance().fileExists(info[3])) {
                uniqueName = AppSettings.getInstance().getUniqueName(info[3]);
            } else {
                uniqueName = null;
            }
            if (uniqueName != null && !uniqueName.equals(info[3])) {
                info[3] = uniqueName;
            }
            nameInput.setText(info[3]);
            // preselect the name without its extension
            if (info[3] != null && !"".equals(info[3])) {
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

    /**
     * Deletes children depth first and stops at the first failure, returning false; a plain file
     * is deleted directly.
     */
    protected boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; ++i) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * With selector items, ActivitySelector is started for request 4, which onActivityResult turns
     * into a share-page load; without them the current page enters text selection after code 12.
     */
    public void openSelector() {
        selectorPending = false;

        Vector bookViewlist = AppSettings.getInstance().getSelectorItems();

        if (bookViewlist != null && bookViewlist.size() != 0) {
            Intent intent = new Intent(activity.getBaseContext(), ActivitySelector.class);

            activity.startActivityForResult(intent, 4);
        } else {
            WebViewJUC currentWeb = getCurrentWebView();
            if (currentWeb != null) {
                sendMessageToHandler(12);
                currentWeb.enterSelectMode();
            }

        }
    }

    /**
     * Needs a current window.
     */
    public boolean isWindowLoaded() {
        return this.currentWindow.isLoaded();
    }

    boolean isWindowReady() {
        return (null != this.currentWindow) ? this.currentWindow.isReady() : false;
    }

    /**
     * Posts the check after 500 ms when it is not tied to the home page, or when the home page is
     * showing in state 1; otherwise nothing is scheduled.
     */
    void scheduleMainpageCheck(boolean onMainpage, boolean flag) {
        if (!onMainpage || onMainpage && mainPage != null && mainPage == currentView && mainPage.getState() == 1) {
            mHandler.postDelayed(new ModelBrowser$66(this, flag), 500L);
        }
    }

    /**
     * Entry point for downloads using the layout url, referrer, cookie, file name. The name is
     * trimmed and sanitised and the external downloader tried. If that does not take over, an
     * address already in the task list asks about the duplicate, and anything else opens the save
     * dialog.
     */
    public void handleDownloadRequest(final String[] choiceAndPath, boolean fromNetwork) {
        if (choiceAndPath.length > 3) {

            choiceAndPath[3] = AppSettings.getInstance().sanitizeFileName(choiceAndPath[3].trim());
        }

        if (!checkDownloadApp(choiceAndPath, fromNetwork)) {
            if (AppSettings.getInstance().getDownloadTaskManager().containsUrl(choiceAndPath[0])) {
                createUrlExistsDialog(choiceAndPath).show();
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

    public void reportScanResult(int scanStatus, String url) {
        if (url != null) {
            if (scanStatus > 0) {
                String serverUrl = AppSettings.getInstance().getScanReportUrl();
                if (serverUrl != null) {
                    String postUrl = serverUrl + "&scan_result=" + scanStatus + "&web_url=" + URLEncoder.encode(url);
                    getInstance().sendMessage(11, postUrl);
                }
            }
        }
    }

    protected void deleteCacheDir(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteRecursively(cacheDir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the view to the activity window at full size the first time, then shows and raises it
     * on every call; failures are ignored.
     */
    public void onViewAttached(View textEntryView) {

        this.contentView = textEntryView;
        if (null != activity) {
            try {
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

    /**
     * The home page always opens the dialog empty; other views prefill the given address, or
     * nothing for null.
     */
    public void showWebSearchDialog(String url, int event) {
        if (this.webSearchDialog == null) {
            this.initWebsiteSearchWebDialog();
        }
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
    public void showReadModeEntrance(boolean readingModeOn, boolean showGuide) {
        // With no bound button, resetViewState tries to bind one from the current layout; no
        // layout leaves the entrance untouched.
        if (this.readModeButton == null) {
            resetViewState();
        }

        if (this.readModeButton != null) {
            String nightMode = AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode");
            // The background depends on night mode and state: four drawables cover on and off by
            // day and by night.
            int background = "1".equals(nightMode)
                    ? (readingModeOn ? R.drawable.readingmode_on_night : R.drawable.readingmode_off_night)
                    : (readingModeOn ? R.drawable.readingmode_on : R.drawable.readingmode_off);
            readModeButton.setBackgroundResource(background);
            this.readModeEntrance.setVisibility(View.VISIBLE);

            //reset state
            layoutOverlayViews();

            // createReadingEduDialog only shows while its preference allows it.
            if (showGuide) {
                createReadingEduDialog();
            }
        }
    }

    /**
     * The home page uses its embedded page; no page view, or a home page without one, opens
     * nothing.
     */
    public void openContextMenu() {
        if (currentView != null) {

            WebViewJUC vw = null;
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

    /**
     * Event 0 opens the camera (request 5) when one is available, else the file chooser (request
     * 6). Event 1 offers camera or file through showUploadDialog when a camera exists. Other
     * events open the chooser. onActivityResult answers requests 5 and 6 for WebViewZoom pages.
     */
    public void openUploadChooser(int eventId, Object obj) {
        long curTime = System.currentTimeMillis();
        if ((curTime - this.lastClickTime) < 500) {
            return;
        }
        this.lastClickTime = System.currentTimeMillis();

        if (eventId == 0) {
            if (UcCamera.isAvailable()) {
                Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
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

    /**
     * Event 0 shares a link from {text, title, address}, event 2 plain text from element 0, and
     * other events an image Uri. Event 0 needs a String[] of three or more; other events are not
     * checked. On platform type 0, links go through shareUrl and images only toast. Elsewhere the
     * system's ACTION_SEND targets are listed, with this app prepended for links, and a list with
     * no targets is handled as on platform 0.
     */
    public void shareContent(int eventId, Object obj) {

        Intent intent = new Intent(Intent.ACTION_SEND);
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

            if (DeviceInfo.getPlatformType() == 0) {
                if (eventId == 0) {
                    String shareContent = ((String[]) obj)[1];
                    if (shareContent != null && shareContent.contains("#示例浏览器省流量# http://wap.browser.example/")) {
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
                if (acts.size() == 0) {
                    if (eventId == 0) {
                        String[] args = (String[]) obj;
                        shareUrl(args[1], args[2]);
                    } else if (eventId == 2) {

                    } else {
                        Toast.makeText(activity, R.string.share_image_not_yet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The prepended entry carries only this app's package name.
                    if (eventId == 0) {// add this browser as the first option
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

    /**
     * Action 0 creates a window from a Message and marks it when the current window is loading;
     * action 1 adds a window for an address; action 2 opens one as described below. Other actions
     * do nothing.
     */
    public void processAction(int action, Object data) {
        // add window
        if (action == 0) {
            boolean mainloading = false;
            if (currentWindow != null
                    && currentWindow.isLoading()) {
                mainloading = true;
            }
            WindowUCWeb uCWeb = this.multiWindowManager.createWindowFromMessage((Message) data, activity);
            if (uCWeb != null && mainloading) {
                uCWeb.setLoadingFlag((byte) (mainloading ? 1 : 0));
            }
        } else if (action == 1) {
            String url = (String) data;
            if (url != null) {
                this.multiWindowManager.addWindow(url);
            }
        } else if (action == 2) {
            // open window
            String source = null;
            String url;
            // The data is either a URL String or a String[] of {url, source}. A non-null
            // source alone makes the window reserved.
            if (data instanceof String[]) {
                url = ((String[]) data)[0];
                source = ((String[]) data)[1];
            } else {
                url = (String) data;
            }

            // Plain addresses add a window, or load in the current one through code 11 when no
            // window can be added. Special ext: pages and sourced requests get one window per type
            // (0 search or xhtml, 1 dt_page, 2 cm_page, 3 sourced). An existing window of that
            // type is recreated at its index, so a cm_page window at index 1 is replaced in place;
            // otherwise the last window is closed when the list is full, before adding.
            if (url != null) {
                if (!url.startsWith("ext:dt_search/") && !url.startsWith("ext:dt_xhtml_page/")
                        && !url.startsWith("ext:dt_page/") && !url.startsWith("ext:cm_page/") && source == null) {
                    if (!multiWindowManager.canAddWindow()) {
                        dismissMultiWindowDialog();
                        sendMessage(11, url);
                    } else {
                        multiWindowManager.addWindow(url);
                    }
                } else {
                    int type = -1;
                    if (url.startsWith("ext:dt_search/") ||
                            url.startsWith("ext:dt_xhtml_page/")) {
                        type = 0;
                    } else if (url.startsWith("ext:dt_page/")) {
                        type = 1;
                    } else if (url.startsWith("ext:cm_page/")) {
                        type = 2;
                    } else if (source != null) {
                        type = 3;
                    }

                    int dtsearchIdx = this.multiWindowManager.indexOfWindowId((byte) type);
                    if (-1 != dtsearchIdx) {
                        multiWindowManager.removeWindow(dtsearchIdx);
                        // currentView is cleared before the replacement window is created.
                        currentView = null;
                        WindowUCWeb uCWeb = multiWindowManager.createWindowAt(dtsearchIdx, url);
                        if (uCWeb != null) {
                            uCWeb.setSource(source);
                        }
                    } else {
                        if (!multiWindowManager.canAddWindow()) {
                            multiWindowManager.closeWindow(multiWindowManager.getWindowCount() - 1);
                        }
                        WindowUCWeb uCWeb = multiWindowManager.addWindow(url);
                        if (uCWeb != null) {
                            uCWeb.setSource(source);
                        }
                    }
                }

                // The saved full-screen, night and novel states are replayed after any open, so
                // the new window matches them.
                if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_full_screen"))) {
                    sendMessage(18, Integer.valueOf(1));
                }

                if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_pref_night_mode"))) {
                    sendMessage(33, Integer.valueOf(3));
                }

                if ("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_pref_novel_mode"))) {
                    sendMessage(70, Integer.valueOf(3));
                }
            }
        }
    }

    /**
     * Only reading-mode pages react; their tail is recalculated for the current position.
     */
    public void resetScrollPosition(View newView) {
        if (newView != null) {
            if (newView instanceof WebViewJUC) {
                WebViewJUC webview = (WebViewJUC) newView;
                if (webview.isReadingMode()) {
                    updateReadingPageTail(webview.getReadingPosition(), 0);
                }
            }
        }
    }

    public void hideWebSearchDialog() {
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

    /**
     * Opens the home page through createWindowForUrl, the call also used for links opened in the
     * background.
     */
    protected void refreshWindowMode() {
        if (multiWindowManager != null) {
            String homePage = AppSettings.getInstance().getHomepageUrl();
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

    /**
     * Unlike updateWifiMode, this only turns traffic saving on and never turns it off.
     */
    public void checkWifiMode() {
        this.wifiConnected = isWifiConnected();
        String rules = AppSettings.getInstance().getValue("uc_pref_wifi_mode");
        boolean onWifiMode = rules.contains("1");
        if (this.wifiConnected && onWifiMode) {
            this.setSaveTrafficMode(true);
        }
    }

    public boolean isAutoFullScreen() {
        return this.autoFullScreen;
    }

    public boolean isWifiMode() {
        return this.wifiConnected;
    }

    /**
     * Records whether downloads are active and cancels them so that stopWifiPause can resume them
     * later. Code 141 is posted every time, and true is always returned.
     */
    public boolean onDownloadCheck() {
        this.hasPendingDownloads = DownloadManager.getInstance().getActiveCount() > 0;
        if (this.hasPendingDownloads) {
            // paused off Wi-Fi; stopWifiPause resumes them
            DownloadManager.getInstance().cancelAll();
        }
        this.sendMessageToHandler(141);
        if (this.hasPendingDownloads && this.showPauseToast) {
            this.showPauseToast = false;
            Toast.makeText(this.activity, R.string.toast_wifi_pause_dl, Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    public void stopWifiPause() {
        if (this.hasPendingDownloads) {
            DownloadManager.getInstance().resumeAll();
            this.hasPendingDownloads = false;
        }

    }

    public int getTabCount() {
        return this.activity.getTabCount();
    }

    /**
     * Runs only when AppSettings marks the home page dirty: items are reloaded if a reset was
     * requested, the page and the site search view are refreshed, and the mark is cleared.
     */
    public void refreshMainpageIfDirty() {

        if (AppSettings.getInstance().isMainpageDirty()) {

            //mainPage dataset changed
            if (mainPage != null) {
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
            this.schSearchDialog.initView();

            AppSettings.getInstance().setMainpageDirty(false);
        }
    }

	/**
	 * Creates the timer hidden on the first call. Every call adds it to the container, and the
	 * exception when it is already there is ignored.
	 */
	public void showRefreshTimer() {
		if (closeRefreshTimer == null) {
			closeRefreshTimer = new ViewCloseRefreshTimer(activity);
			closeRefreshTimer.setVisibility(View.INVISIBLE);
			if (currentWindow != null) {
				currentWindow.setRefreshTimerShown(false);
			}
		}
		try {
			if (contentContainer != null && closeRefreshTimer != null) {
				contentContainer.addView(closeRefreshTimer);
				closeRefreshTimer.bringToFront();
			}
		} catch (Exception e) {
		}
	}
	
	public Context getContext() {
		// This returns the ActivityBrowser field, which is separate from the hostActivity returned by
		// getActivity.
		return activity != null ? activity : null;
	}

	public Activity getActivity() {
		return hostActivity;
	}
	
    /**
     * Inflates the home page once. searchBarManager must exist, so this must follow
     * initSkinAndViews. The page is bound to the window current at creation, and switchWindow
     * rebinds it later.
     */
    public ViewMainpage getMainPage() {
    	if (mainPage == null) {
			mainPage = (ViewMainpage) LayoutInflater.from(activity).inflate(R.layout.launcher, null);
			mainPage.init();
			webSchMainPage = mainPage.getSearchContainer().getSearchView();
			webSchMainPage.setListener(searchBarManager.getSearchListener());
			
			webSchMainPage.refreshAvatar();
    		mainPage.setWindow(currentWindow);
		}
		return mainPage;
	}

    protected void showAddToBookmarkDialog() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity, false);
        builder.setTitle(activity.getResources().getString(R.string.add_to_bookmark_dialog_title));
        builder.setSingleChoiceItems(new String[]{activity.getString(R.string.add_to_bookmark), activity.getString(R.string.add_to_navigation)}, -1, false, new ModelBrowser$5(this));
        builder.setNeutralButton(R.string.cancel, new ModelBrowser$6(this));
        builder.create().show();
    }
    

    /**
     * Clears window and AppSettings caches and deletes the app cache directory, then clears form
     * data, history, search entries and temp files.
     */
    protected void clearBrowsingData() {
        clearCache(true);
        deleteCacheDir(activity);
        AppSettings.getInstance().clearFormData();
        AppSettings.getInstance().getHistory().clearHistory();
        AppSettings.getInstance().getSearchManager().clear();
        AppSettings.getInstance().clearTempFiles();
    }
    
    protected void onPageReset() {
    }

    public boolean isFullScreenActive() {
        return this.fullScreenActive;
    }
    
	/**
	 * Cancels the pending release message (25) posted by onPause before releasing, so a late
	 * message does not act again; a lock not held is left alone.
	 */
	public void releaseWakeLock() {
		if (this.wakeLock != null && this.wakeLock.isHeld()) {
			this.mHandler.removeMessages(25);
			this.wakeLock.release();
		}
	}
	
	/**
	 * Hides the control bar; mainBar stays inside it.
	 */
	public void detachControlBar() {
		this.controlBarLayout.setVisibility(View.GONE);
	}
	
    /**
     * Re-adds the bar only when not in full screen and the bar is empty. Otherwise, including a
     * non-empty bar outside full screen, it hides the layout, which is why exitFullScreen sets it
     * visible again right afterwards.
     */
    public void showMainBar() {
        if (controlBarLayout != null) {
			if (!ActivityBrowser.fullScreen && controlBarLayout.getChildCount() == 0) {
				controlBarLayout.setVisibility(View.VISIBLE);
				controlBarLayout.removeView(mainBar);
				controlBarLayout.addView(mainBar);
			} else {
				controlBarLayout.setVisibility(View.GONE);
			}
		}
	}
    
	/**
	 * This and showControlBar need a full-screen bar.
	 */
	public void hideControlBar() {
		fullScreenBar.setVisibility(View.GONE);
	}
    
    public void showControlBar() {
        this.fullScreenBar.setVisibility(View.VISIBLE);
    }

    /**
     * The off value here is the string false, unlike the tips below, which use 0.
     */
    public void showZoomModeTips() {
        if ("false".equals(AppSettings.getInstance().getPreferences().getValue("should_show_zoom_mode_tips"))) {
            return;
        }
        createTipsZoomDialog(activity).show();
    }

    public void showNovelModeTips() {
        if ("0".equals(AppSettings.getInstance().getPreferences().getValue("should_show_novel_mode_tips"))) {
            return;
        }
        createNovelModeTipsDialog(activity).show();
    }
 
    /**
     * Page up/down tips only apply in browser model 2.
     */
    public void showPageUpDownTips() {
        boolean showTips = !"0".equals(AppSettings.getInstance().getPreferences().getValue("should_show_page_up_down_mode_tips"));
        boolean isModeTwo = AppSettings.getInstance().getPreferences().getValue("uc_pref_browser_model").trim().equals("2");
        if (showTips && isModeTwo) {
            createPageUpDownTipsDialog(activity).show();
        }
    }

    public void showNightModeTips() {
        if ("0".equals(AppSettings.getInstance().getPreferences().getValue("should_show_nightmode_tips"))) {
            return;
        }
        createNightModeDialog(activity).show();
    }
    
    /**
     * duplicate false asks the launcher not to add a second icon for the same intent.
     */
    public void addShortcut() {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(activity, ActivityUpdate.class));
        addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
        addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(activity, R.drawable.aaicon));
        addShortcutIntent.putExtra("duplicate", false);
        activity.sendBroadcast(addShortcutIntent);
    }
	
    /**
     * These page checks need a current view; hasLoadedUrl also needs a window.
     */
    public boolean hasUrlOnNormalPage() {
        return (currentView.getClass() != ViewMainpage.class) && (getCurrentTitle() != null) && (getCurrentTitle().length() > 0) && (getPageUrl() != null) && (getPageUrl().length() > 0);
    }

 
    public boolean isNotMainPage() {
        return currentView.getClass() != ViewMainpage.class;
    }

    public boolean hasLoadedUrl() {
        return (currentView.getClass() != ViewMainpage.class) && (currentWindow.getUrl() != null) && (!currentWindow.getUrl().equals(""));
    }

	public boolean isMainPage() {
		return currentView.getClass() == ViewMainpage.class;
	}

    /** Page queries of the menu, from the current window's address and page view. */
    public boolean isSpecialPage() {
        String url = getPageUrl();
        return url == null || url.startsWith("ext:") || url.startsWith("about:");
    }

    public boolean isBlankPage() {
        String url = getPageUrl();
        return url == null || url.length() == 0 || url.equals("about:blank");
    }

    public boolean isErrorPage() {
        return currentView instanceof WebViewJUC && ((WebViewJUC) currentView).isErrorShown();
    }

    public boolean isLocalFile() {
        return getPageUrl() != null && getPageUrl().startsWith("file:");
    }

    boolean isWindowOfType(int type) {
        return currentWindow != null && currentWindow.getWindowId() == type;
    }

    /** 2 (the window list shows without animation) while the system's window animations are off. */
    public int getAnimationMode() {
        return android.provider.Settings.System.getFloat(activity.getContentResolver(),
                android.provider.Settings.System.WINDOW_ANIMATION_SCALE, 1f) == 0f ? 2 : 0;
    }

	public void resetFullScreenBar() {
		if (fullScreenBar != null) {
			fullScreenBar.updateWindowCount();
		}
	}

	/**
	 * Refuses when three or more windows are loaded. Otherwise only exact WebViewJUC pages in
	 * refresh mode 1 get the interval dialog, and other views get a toast chosen by view type.
	 */
	public void startRefreshTimer() {
		if (activity == null)
			return;
		
		if (multiWindowManager != null
				&& multiWindowManager.countLoadedWindows() >= 3) {
			Toast.makeText(activity, R.string.allowlessthenfour,
					Toast.LENGTH_SHORT).show();
		} else {
			boolean refreshable = false;
			if (currentView != null
					&& currentView.getClass() == WebViewJUC.class
					&& 1 == ((WebViewJUC) currentView).getRefreshMode()) {
				refreshable = true;
			}
			if (!refreshable) {
				if (currentView.getClass() == WebViewZoom.class) {
					Toast.makeText(activity, R.string.notsupportrefreshtimerzoom,
							Toast.LENGTH_SHORT).show();
				} else if (currentView.getClass() == ViewMainpage.class) {
					Toast.makeText(activity, R.string.notsupportrefreshtimerHomePage,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.notsupportrefreshtimerZip,
							Toast.LENGTH_LONG).show();
				}
			} else {
				this.showRefreshTimerDialog("30");
			}
		}
	}

	/**
	 * Raised in this order, so the last one, the full-screen bar, ends up on top.
	 */
	public void bringOverlaysToFront() {
		if (pageUpDownButton != null) {
			pageUpDownButton.bringToFront();
		}
		if (safePopup != null) {
			safePopup.bringToFront();
		}
		if (closeRefreshTimer != null) {
			closeRefreshTimer.bringToFront();
		}
		if (zoomControls != null) {
			zoomControls.bringToFront();
		}
		if (fullScreenBar != null) {
			fullScreenBar.bringToFront();
		}
	}

	
    /**
     * For home and WebViewJUC views the field is first dismissed with true; then it is dismissed
     * with false for every view, those included.
     */
    public void updateDriftEditText() {
        if ((this.currentView != null && this.currentView.getClass() == ViewMainpage.class) || (this.currentView != null && this.currentView.getClass() == WebViewJUC.class)) {
            if (this.driftEditText != null) {
                this.driftEditText.dismissWithKeyboard(true);
            }
        }
        if (this.driftEditText != null) {
            this.driftEditText.dismissWithKeyboard(false);
        }
    }
    
    public void hideDriftEditText() {
        if (this.driftEditText != null && this.driftEditText.getVisibility() == View.VISIBLE) {
            this.driftEditText.dismiss(true);
        }
    }

	/**
	 * Stops the window first. Network type 0 posts code 62 with a message and returns. Otherwise
	 * all AppSettings loading stops, the full-screen bar leaves its loading look, and code 67 is
	 * posted.
	 */
	public void reloadOrShowNetworkError() {
		this.stopLoading();
		if (common.net.NetworkStatus.getNetworkType() == 0) {
            this.sendMessage(62, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u8bbe\u7f6e\uff01");
            return;
        }
		
		AppSettings.getInstance().stopLoading();
		if (fullScreenBar != null) {
			fullScreenBar.setLoading(false);
		}
		sendMessageToHandler(67);
	}

	
    /**
     * Builds the field and its binder once; each call adds it to the container, and the error when
     * it is already there is ignored.
     */
    public void showDriftEditText() {
    	if (this.driftEditText == null) {
    		this.driftEditText = new DriftEditTextForRelativeLayout(activity);
            this.driftEditText.setBinder(new ModelBrowser$11(this));
		}
        try {
        	this.contentContainer.addView(this.driftEditText);
        	this.driftEditText.bringToFront();
        } catch (Exception e) {
        }
    }
    
	
	
	/**
	 * Created hidden, with its location from uc_pref_page_up_down_location, or 2 when that is
	 * absent or not a number; attachOverlayView decides when it shows.
	 */
	public void showPageUpDownButton() {
        if (pageUpDownButton == null) {
            pageUpDownButton = new ViewPageUpDownButton(activity);
            int i = 2;
            String settingValue = AppSettings.getInstance().getPreferences().getValue("uc_pref_page_up_down_location");
            if (settingValue != null) {
                try {
                    i = Integer.parseInt(settingValue);
                } catch (Exception e) {
                }
            }
            pageUpDownButton.setState(i);
            pageUpDownButton.setVisibility(View.GONE);
        }
        if (contentContainer != null) {
            try {
                contentContainer.addView(pageUpDownButton);
                pageUpDownButton.bringToFront();
            } catch (Exception e) {
            }
        }
    }
    
    
    
    public boolean isSafePopupShowing() {
        return safePopup != null && safePopup.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Returns false only when attaching fails, for example with no container; an already attached
     * popup returns true.
     */
    public boolean showSafePopup() {
        if (safePopup == null) {
            safePopup = new WebViewSafePopup(activity);
            safePopup.setVisibility(View.GONE);
        }
        if (safePopup.getParent() == null) {
            try {
                contentContainer.addView(safePopup);
                safePopup.bringToFront();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
    

    /**
     * Shows the time as hour:minute and schedules code 109 for just after the next minute. At
     * 14:07:45 it shows 14:07 and waits (61 - 45) * 1000 = 16000 ms. Hours are not padded, so 9:05
     * stays 9:05. Nothing happens in full screen while sys_title_bar_fullscreen contains 1.
     */
    public void startClock() {
		boolean t = AppSettings.getInstance().getPreferences().getValue("sys_title_bar_fullscreen").contains("1");
    	if (ActivityBrowser.fullScreen && t) {
			return;
		}
    	clockVisible = true;
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        String ts = ":";
        if (minute < 10) {
            ts = ":0";
        }
        // next clock update shortly after the coming minute starts
        int delay = (61 - second) * 1000;
        String str = new StringBuilder(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))).append(ts).append(minute).toString();
        if (clockView != null) {
            clockView.setVisibility(View.VISIBLE);
            clockView.setText(str);
        }
        layoutOverlayViews();
        sendMessageDelayed(109, delay);
    }
    
    public void stopClock() {
        // Removing message 109 stops the once-a-minute rescheduling started by startClock.
        if (mHandler != null) {
            mHandler.removeMessages(109);
        }
        if (clockView != null) {
            clockView.setVisibility(View.GONE);
            clockView.setText(null);
        }
        layoutOverlayViews();
        clockVisible = false;
    }
    
    /**
     * Replaces negative sizes such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) with the display
     * size and changes the stored params in place; returns null when no params are kept.
     */
    ViewGroup.LayoutParams getRootLayoutParams() {
		if (layoutParams != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			if (layoutParams.width < 0) {
				layoutParams.width = display.getWidth();
			}
			if (layoutParams.height < 0) {
				layoutParams.height = display.getHeight();
			}
			return layoutParams;
		}
		return null;
	}
    
    /**
     * Caller types 0 to 2 start fixed completion actions; type 3 starts the window's own action
     * and moves the task to the back; any other type does nothing. Actions shorter than three
     * characters are skipped. 536870912 is FLAG_ACTIVITY_SINGLE_TOP, and a missing target activity
     * is ignored.
     */
    void launchBrowserApp() {
		String ucbrowserCompleted = null;
        if (currentWindow != null) {
        	switch (currentWindow.getCallerType()) {
				case 0:
					ucbrowserCompleted = "com.uc.news.UC_BROWSER_NEWS_COMPLETED";
					break;
				case 1:
					ucbrowserCompleted = "uc.ucdl.UC_BROWSER_UCDL_COMPLETED";
					break;
				case 2:
					ucbrowserCompleted = "com.blovestorm.UC_BROWSER_BLOVESTORM_COMPLETED";
					break;
				case 3:
					ucbrowserCompleted = currentWindow.getCallerAction();
					activity.moveTaskToBack(true);
					break;
				default:
					return;
			}
        	if (ucbrowserCompleted != null && ucbrowserCompleted.length() >= 3) {
        		Intent intent = new Intent(ucbrowserCompleted);
        		intent.setFlags(536870912);
        		try {
        			activity.startActivity(intent);
        		} catch (ActivityNotFoundException e) {
        		}
        	}
		}
	}

	void updateCurrentView() {
        if (currentWindow != null) {
            switchView(currentWindow.getCurrentView(), true);
        }
    }
	
	void showTitleBarState() {
		setControlBarShown(1);
	}
	
    public MultiWindowManager getMultiWindowManager() {
    	return multiWindowManager != null ? multiWindowManager : null;
    }
    
	// bit 0x01: back possible, bit 0x10: forward possible
	int getNavigationFlags() {
		// With both directions possible the result is 0x11, that is 17.
		int navigationFlags = 0;
		if (currentWindow != null) {
			if (currentWindow.canGoBack()) {
				navigationFlags |= 1;
			}
			if (currentWindow.canGoForward()) {
				navigationFlags |= 0x10;
			}
		}
		return navigationFlags;
	}

	
    /**
     * Switches the current page into full screen: a new full-screen bar replaces the normal
     * control bar, zoom controls move up, the state is persisted and the clock starts.
     */
    void enterFullScreen() {
        // The flag is set first because startClock at the end reads it. With it already
        // true, the clock attaches only when "sys_title_bar_fullscreen" lacks "1".
        ActivityBrowser.fullScreen = true;
        multiWindowManager.setFullScreenMode(true);
        // Pages hide the normal control bar; the home page keeps its own.
        if (this.currentView.getClass() != ViewMainpage.class) {
			detachControlBar();
		}
        // An old bar is detached before a new one replaces it; WebViewZoom views get the zoom
        // variant.
        if (fullScreenBar != null && fullScreenBar.getParent() != null) {
            ((ViewGroup) fullScreenBar.getParent()).removeView(fullScreenBar);
        }
 
        if (this.currentView.getClass() != WebViewZoom.class) {
			fullScreenBar = new ViewControlBarFullScreen(activity, false);
		} else {
			fullScreenBar = new ViewControlBarFullScreen(activity, true);
		}
        // The new bar takes the address the menu currently shows.
        fullScreenBar.setUrl(menuDialog.getUrl());
        applyFullscreenLayout(currentView);
        
        boolean hasFullScreenBar = fullScreenBar != null;
        boolean titleBarHidden = false;
		if (!AppSettings.getInstance().getPreferences().getValue("uc_pref_titlebar_fullscreen").contains("1")) {
			titleBarHidden = true;
		}
		// A load still between 1 and 95 shows the full-screen progress bar while the title bar is
		// hidden.
		if (hasFullScreenBar & titleBarHidden && fullScreenProgressBar != null) {
			int progress = fullScreenProgressBar.getProgress();
			if (progress > 0 && progress < 96) {
				this.fullScreenProgressBar.setVisibility(View.VISIBLE);
			}
		}
		
        if (menuDialog != null) {
            menuDialog.setFullscreenItem(true);
        }
        // Bottom-bar windows pin the bar to the bottom (rule 12, ALIGN_PARENT_BOTTOM) and resync
        // the bar states.
        if (currentWindow != null && currentWindow.isBottomBarMode()) {
            this.fullScreenParams = new RelativeLayout.LayoutParams(-1, -1);
            this.fullScreenParams.addRule(12);
            fullScreenBar.setLayoutParams(this.fullScreenParams);
            syncWindowState();
        }
        if (this.currentView.getClass() != ViewMainpage.class) {
			this.contentContainer.addView(this.fullScreenBar);
			this.fullScreenBar.bringToFront();
		}
		// Zoom controls move up by the full-screen bar's height on top of their usual bottom
		// padding.
		if (zoomControls != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			layoutParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.zoomcontrol_padding_bottom)
					+ (int) activity.getResources().getDimension(R.dimen.controlbar_fullscreen_height);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			zoomControls.setLayoutParams(layoutParams);
			zoomControls.bringToFront();
		}
        multiWindowManager.updateWindowStates();
        if (this.currentView.getClass() != ViewMainpage.class) {
			this.fullScreenBar.updateBackButton(canGoBack(), isWindowReady());
			this.fullScreenBar.setForwardEnabled(canGoForward());
		}
        // Full screen is recorded both in AppSettings and in the default SharedPreferences.
        AppSettings.getInstance().getPreferences().setValue("uc_full_screen", "1");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", true).commit();
        boolean enabled = currentWindow.isHomeView(this.currentWindow.getCurrentView());
        ViewMainBar.setHomeEnabled(enabled);
        if (this.fullScreenBar != null) {
            this.fullScreenBar.setHomeEnabled(enabled);
        }
        startClock();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        int tipsTime = pref.getInt("uc_tips_fullscreen", 0);
        if (tipsTime < 3) {
            // The tip toasts only when the view is a WebViewJUC that is not the home page and not
            // in a special mode, and only until it has been shown three times.
            if (!(this.currentView == this.mainPage ? true : !(this.currentView instanceof WebViewJUC))) {
                if (!((WebViewJUC) this.currentView).isSpecialMode()) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.fs_fordward_backward_tips), Toast.LENGTH_SHORT).show();
                    pref.edit().putInt("uc_tips_fullscreen", tipsTime + 1).commit();
                }
            }
        }
    }
    
    /**
     * Leaves full screen: the bar is removed and dropped, the progress bar hidden and the layout
     * reapplied. Zoom controls go back to their base padding, pages get the control bar back, the
     * state is persisted as 0, and the clock stops.
     */
    protected void exitFullScreen() {
        ActivityBrowser.fullScreen = false;
        multiWindowManager.setFullScreenMode(false);
        this.menuDialog.setFullscreenItem(false);
        if (this.fullScreenBar != null) {
            if (this.contentContainer != null) {
                this.contentContainer.removeView(this.fullScreenBar);
            }
            this.fullScreenBar.destroyDrawingCache();
            this.fullScreenBar = null;
            this.fullScreenParams = null;
        }
        if (this.fullScreenProgressBar != null) {
            this.fullScreenProgressBar.setVisibility(View.GONE);
        }
        applyFullscreenLayout(currentView);
        if (zoomControls != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.zoomcontrol_padding_bottom);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				zoomControls.setLayoutParams(layoutParams);
				zoomControls.bringToFront();
			}
		}
        multiWindowManager.updateWindowStates();
        if (this.currentView.getClass() != ViewMainpage.class) {
			showMainBar();
		}
        AppSettings.getInstance().getPreferences().setValue("uc_full_screen", "0");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("state_full_screen", false).commit();
		if (this.currentView.getClass() != ViewMainpage.class) {
			browserLayout.findViewById(R.id.controlbar_layout).setVisibility(View.VISIBLE);
		}
		this.stopClock();
    }
    
	/**
	 * The mark shows only when uc_pref_website_security_hint is 0 and the level is -126, at half
	 * alpha at night; the corner views are re-chained either way.
	 */
	public void updateSecurityHint(byte security) {
		boolean showMark = Integer.valueOf(AppSettings.getInstance().getValue("uc_pref_website_security_hint"))
				.intValue() == 0 && security == -126;
		if (showMark) {
			if (securityMark != null) {
				securityMark.setVisibility(View.VISIBLE);
				if (ActivityBrowser.isNightMode()) {
					securityMark.getDrawable().setAlpha(128);
				}
			}
		} else if (securityMark != null) {
			securityMark.setVisibility(View.GONE);
		}

		layoutOverlayViews();
	}
	
	/**
	 * Toasts the pre-read note for the first five calls, counting in the default
	 * SharedPreferences.
	 */
	public synchronized void showPrereadTips() {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		int tip = sharedPreferences.getInt("pref_tips_forward_preread", 0);
		if (tip < 5) {
			Toast.makeText(activity, R.string.preread_note, Toast.LENGTH_SHORT)
					.show();
			sharedPreferences.edit().putInt("pref_tips_forward_preread", tip + 1).commit();
		}
	}


    /**
     * Only re-evaluates the reading entrance, without advancing the tip counter.
     */
    public void refreshLayout() {
        updateReadModeEntrance(false);
    }
    
	
    /**
     * With reading support on, a readable page not in reading mode calls the window manager's
     * onResume. With support off, an active reading mode calls its onPause, and the entrance is
     * updated.
     */
    public void updateTitleBar() {
        if (isReadingModeSupported()) {
            if (isPageReadable() && !isReadModeActive()) {
                multiWindowManager.onResume();
            }
        } else {
            if (isReadModeActive()) {
                multiWindowManager.onPause();
            }
            updateReadModeEntrance(false);
        }
    }
	
    public boolean isReadingModeSupported() {
        return AppSettings.getInstance() != null ? AppSettings.getInstance().isReadingModeEnabled() : false;
    }

    /**
     * A page in reading mode counts as readable; otherwise it must be at nest level 1 and report
     * readable content.
     */
    public boolean isPageReadable() {
        boolean isCurrentPageReadable = false;
        if (!(this.currentView instanceof WebViewJUC)) {
            return false;
        }
        WebViewJUC webview = (WebViewJUC) this.currentView;
        byte nestLevel = webview.getNestLevel();
        if (!webview.isReadingMode()) {
            if (!(nestLevel == (byte) 1 && webview.hasReadableContent())) {
                return isCurrentPageReadable;
            }
        }
        isCurrentPageReadable = true;
        return isCurrentPageReadable;
    }
    
    /**
     * Hides an attached entrance. Then a visible security mark (0 is VISIBLE), or else a visible
     * clock, is aligned to the right edge, and the chain is rebuilt.
     */
    public void adjustHintLayout() {
        if (readModeEntrance != null && readModeEntrance.getParent() != null) {
            readModeEntrance.setVisibility(View.GONE);
        }
        if (securityMark == null || securityMark.getVisibility() != 0) {
            if (clockView != null && clockView.getVisibility() == 0) {
                RelativeLayout.LayoutParams clocklp = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                if (clocklp != null) {
                    clocklp.addRule(11);
                    clockView.setLayoutParams(clocklp);
                }
            }
        } else {
            RelativeLayout.LayoutParams cornerlp = (RelativeLayout.LayoutParams) securityMark.getLayoutParams();
            if (cornerlp != null) {
                cornerlp.addRule(11);
                securityMark.setLayoutParams(cornerlp);
            }
        }
        layoutOverlayViews();
    }
    
	/**
	 * Hides the floating edit field, shows the dialog made on first use, and tells the current
	 * window.
	 */
	void showMultiWindowDialog() {
		hideDriftEditText();
		if (multiWindowDialog == null) {
			multiWindowDialog = new MultiWindowDialogEx(activity);
		}
		multiWindowDialog.show();

		if (currentWindow != null) {
			currentWindow.onMultiWindowShown();
		}
	}
    
    public void dismissMultiWindowDialog() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        }
    }
    
    public void toggleMultiWindowDialog() {
        if (multiWindowDialog != null && multiWindowDialog.isShowing()) {
            multiWindowDialog.dismiss();
        } else {
            showMultiWindowDialog();
        }
    }

    /**
     * Binds the entrance views of the current layout; the button's listener wraps a second
     * listener. With no layout, nothing is bound.
     */
    public void resetViewState() {
        ModelBrowser$69 listener = new ModelBrowser$69(this);
        if (browserLayout != null) {
            readModeEntrance = browserLayout.findViewById(R.id.entrance_container);
            this.readModeButton = (Button) browserLayout.findViewById(R.id.browser_readmode_entrance);
            readModeButton.setOnClickListener(new ModelBrowser$70(this, listener));
        }
    }
    
    public boolean isReadModeActive() {
        return currentView instanceof WebViewJUC ? ((WebViewJUC)currentView).isReadingMode(): false;
    }
    
    public boolean isSimpleWebPage() {
        if (this.currentView instanceof WebViewJUC) {
            WebViewJUC webview = (WebViewJUC) this.currentView;
            return (webview.isLoading() || webview.isErrorShown()) ? false: true;
        }
        return false;
    }
    
    public boolean canShowReadMode() {
        return currentView instanceof WebViewJUC ? !((WebViewJUC) currentView).isReadModeBlocked() : false;
    }
    
    /**
     * Writes false under the key createReadingEduDialog checks, so that method's next call shows
     * the dialog again.
     */
    public void disableReadingEduDialog() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_reading_edu_dlg", false).commit();
    }
    
    /**
     * Builds the guide dialog without a title (feature 1 is FEATURE_NO_TITLE), coloured for night
     * or day, with a listener for taps on its view. It shows only while the preference is false
     * and then sets it true; the dialog is returned either way.
     */
    public Dialog createReadingEduDialog() {
        final Dialog dialog = new Dialog(activity, R.style.context_menu);
        dialog.requestWindowFeature(1);
        View view = LayoutInflater.from(activity).inflate(R.layout.readingmode_edu_dlg, null);
        boolean isNightMode = ActivityBrowser.isNightMode();
        TextView title = (TextView) view.findViewById(R.id.title);
        View line = view.findViewById(R.id.seprator);
        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        TextView smoothTitle = (TextView) view.findViewById(R.id.smooth_title);
        TextView smoothDescription = (TextView) view.findViewById(R.id.smooth_discribe);
        TextView recordTitle = (TextView) view.findViewById(R.id.record_title);
        TextView recordDescription = (TextView) view.findViewById(R.id.record_discribe);
        if (isNightMode) {
            title.setTextColor(-9667958);
            smoothTitle.setTextColor(-9667958);
            smoothTitle.getCompoundDrawables()[0].setAlpha(128);
            smoothDescription.setTextColor(-9667958);
            recordTitle.setTextColor(-9667958);
            recordTitle.getCompoundDrawables()[0].setAlpha(128);
            recordDescription.setTextColor(-9667958);
            line.setBackgroundColor(-12234402);
            arrow.getDrawable().setAlpha(128);
        } else {
            title.setTextColor(-1);
            smoothTitle.setTextColor(-1);
            smoothDescription.setTextColor(-1);
            recordTitle.setTextColor(-1);
            recordDescription.setTextColor(-1);
            line.setBackgroundColor(-9800318);
        }
        view.setOnClickListener(new ModelBrowser$72(this, dialog));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean skipEnabled = prefs.getBoolean("pref_reading_edu_dlg", false);
        dialog.setContentView(view);
        if (!skipEnabled) {
            dialog.show();
            prefs.edit().putBoolean("pref_reading_edu_dlg", true).commit();
        }
        return dialog;
    }
    
	/**
	 * The security hint follows the window's level.
	 */
	public void refreshProgressViews() {
		if (this.currentWindow != null) {
			this.updateSecurityHint((byte) this.currentWindow.getSecurityLevel());
		}
	}

	/**
	 * Needs a current window; its security level and address go to reportScanResult.
	 */
	public void notifyPageChanged() {
		this.reportScanResult(currentWindow.getSecurityLevel(), currentWindow.getUrl());
	}

    /**
     * Counts browse modes 1 to 6; other modes are not counted.
     */
    public void reportBrowseMode() {
        switch (common.settings.BrowseMode.getMode()) {
            case 1:
                StatManager.addCount(1, StatManager.STAT_BROWSE_MODE_1);
                break;
            case 2:
                StatManager.addCount(1, StatManager.STAT_BROWSE_MODE_2);
                break;
            case 3:
                StatManager.addCount(1, StatManager.STAT_BROWSE_MODE_3);
                break;
            case 4:
                StatManager.addCount(1, StatManager.STAT_BROWSE_MODE_4);
                break;
            case 5:
                StatManager.addCount(1, StatManager.STAT_BROWSE_MODE_5);
                break;
            case 6:
                StatManager.addCount(1, StatManager.STAT_BROWSE_MODE_6);
            default:
                break;
        }
    }

    /**
     * exiting makes the next back or stop request halt loading instead of navigating.
     */
    public void stopBrowsing() {
        this.exiting = true;
        AppSettings.getInstance().stopAll();
        AppSettings.getInstance().registerListener(this.downloadCallback);
    }

    /**
     * OK goes to its listener; cancel just closes.
     */
    public void showRtspUnsupportedDialog() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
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
     * Second-stage setup: data and config, file migration after an update, device info, a partial
     * wake lock (type 1), startup messages chosen by launch count, then services and background
     * tasks. Code 110 goes out on the first launch only (help count -1), and code 50 on the first
     * three (install count -1, 1, 2). Any exception ends the rest silently.
     */
    public void initBrowser() {
        try {
            AppSettings.getInstance().initData();
            AppSettings.getInstance().initConfig();
            AppSettings.getInstance().registerListener(this.downloadCallback);
            if (ActivityUpdate.updated) {
                AppSettings.getInstance().migrateFiles();
            }
            this.defaultTimeout = ((int) this.activity.getResources().getDimension(com.browser.R.dimen.progressbar_height));

            DeviceInfo.init(this.activity);

            PowerManager pm = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
            // An older lock is released before it is replaced.
            releaseWakeLock();
            this.wakeLock = pm.newWakeLock(1, "UCBrowser");

            ModelBrowser browser = getInstance();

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
     * The home page answers with its embedded page; otherwise only the exact WebViewJUC class
     * counts.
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

    /**
     * Stops loading and starts ActivityInitial with a networkcheck extra.
     */
    public void restartWithNetworkCheck() {
        stopLoading();
        Bundle bundle = new Bundle();
        bundle.putString("networkcheck", "networkcheck");
        Intent intent = new Intent(this.activity, ActivityInitial.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        StatManager.addCount(0, StatManager.STAT_NETWORK_CHECK);
    }

    /**
     * Preselects item 1 of the camera list.
     */
    public void showUploadDialog() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        this.uploadChoice = 1;
        builder.setTitle(com.browser.R.string.dialog_title_upload);
        builder.setSingleChoiceItems(com.browser.R.array.camera_upload, this.uploadChoice, new ModelBrowser$51(this));
        builder.setPositiveButton(com.browser.R.string.alert_dialog_ok, new ModelBrowser$52(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$53(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The window getters answer null, or -1, when there is no window.
     */
    public String getCurrentTitle() {
        return this.currentWindow == null ? null : this.currentWindow.getTitle();
    }

    public String getPageUrl() {
        return this.currentWindow == null ? null : this.currentWindow.getUrl();
    }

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
     * Marks the app as quitting, closes the menu, finishes the activity and starts the quit thread
     * when it is not alive.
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
        if (!this.quitThread.isAlive()) {
            this.quitThread.start();
        }
    }

    public void onPauseHook() {
    }

    /**
     * The checked item is the numeric setting; a non-number throws NumberFormatException here.
     */
    public void showLandscapeLockDialog() {
        int checkedItem = Integer.valueOf(AppSettings.getInstance().getValue("uc_pref_auto_landscape_lock")).intValue();
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(com.browser.R.string.menu_land_state));
        builder.setSingleChoiceItems(this.activity.getResources().getStringArray(com.browser.R.array.pref_land_mode), checkedItem, new ModelBrowser$55(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$56(this));
        Dialog dialog = builder.create();
        if (dialog != null)
            dialog.show();
    }

    /**
     * A non-numeric model setting preselects item 0.
     */
    public void showBrowseModelDialog() {
        String key = AppSettings.getInstance().getPreferences().getValue("uc_pref_browser_model");
        int checkedItem = 0;
        try {
            checkedItem = Integer.parseInt(key);
        } catch (Exception e) {
        }
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(com.browser.R.string.dialog_title_browse_model));
        builder.setSingleChoiceItems(this.activity.getResources().getStringArray(com.browser.R.array.browser_model), checkedItem, new ModelBrowser$57(this));
        builder.setNegativeButton(com.browser.R.string.alert_dialog_cancel, new ModelBrowser$58(this));
        Dialog dialog = builder.create();
        if (dialog != null)
            dialog.show();
    }

    /**
     * Created hidden (8 is GONE). Each call adds it to the container, and the error when it is
     * already there is ignored.
     */
    public void addZoomControls() {
        if (this.zoomControls == null) {
            this.zoomControls = new ViewZoomControls(this.activity);
            this.zoomControls.setVisibility(8);
        }
        try {
            if (this.contentContainer != null) {
                if (this.zoomControls != null) {
                    this.contentContainer.addView(this.zoomControls);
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
        return this.menuDialog != null ? this.menuDialog.getHidden() : false;
    }

    /**
     * Running downloads ask first. Otherwise never_tips_exit 1 shows the quit dialog, and any
     * other value quits at once.
     */
    protected void handleQuitRequest() {
        if (AppSettings.getInstance().hasRunningDownloads())
            showQuitDownloadDialog();
        else if (AppSettings.getInstance().getValue("never_tips_exit").equals("1"))
            showQuitDialog();
        else
            exitBrowser();
    }

    /**
     * Shows the saved traffic when there is some. Otherwise the savings row is hidden and the
     * clear box moves under the message (rule 3, BELOW). The OK listener receives both check
     * boxes.
     */
    public void showQuitDialog() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity, true);
        builder.setTitle(this.activity.getResources().getString(com.browser.R.string.quit_tip));
        View view = this.activity.getLayoutInflater().inflate(com.browser.R.layout.quit_dialog, null);
        if (TrafficCounter.getInstance().hasSavings()) {
            TextView save = (TextView) view.findViewById(com.browser.R.id.msg2);
            save.setText(TrafficCounter.getInstance().getSavingsText());
        } else {
            view.findViewById(com.browser.R.id.ucsave).setVisibility(8);
            View clearAllBox = view.findViewById(com.browser.R.id.clear_all);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) clearAllBox.getLayoutParams();
            if (lParams != null)
                lParams.addRule(3, com.browser.R.id.msg);
        }
        TextView tv = (TextView) view.findViewById(com.browser.R.id.msg);
        tv.setTextColor(ThemeManager.getInstance().getColor(78));
        CheckBox clearCache = (CheckBox) view.findViewById(com.browser.R.id.clear_all);
        clearCache.setTextColor(ThemeManager.getInstance().getColor(78));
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
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity, true);
        builder.setTitle(com.browser.R.string.quit_tip);
        builder.setMessage(com.browser.R.string.quit_note_download);
        builder.setPositiveButton(com.browser.R.string.ok, new ModelBrowser$64(this));
        builder.setNeutralButton(com.browser.R.string.cancel, new ModelBrowser$65(this));
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns null when decoding fails, out of memory included.
     */
    public base.graphics.render.surface.CacheListener loadBlankBitmap() {
        base.graphics.render.surface.CacheListener blank = null;
        try {
            blank = base.graphics.render.surface.CacheListener.fromResource(this.activity.getResources(), com.browser.R.drawable.blank);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return blank;
    }

    /**
     * data is an Integer zoom type. A WebViewJUC gets it directly, and a WebViewZoom refreshes its
     * zoom; failures are ignored.
     */
    public void onSettingChanged(Object data) {
        try {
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
     * A null address is taken from the current page, and one still null becomes empty. AppSettings
     * formats it before the menu and the full-screen bar receive it.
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
     * Positions the floating edit field from a Bundle of string values. x, y, width, height and
     * single must be present, and both colours must parse, or nothing happens. Text size defaults
     * to 16 and falls back to the AppSettings size when it cannot be parsed; single 1 means one
     * line. Only an existing field is configured, and only on home or WebViewJUC views.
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
            int maxLength = bundle.getInt("maxlength");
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
            boolean isSingleLine = i == 1;

            int t = 16;
            if (textsize != null) {
                try {
                    t = Integer.parseInt(textsize);
                } catch (Exception ex) {
                    t = AppSettings.getInstance().getTextSize();
                }
            }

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
     * Opens the SMS app for number with text as the body.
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
     * data is {Integer id, Integer max length, String type, Boolean images only}; fewer than four
     * entries are ignored. A max length of 0 or less becomes -1, no limit, and calls within 500 ms
     * are dropped. Id 1 opens the camera (request 3) or the chooser (request 2). Other ids need a
     * current page; they then offer a choice when a camera exists or only images are wanted,
     * keeping limit and type for request 9, and otherwise open the chooser.
     */
    public void openFileChooser(Object object) {
        if (object == null) return;
        Object[] data = (Object[]) object;
        if (data.length < 4) return;
        int id = ((Integer) data[0]).intValue();
        int maxLength = ((Integer) data[1]).intValue();
        int realMaxLength = maxLength > 0 ? maxLength : -1;
        String type = (String) data[2];
        boolean acceptImagesOnly = ((Boolean) data[3]).booleanValue();
        // ignore repeated requests within half a second
        if (System.currentTimeMillis() - this.lastFileChooseTime < 500L) {
            return;
        }
        this.lastFileChooseTime = System.currentTimeMillis();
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
     * Dispatches results by request code; -1 is RESULT_OK and 0 is RESULT_CANCELED.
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
                        // Favourites go to code 49. Home-window results open in the current
                        // window, after showing the full-screen bar for pages. New-window requests
                        // add a window, and anything else loads in place.
                        if (url != null)
                            if (url.startsWith("ext:lp:lp_favor")) {
                                sendMessageToHandler(49);
                            } else if (isHomeWindow) {
                                if (this.currentView != null && this.currentView.getClass() != ViewMainpage.class)
                                    showTitleBarState();
                                if (this.currentWindow != null)
                                    this.currentWindow.openUrl(url);
                            } else if ((isNewWindow) || (isNewWindowSearch)) {
                                // A new-window search falls back to the current window when no
                                // more windows can be opened. A plain new-window request always
                                // goes to addWindow.
                                if ((isNewWindowSearch) && (!this.multiWindowManager.canAddWindow())) {
                                    loadUrl(url);
                                } else {
                                    this.multiWindowManager.addWindow(url);
                                }
                            } else
                                loadUrl(url);
                    }
                }
                break;
            case 5:
                // Camera result for a WebViewZoom upload; any result other than OK or cancel
                // toasts a failure.
                if (-1 == resultCode) {
                    if ((this.currentWindow.getCurrentView() instanceof WebViewZoom)) {
                        WebViewZoom wzoom = (WebViewZoom) this.currentWindow.getCurrentView();
                        if (wzoom.getUploadHandler() != null) {
                            wzoom.getUploadHandler().setType(2);
                            wzoom.getUploadHandler().processPicData(data);
                        }
                    }
                } else if (resultCode != 0) {
                    Toast.makeText(this.activity, com.browser.R.string.camera_fail, Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                // File choice for a WebViewZoom upload, passed on whatever the result.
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
                            String tempUrl = AppSettings.getInstance().getCurrentUrl();
                            // Only real pages, not ext: ones, switch the search engine and load
                            // the share page.
                            if ((tempUrl != null) && (tempUrl.length() > 0) && (!tempUrl.startsWith("ext:"))) {
                                AppSettings.getInstance().setSearchEngine((byte) select);
                                loadUrl("ext:sharepage");
                                String tip = AppSettings.getInstance().getTagString();
                                if ((tip != null) && (tip.length() > 0)) {
                                    StatManager.addCount(2, tip);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 1:
                if (this.currentWindow != null) {
                    // The window hears about the return before the result is applied.
                    this.currentWindow.onReturnFromActivity();
                    if (-1 == resultCode && data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            url = b.getString("URL");
                            boolean isNewWindow = b.getBoolean("IS_NEW_WINDOW");
                            boolean isHomeWindow = b.getBoolean("IS_HOME_WINDOW");
                            if (url != null)
                                if (isHomeWindow)
                                    this.currentWindow.openUrl(url);
                                else if (isNewWindow)
                                    this.multiWindowManager.addWindow(url);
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
                            Toast.makeText(this.activity, com.browser.R.string.camera_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultCode != 0)
                    Toast.makeText(this.activity, com.browser.R.string.camera_fail, Toast.LENGTH_LONG).show();
                // finishUpload runs whatever the camera result was.
                WebViewJUC webView = getCurrentWebView();
                if (webView != null)
                    webView.finishUpload();
                break;
            case 7:
                this.mainPage.resultHandler.onActivityResult(7, resultCode, data);
                break;
            case 9:
                if (resultCode != -1) {
                    Toast.makeText(this.activity, com.browser.R.string.album_upload_fail, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Uri uri = data.getData();
                        String[] proj = {"_data"};

                        Cursor actualImageCursor = this.activity.managedQuery(uri,
                                proj, null, null, null);
                        int actual_image_column_index = actualImageCursor
                                .getColumnIndexOrThrow("_data");
                        actualImageCursor.moveToFirst();
                        String filePath = actualImageCursor
                                .getString(actual_image_column_index);

                        // A limit of 3145728 bytes is divided by 1024 twice to 3.0, with unit
                        // index 2. Division stops at 1024 or less, so exactly 1024 stays in the
                        // smaller unit.
                        long maxLength = this.maxFileLength;
                        File file = new File(filePath);
                        if (!ActivityChooseFile.acceptsExtension(file, this.fileType))
                            Toast.makeText(this.activity, com.browser.R.string.file_upload_supportless_type,
                                    Toast.LENGTH_SHORT).show();
                        else {
                            long fileLength = file.length();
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
                                // The leading slash is dropped because the base passed is "/".
                                if (filePath.startsWith("/")) {
                                    filePath = filePath.substring(1);
                                }
                                loadUrlWithBase("/", filePath);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this.activity, com.browser.R.string.album_upload_fail, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                        loadUrlWithBase(bundle.getString("choose_file_path"), bundle.getString("choose_file_name"));
                }
                // finishUpload runs whether or not a file was chosen.
                WebViewJUC webview = getCurrentWebView();
                if (webview != null) webview.finishUpload();
                break;
            case 8:
                if (-1 == resultCode)
                    showTitleBarState();
                break;
            case 10: { // the upload dialog's "Choose a file" (AppSettings.chooseUploadFile): the page gets the pick
                WebViewJUC page = getCurrentWebView();
                if (page != null) {
                    page.deliverUpload(-1 == resultCode && data != null ? data.getData() : null);
                }
                break;
            }
        }
    }

    /**
     * Reacts to rotation and other configuration changes. It posts code 83, refreshes windows,
     * menu and search dialogs, and rebuilds the main bar and any full-screen bar for the new
     * dimensions, keeping that bar's address and params.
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

        // A missing window lands in the catch and counts as not home.
        try {
            bookmarkState = this.currentWindow.isHomeView(this.currentWindow.getCurrentView());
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
            this.mainPage.getWebsiteSearch().requestLayout();
        }

        if ((this.controlBarLayout != null) && (this.mainBar != null)) {
            this.controlBarLayout.removeAllViews();
            syncWindowState();
            this.config.updateDimension(com.browser.R.dimen.controlbar_height);
            this.controlBarLayout.addView(this.mainBar);
            if (this.fullScreenBar != null) {
                this.contentContainer.removeView(this.fullScreenBar);
                String url = this.fullScreenBar.getUrl();
                this.fullScreenParams = ((RelativeLayout.LayoutParams) this.fullScreenBar.getLayoutParams());
                this.fullScreenBar.removeAllViews();
                this.fullScreenBar.destroyDrawingCache();
                // The new bar is the non-zoom variant. Params default to MATCH_PARENT width and
                // WRAP_CONTENT height (-1, -2) when the old bar had none.
                this.fullScreenBar = new ViewControlBarFullScreen(this.activity, false);
                this.fullScreenBar.setVisibility(View.VISIBLE);
                this.fullScreenBar.setUrl(url);
                this.menuDialog.setFullscreenItem(true);
                if (this.fullScreenParams == null) {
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

        // Runtime status 0 schedules a task on the title bar after one second.
        if ((com.uc.base.RuntimeInfo.getStatus() == 0) && (this.titleBarLayout != null)) {
            this.titleBarLayout.postDelayed(new ModelBrowser$15(this), 1000L);
        }
        System.gc();
    }

    /**
     * 处理上下文菜单的选择
     * 
     * @param item 选中的菜单项
     */
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (currentView instanceof WebViewZoom) {
            final WebViewZoom zoomView = (WebViewZoom) currentView;
            final WebView.HitTestResult result = zoomView.getHitTestResult();
            final String extra = result.getExtra();
            final int type = result.getType();
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("webview", zoomView);
            final Message message = mHandler.obtainMessage(71, itemId, 0, map);
            switch (itemId) {
            case 655361:
            case 655363:
            case 655369:
                zoomView.requestFocusNodeHref(message);
                break;
            case 655362:
                sendMessage(11, "InLink:" + extra);
                break;
            case 655364:
                if (multiWindowManager != null) {
                    multiWindowManager.addWindow(null);
                }
                StatManager.addCount(0, StatManager.NEW_WINDOW);
                break;
            case 655365:
                if (WebView.HitTestResult.IMAGE_TYPE == type) {
                    pendingLinkUrl = extra;
                    final Intent intent = new Intent();
                    intent.setAction("COM.UC.NEWBOOKMARK");
                    intent.putExtra("filename", currentWindow.getTitle());
                    intent.putExtra("path", currentWindow.getUrl());
                    intent.putExtra("page_attribute", currentWindow.getPageAttribute());
                    intent.setClass(activity, ActivityBookmarkEx.class);
                    activity.startActivity(intent);
                    StatManager.addCount(0, StatManager.ADD_BOOKMARK);
                    break;
                }
                zoomView.requestFocusNodeHref(message);
                break;
            case 655366:
                if (WebView.HitTestResult.IMAGE_TYPE == type) {
                    pendingLinkUrl = extra;
                    openBookmarkEditor();
                    StatManager.addCount(0, StatManager.BOOKMARK_EDIT);
                    break;
                }
                zoomView.requestFocusNodeHref(message);
                break;
            case 655367: {
                zoomView.requestFocusNodeHref(message);
                final String suffix = activity.getResources().getString(com.browser.R.string.share_suffix);
                pendingLinkUrl = extra;
                if (pendingLinkUrl != null && pendingLinkUrl.trim().length() != 0) {
                    String title = (String) message.getData().get("title");
                    if (title == null || title.trim().length() == 0) {
                        title = ""; //$NON-NLS-1$
                    }
                    sendMessage(94, 0, new String[] { title + " " + pendingLinkUrl + " " + suffix, title, pendingLinkUrl });
                    break;
                }
                Toast.makeText(activity, com.browser.R.string.share_fail, Toast.LENGTH_SHORT).show();
                return false;
            }
            case 655368:
                closeCurrentWindow();
                StatManager.addCount(0, StatManager.CLOSE_WINDOW);
                break;
            case 655371:
                sendMessageToHandler(81);
                break;
            case 655372:
                // 保存图片
                if (extra != null) {
                    final String[] contentPath = new String[5];
                    contentPath[0] = extra;
                    contentPath[1] = zoomView.getUrl();
                    CookieSyncManager.createInstance(activity.getApplicationContext());
                    contentPath[2] = CookieManager.getInstance().getCookie(extra);
                    if (contentPath[2] == null || contentPath[2].length() == 0) {
                        contentPath[2] = CookieManager.getInstance().getCookie(zoomView.getUrl());
                    }
                    contentPath[3] = URLUtil.guessFileName(extra, null, null);
                    contentPath[4] = "down:webkit";
                    handleDownloadRequest(contentPath, true);
                }
                break;
            default:
                break;
            }
        } else if (currentView instanceof WebViewJUC || currentView == mainPage) {
            WebViewJUC juc;
            if (currentView == mainPage) {
                juc = ((ViewMainpage) currentView).getWebView();
            } else if (currentView instanceof WebViewJUC) {
                juc = (WebViewJUC) currentView;
            } else {
                juc = null;
            }
            if (juc == null && 589828 != itemId && 589832 != itemId) {
                return false;
            }
            switch (itemId) {
            case 262145:
                if (multiWindowManager != null) {
                    final String url = mainPage.getSelectedLinkUrl();
                    if (url != null) {
                        multiWindowManager.addWindow(url);
                    }
                }
                break;
            case 262146:
            case 589828:
            case 720900:
                if (multiWindowManager != null) {
                    multiWindowManager.addWindow(null);
                }
                StatManager.addCount(0, StatManager.NEW_WINDOW);
                break;
            case 262148:
                if (multiWindowManager != null) {
                    final String url = mainPage.getSelectedLinkUrl();
                    if (url != null) {
                        multiWindowManager.createWindowForUrl(url);
                    }
                }
                break;
            case 262152:
            case 589832:
            case 720897:
                closeCurrentWindow();
                StatManager.addCount(0, StatManager.CLOSE_WINDOW);
                break;
            case 589825:
                if (currentView != null && currentView.getClass() == WebViewJUC.class) {
                    createSaveImageDialog().show();
                }
                break;
            case 589826:
                juc.savePage();
                StatManager.addCount(0, StatManager.SAVE_PAGE);
                break;
            case 589827:
                if (currentWindow != null && 1 != currentWindow.getPageAttribute()) {
                    sendMessage(11, "ext:download:ser:");
                } else {
                    sendMessage(11, "ext:download");
                }
                StatManager.addCount(0, StatManager.OFFLINE_DOWNLOAD);
                break;
            case 589829: {
                final Intent intent = new Intent();
                intent.setAction("COM.UC.NEWBOOKMARK");
                intent.setClass(activity, ActivityBookmarkEx.class);
                intent.putExtra("filename", currentWindow.getTitle());
                intent.putExtra("path", currentWindow.getUrl());
                intent.putExtra("page_attribute", currentWindow.getPageAttribute());
                activity.startActivity(intent);
                StatManager.addCount(0, StatManager.ADD_BOOKMARK);
                break;
            }
            case 589830:
                openBookmarkEditor();
                StatManager.addCount(0, StatManager.BOOKMARK_EDIT);
                break;
            case 589831:
                // 分享图片、链接或页面
                switch (juc.getPageType()) {
                case 0: {
                    final Uri uri = getShareImageUri();
                    if (uri == null) {
                        Toast.makeText(activity, com.browser.R.string.share_image_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    pendingLinkUrl = juc.getImageUrl();
                    final String text = juc.getFocusText();
                    if (text != null && text.trim().length() == 0) {
                    }
                    sendMessage(94, 1, uri);
                    break;
                }
                case 1: {
                    final String suffix = activity.getResources().getString(com.browser.R.string.share_suffix);
                    pendingLinkUrl = juc.getFocusLinkUrl();
                    if (pendingLinkUrl != null && pendingLinkUrl.trim().length() != 0) {
                        String title = juc.getFocusText();
                        if (title == null || title.trim().length() == 0) {
                            title = ""; //$NON-NLS-1$
                        }
                        sendMessage(94, 0, new String[] { title + " " + pendingLinkUrl + " " + suffix, title, pendingLinkUrl });
                        break;
                    }
                    Toast.makeText(activity, com.browser.R.string.share_fail, Toast.LENGTH_SHORT).show();
                    return false;
                }
                case 2: {
                    final String suffix = activity.getResources().getString(com.browser.R.string.share_suffix);
                    pendingLinkUrl = juc.getUrl();
                    String title = juc.getTitle();
                    if (pendingLinkUrl != null && pendingLinkUrl.trim().length() != 0) {
                        if (title == null || title.trim().length() == 0) {
                            title = ""; //$NON-NLS-1$
                        }
                        sendMessage(94, 0, new String[] { title + " " + pendingLinkUrl + " " + suffix, title, pendingLinkUrl });
                        break;
                    }
                    Toast.makeText(activity, com.browser.R.string.share_fail, Toast.LENGTH_SHORT).show();
                    return false;
                }
                default:
                    break;
                }
                break;
            case 589833:
            case 720898:
                // 在后台新窗口打开链接
                if (multiWindowManager != null) {
                    final String selectUrl = juc.getFocusLinkUrl();
                    if (selectUrl != null && selectUrl.length() != 0) {
                        final String contextUrl = "InLink:" + (juc.isWapLink() ? "wap:" + selectUrl : juc.isForceUseJuc() ? "forceusejuc:" + selectUrl : selectUrl)
                                + "open_window_by_link:";
                        final String linkSite = findCachedLinkInfo(contextUrl);
                        if (linkSite != null) {
                            launchUcdl(buildCookieInfo(contextUrl, linkSite), true);
                        } else {
                            multiWindowManager.createWindowForUrl(contextUrl);
                        }
                    }
                }
                StatManager.addCount(0, StatManager.OPEN_IN_BACKGROUND);
                break;
            case 589834:
            case 720899:
                if (activity != null) {
                    if (schSearchDialog == null) {
                        initWebsiteSearchSchDialog();
                    }
                    schSearchDialog.showAndReset(juc.getFocusText());
                    StatManager.addCount(0, StatManager.SEARCH_TEXT);
                }
                break;
            case 589835:
                sendMessage(81, Integer.valueOf(0));
                break;
            case 589836:
            case 720901: {
                // 在新窗口打开链接
                final String selectUrl = juc.getFocusLinkUrl();
                if (selectUrl != null && selectUrl.length() != 0) {
                    final String contextUrl = "InLink:" + (juc.isWapLink() ? "wap:" + selectUrl : juc.isForceUseJuc() ? "forceusejuc:" + selectUrl : selectUrl)
                            + "open_window_by_link:";
                    final String linkSite = findCachedLinkInfo(contextUrl);
                    if (linkSite != null) {
                        launchUcdl(buildCookieInfo(contextUrl, linkSite), true);
                    } else {
                        multiWindowManager.addWindow(contextUrl);
                    }
                    StatManager.addCount(0, StatManager.OPEN_IN_NEW_WINDOW);
                }
                break;
            }
            case 589837:
                if (currentView instanceof WebViewJUC) {
                    final WebViewJUC webView = (WebViewJUC) currentView;
                    if (webView == null) {
                        return true;
                    }
                    final String imageUrl = webView.getImageUrl();
                    if (imageUrl != null) {
                        sendMessage(11, imageUrl);
                    }
                }
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * 创建onCreateContextMenu，选择字后提示框
     * 
     * @param menu 菜单
     * @param view 事件所在原窗口
     * @param menuInfo 菜单说明
     */
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (view instanceof WebViewZoom) {
                final WebViewZoom wv = (WebViewZoom) currentView;

                final WebView.HitTestResult result = wv.getHitTestResult();
                if (result != null) {
                    final int hitTestResultIsType = result.getType();
                    // If it is not a known type, or it is
                    // UNKNOWN_TYPE, allow the WebView to
                    // popup its own menu.
                    if (hitTestResultIsType == WebView.HitTestResult.UNKNOWN_TYPE || hitTestResultIsType == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                        return;
                    }
                    final String url = result.getExtra();

                    switch (hitTestResultIsType) {
                    // 图片
                    case WebView.HitTestResult.IMAGE_TYPE:
                        // 带链接的图片
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.IMAGE_MENU, menu);
                        menu.findItem(655364).setVisible(false);
                        menu.findItem(655367).setVisible(false);
                        break;
                    // 链接
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.LINK_MENU, menu);
                        menu.findItem(655364).setVisible(false);
                        // 有标题和url时，才会显示分享链接的菜单
                        if (getCurrentTitle() != null &&
                            getCurrentTitle().length() > 0 &&
                            getPageUrl() != null &&
                            getPageUrl().length() > 0 &&
                            !getPageUrl().startsWith("ext:")) {
                            menu.findItem(655367).setTitle(activity.getString(com.browser.R.string.share_link));
                            menu.findItem(655367).setVisible(true);
                        }
                        break;

                    // 默认
                    default:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.DEFAULT_MENU, menu);
                        menu.findItem(655367).setVisible(false);
                        break;
                    }

                    // 图片不显示该项
                    if (WebView.HitTestResult.IMAGE_TYPE == hitTestResultIsType) {
                        menu.findItem(655363).setVisible(false);
                    }

                    // 不允许再开窗口时，屏蔽新窗口相关菜单
                    if (!multiWindowManager.canAddWindow()) {
                        final MenuItem newWindowLinkItem = menu.findItem(655361);
                        if (null != newWindowLinkItem) {
                            newWindowLinkItem.setVisible(false);
                        }

                        final MenuItem backgroundWindowItem = menu.findItem(655369);
                        if (null != backgroundWindowItem) {
                            backgroundWindowItem.setVisible(false);
                        }

                        final MenuItem newWindowItem = menu.findItem(655364);
                        if (null != newWindowItem) {
                            newWindowItem.setVisible(false);
                        }

                    }

                    // 内部地址或不能再开窗口时不显示多窗操作按钮
                    if ((null != url && url.contains("ext:")) || (null != multiWindowManager && !multiWindowManager.canAddWindow())) {
                        menu.findItem(655361).setVisible(false);
                        menu.findItem(655369).setVisible(false);
                    }

                    if (isSpecialExtUrl(url) && (null != multiWindowManager) && multiWindowManager.canAddWindow()) {
                        menu.findItem(655361).setVisible(true);
                        menu.findItem(655369).setVisible(true);
                    }

                    //窗口只有一个，不显示关闭窗口
                    if (multiWindowManager.getWindowCount() <= 1) {
                        menu.findItem(655368).setVisible(false);
                    }
                }
            } else if (view instanceof WebViewJUCMainpage) {
                final WebViewJUC wv = (WebViewJUC) view;
                final int pageType = wv.getPageType();

                if (wv.isContextMenuEnabled()) {
                    switch (pageType) {
                    case 0:
                        if (wv.hasFocusLink()) {
                            break;
                        }
                        return;
                    case 1:
                        break;

                    // 默认
                    default:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.MAINPAGE_MENU, menu);
                        //窗口只有一个，不显示关闭窗口
                        if (multiWindowManager != null && multiWindowManager.getWindowCount() <= 1) {
                            menu.findItem(720897).setVisible(false);
                        }
                        if (getInstance() != null && getInstance().getMultiWindowManager() != null) {
                            if (getInstance().getMultiWindowManager().canAddWindow()) {
                                menu.findItem(720900).setVisible(true);
                                return;
                            }
                            menu.findItem(720900).setVisible(false);
                        }
                        return;
                    }

                    com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.MAINPAGE_LINK_MENU, menu);
                    //窗口只有一个，不显示关闭窗口
                    if (multiWindowManager != null && multiWindowManager.getWindowCount() <= 1) {
                        menu.findItem(720897).setVisible(false);
                    }

                    // 内部地址或不能再开窗口时不显示多窗操作按钮
                    if (!wv.hasFocusLink() || (null != wv.getFocusLinkUrl() && wv.getFocusLinkUrl().startsWith("ext:"))
                            || !multiWindowManager.canAddWindow()) {
                        menu.findItem(720901).setVisible(false);
                        menu.findItem(720898).setVisible(false);
                    }

                    if (wv.hasFocusLink() && isSpecialExtUrl(wv.getFocusLinkUrl()) && (null != multiWindowManager) && multiWindowManager.canAddWindow()) {
                        menu.findItem(720901).setVisible(true);
                        menu.findItem(720898).setVisible(true);
                    }

                    wv.setContextMenuShown(true);
                }
            } else if (view instanceof WebViewJUC) {
                WebViewJUC wv;
                int pageType;
                if (currentView instanceof WebViewJUC) {
                    wv = (WebViewJUC) currentView;
                    if (wv == null) {
                        return;
                    }
                    pageType = wv.getPageType();
                } else {
                    pageType = 2;
                    wv = null;
                }

                if (null != wv && wv.isContextMenuEnabled()) {
                    switch (pageType) {
                    // 图片
                    case 0:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.JUC_IMAGE_MENU, menu);
                        if (wv != null) {
                            if (wv.isImageSaveDisabled()) {
                                menu.findItem(589825).setVisible(false);
                            }
                            if (1 == wv.getPageAttribute()) {
                                menu.findItem(589826).setVisible(false);
                            } else {
                                menu.findItem(589837).setVisible(false);
                            }
                        }
                        if (!wv.hasFocusLink()) {
                            menu.findItem(589827).setVisible(false);
                        }
                        //窗口只有一个，不显示关闭窗口
                        if (multiWindowManager != null && 1 >= multiWindowManager.getWindowCount()) {
                            menu.findItem(589832).setVisible(false);
                        }
                        // 不能再开窗口时，不显示“在新窗口中打开”菜单项
                        if (getInstance() != null && getInstance().getMultiWindowManager() != null
                                && !getInstance().getMultiWindowManager().canAddWindow()) {
                            menu.findItem(589828).setVisible(false);
                        }
                        if (getCurrentTitle() != null &&
                            getCurrentTitle().length() > 0 &&
                            getPageUrl() != null &&
                            getPageUrl().length() > 0 &&
                            !getPageUrl().startsWith("ext:")) {
                            menu.findItem(589831).setVisible(true);
                            menu.findItem(589831).setTitle(activity.getString(com.browser.R.string.share_image));
                            menu.findItem(589831).setVisible(true);
                            menu.findItem(589828).setVisible(true);
                        } else {
                            menu.findItem(589831).setVisible(false);
                        }
                        wv.setContextMenuShown(true);
                        break;

                    // 链接
                    case 1:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.JUC_LINK_MENU, menu);
                        //窗口只有一个，不显示关闭窗口
                        if (multiWindowManager != null && 1 >= multiWindowManager.getWindowCount()) {
                            menu.findItem(589832).setVisible(false);
                        }
                        // 内部地址或不能再开窗口时不显示多窗操作按钮
                        if (!wv.hasFocusLink() || (null != wv.getFocusLinkUrl() && wv.getFocusLinkUrl().startsWith("ext:"))
                                || !multiWindowManager.canAddWindow()) {
                            menu.findItem(589836).
                            setVisible(false);
                            menu.findItem(589833).
                            setVisible(false);
                        }
                        if (wv.hasFocusLink() && isSpecialExtUrl(wv.getFocusLinkUrl())
                                && (null != multiWindowManager)
                                && multiWindowManager.canAddWindow()) {
                            menu.findItem(589836).
                            setVisible(true);
                            menu.findItem(589833).
                            setVisible(true);
                        }
                        if (hasUrlOnNormalPage()) {
                            menu.findItem(589831).setTitle(activity.getString(com.browser.R.string.share_link));
                            menu.findItem(589831).setVisible(true);
                        } else {
                            menu.findItem(589831).setVisible(false);
                        }
                        wv.setContextMenuShown(true);
                        break;
                    case 2:
                    case 3:
                        com.uc.menu.MenuLoader.load(activity, com.uc.menu.MenuResources.JUC_PAGE_MENU, menu);
                        //窗口只有一个，不显示关闭窗口
                        if (multiWindowManager != null && 1 >= multiWindowManager.getWindowCount()) {
                            menu.findItem(589832).setVisible(false);
                        }
                        // 不能再开窗口时，不显示“在新窗口中打开”菜单项
                        if (getInstance() != null && getInstance().getMultiWindowManager() != null
                                && !getInstance().getMultiWindowManager().canAddWindow()) {
                            menu.findItem(589828).setVisible(false);
                        }
                        if ((wv != null && wv.isDownloadDisabled()) || pageType == 3) {
                            menu.findItem(589835).setVisible(false);
                        }
                        if (hasUrlOnNormalPage()) {
                            menu.findItem(589831).setTitle(activity.getString(com.browser.R.string.share_page));
                            menu.findItem(589831).setVisible(true);
                        } else {
                            menu.findItem(589831).setVisible(false);
                        }
                        wv.setContextMenuShown(true);
                        break;
                    default:
                        break;
                    }
                }

            }
        } catch (final Throwable t) {
        }
    }

    protected void onDestroy() {
    	if (notificationMgr != null) {
    		notificationMgr.cancelAll();
    	}
    	if (AppSettings.getInstance().isServiceStarted()) {
    		AppSettings.getInstance().stopService();
    	}
        if (currentWindow != null) {
            currentWindow = null;
        }
        if (currentView != null) {
            currentView = null;
        }
        if (multiWindowManager != null) {
            multiWindowManager.destroy();
            multiWindowManager = null;
        }
    }

    // 拦截键盘事件--第一次
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        handleMenuAction(false, 0);

        switch (keyCode) {
        // 返回键
        case KeyEvent.KEYCODE_BACK:
            if (mainBar.onKeyDown(keyCode, event)) {
                return true;
            }
            // 有历史记录，返回
            if (null != currentWindow && currentWindow.canGoBack()) {
                goBackOrForward(Integer.valueOf(-1));
                return true;
            }
            if (null != currentWindow && currentWindow.canReturnToPrevious()) {
                launchBrowserApp();
                return true;
            }
            if (AppSettings.getInstance().getValue("never_tips_exit").equals("1")) {
                handleQuitRequest();
            } else {
                switch (backPressCount) {
                case 0:
                    backPressCount++;
                    Toast.makeText(activity, com.browser.R.string.tap_again_to_exit, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // 直接判断是否有离线在执行
                    if (AppSettings.getInstance().hasRunningDownloads()) {
                        showQuitDownloadDialog();
                    } else {
                        exitBrowser();
                    }
                    break;
                default:
                    break;
                }
            }
            return true;

        // 方向键
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            
            if ((null != driftEditText) && (View.VISIBLE == driftEditText.getVisibility()) && ((KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
                    || (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode))) {
                break;
            }
            if (null != currentWindow && currentWindow.handleDirectionKey(keyCode, event)) {
                return true;
            }
            break;

        // menu键
        case KeyEvent.KEYCODE_MENU:
            menuKeyPressed = true;
            return true;

        default:
            break;
        }

        return false;
    }

    // 拦截键盘事件--第二次
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (null != currentWindow && currentWindow.handleDirectionKey(keyCode, event)) {
                return true;
            }
            break;

        case KeyEvent.KEYCODE_MENU:
            if (currentView == mainPage && null != mainPage && mainPage.getMode() == 0) {
                break;
            }
            if (menuKeyPressed && null != mainBar && mainBar.onKeyUp(keyCode, event)) {
                if (!isMenuHidden()) {
                    if (ActivityBrowser.fullScreen) {
                        fullScreenBar.showUrlBar(false);
                    }
                }
                menuKeyPressed = false;
                return true;
            }
            menuKeyPressed = false;
            break;

        default:
            break;
        }

        return false;
    }

    // 导致Activity暂停的事件
    protected void onPause() {
        updateMenuDialog(1);

        pausedFlag = true;

        // 暂停时暂时持有唤醒锁，并延时发送释放消息
        if (null != multiWindowManager && 0 <= multiWindowManager.getCurrentIndex()) {
            if (null != currentWindow && !currentWindow.isIdle() && null != wakeLock) {
                wakeLock.acquire();
                mHandler.sendMessageDelayed(mHandler.obtainMessage(25),
                        300000L);

            }
        }

        if (standbyFlag) {
            standbyFlag = false;
        }

        if (currentView instanceof WebViewJUC) {
            final WebViewJUC webview = (WebViewJUC) currentView;
            webview.pause();
            webview.releaseOnPause();
        }

        if (null != currentWindow) {
            currentWindow.pause();
        }
    }

    // 在Activity pause之后被调用，或者在Activity第一次被命名之后被调用
    protected void onResume() {
        AppSettings.flagForVga = false;
        AppSettings.getInstance().registerListener(downloadCallback);
        if (AppSettings.getInstance().needsMigration()) {
            // 处于升级时迁移文件
            AppSettings.getInstance().migrateFiles();
        }
        if (null != activity) {
            AppSettings.getInstance().setScreenSize(
                    activity.getWindowManager().getDefaultDisplay().getWidth(),
                    activity.getWindowManager().getDefaultDisplay().getHeight());
        }

        if (pausedFlag) {
            try {
                pausedFlag = false;
                if (null != currentWindow) {
                    currentWindow.resumeTimers();
                    currentWindow.resume();
                }
            } catch (final Exception e) {
            }

            if (schSearchDialog == null) {
                initWebsiteSearchSchDialog();
            }
            schSearchDialog.dismiss();
            updateLayout(-1);

            if (webSearchDialog == null) {
                initWebsiteSearchWebDialog();
            }
            webSearchDialog.dismiss();
            updateLayout(-1);

            // 释放唤醒锁
            releaseWakeLock();
        }
    }

    /**
     * 移除Message
     * 
     * @param what Message类型
     */
    void removeMessages(final int what) {
        mHandler.removeMessages(what);
    }

    // 设置当前显示的Window
    public void setCurrentWindow(final WindowUCWeb window) {
        currentWindow = window;
        activity.setTitleText(
                currentWindow.getTitle());
        switchView(currentWindow.getCurrentView(), true);
    }

    /**
     * 停止加载页面
     */
    void stopLoading() {
        if (null != currentWindow) {
            if (isReady()) {
                stopCurrentLoad();
            }
            currentWindow.stopLoading();
        }
    }

    // 设置显示的url提示
    public void setTitleText(final String url) {
        if (null != titleTextView) {
            titleTextView.setText(url);
        }
    }

    protected void showMenuDialog(final boolean hiddenBefore) {
        if (null != menuDialog) {
            if (ActivityBrowser.fullScreen) {
                // 获得窗口对应的WindowManager的LayoutParams
                menuDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                // 已进入全屏模式
                menuDialog.urlBarDisabled = true;

            } else {
                // 非全屏模式
                menuDialog.getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                menuDialog.urlBarDisabled = false;
            }
            // 前一次菜单是否隐藏
            menuDialog.hiddenBefore = hiddenBefore;

            // 弹出菜单
            if (currentView == mainPage || currentView == null) {
                menuDialog.showMenu(hiddenBefore);
            } else {
                menuDialog.showUrlBarWithSuggest(null, hiddenBefore);
            }
        }
    }

    /**
     * 流量模式
     * 
     * @param net true省流量/false正常
     */
    public void setSaveTrafficMode(final boolean net) {
        final AppSettings settings = AppSettings.getInstance();
        if (net) {
            settings.setValue("uc_pref_picture_quality", "4");
            settings.setValue("uc_pref_download_task_count", "6");
            settings.setValue("uc_pref_word_subsection", "0");
            settings.setValue("uc_pref_preread_total", "1");
            settings.setValue("pre_read_flag", "3");
        } else {
            settings.setValue("uc_pref_picture_quality", settings.getValue("bak_pic_quality"));
            settings.setValue("uc_pref_download_task_count", settings.getValue("bak_dl_task_count"));
            settings.setValue("uc_pref_word_subsection", settings.getValue("bak_page_size"));
            settings.setValue("pre_read_flag", settings.getValue("bak_prerede_type"));
            settings.setValue("uc_pref_preread_total", "0");
        }
    }

    /**
     * 更新阅读模式页尾，非阅读模式时隐藏
     */
    public void updateReadingPageTail(final int distanceToEnd, final int state) {
        if (currentView instanceof WebViewJUC) {
            final WebViewJUC webViewJUC = (WebViewJUC) currentView;
            if (webViewJUC.isReadingMode()) {
                updateReadingTail(webViewJUC, distanceToEnd, state);
            } else if (null != readingPageTail) {
                readingPageTail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 控制自动全屏
     * 
     * @param bAutoFullScreen
     */
    public void setAutoFullScreen(final boolean bAutoFullScreen) {
        autoFullScreen = bAutoFullScreen;
    }

    /**
     * 切换动画设置，关闭失败时弹出提示
     */
    public void toggleAnimation(final boolean opened) {
        final int result = activity.applyAnimationSetting(opened);
        if (!opened && result == -4) {
            showPopupAnimOffDialog();
        }
    }
}
