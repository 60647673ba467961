package com.uc.browser;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import statistics.data.log.StatsLogger;

import com.uc.core.AppSettings;
import com.uc.core.SettingsObserver;
import java.util.HashMap;

/**
 * Browser state behind the activity: the current window and view, the menus and the key handling.
 * The Activity-style callbacks here keep that state in step with pause, resume and destroy.
 */
public final class ModelBrowser {

    /** Activity */
    ActivityBrowser activity;

    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;

    /** 主菜单容器 */
    private ViewMainBar mainBar;

    /** 主页 */
    ViewMainpage mainPage;

    /** 当前显示视图 */
    View currentView;

    /** 当前窗口 */
    WindowUCWeb currentWindow;

    /** 多窗口管理 */
    MultiWindowManager multiWindowManager;

    /**
     * Back presses counted toward the two-press exit in onKeyDown.
     */
    protected int backPressCount = 0;

    /** 当前页面是否显示阅读模式栏 */
    ViewReadingPageTail readingPageTail;

    /** url提示 */
    private TextView titleTextView;

    /** 菜单框 */
    MenuDialog menuDialog;

    /** 退出全屏控制条 */
    ViewControlBarFullScreen fullScreenBar;

    /** 暂停时持有的唤醒锁 */
    PowerManager.WakeLock wakeLock;

    /** 是否经历过onPause */
    private boolean pausedFlag = false;
    private boolean standbyFlag = false;

    /** 是否自动全屏 */
    private boolean autoFullScreen;
    /** 是否按下过menu键 */
    private boolean menuKeyPressed;
    /**
     * Last link or image address taken by a context-menu action, used by the share and bookmark
     * flows.
     */
    private String pendingLinkUrl;
    /** 弹出有漂移框的EditText */
    DriftEditTextForRelativeLayout driftEditText = null;
	/** banner通知 */
	NotificationMgr notificationMgr;

    /**
     * Context-menu and pause steps post numbered messages here, such as 71 for resolved links and
     * 25 after a pause.
     */
    final Handler mHandler;

    private SettingsObserver downloadCallback;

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
            // Items that need the link under the finger finish later, in the handler for message
            // 71. requestFocusNodeHref fills this message's data with the focused node's url,
            // title and src and sends it. arg1 carries the chosen item id so the handler knows
            // which action to run, and the map passes the WebView along.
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
                StatsLogger.log(0, StatsLogger.NEW_WINDOW);
                break;
            case 655365:
                // On an image hit the page itself is bookmarked, and the image address is kept in
                // pendingLinkUrl. Any other hit type resolves the focused link through the handler
                // instead.
                if (WebView.HitTestResult.IMAGE_TYPE == type) {
                    pendingLinkUrl = extra;
                    final Intent intent = new Intent();
                    intent.setAction("COM.UC.NEWBOOKMARK");
                    intent.putExtra("filename", currentWindow.getTitle());
                    intent.putExtra("path", currentWindow.getUrl());
                    intent.putExtra("page_attribute", currentWindow.getPageAttribute());
                    intent.setClass(activity, ActivityBookmarkEx.class);
                    activity.startActivity(intent);
                    StatsLogger.log(0, StatsLogger.ADD_BOOKMARK);
                    break;
                }
                zoomView.requestFocusNodeHref(message);
                break;
            case 655366:
                if (WebView.HitTestResult.IMAGE_TYPE == type) {
                    pendingLinkUrl = extra;
                    openBookmarkEditor();
                    StatsLogger.log(0, StatsLogger.BOOKMARK_EDIT);
                    break;
                }
                zoomView.requestFocusNodeHref(message);
                break;
            case 655367: {
                zoomView.requestFocusNodeHref(message);
                final String suffix = activity.getResources().getString(com.browser.R.string.share_suffix);
                pendingLinkUrl = extra;
                if (pendingLinkUrl != null && pendingLinkUrl.trim().length() != 0) {
                    // The title is read from the data of the message handed to
                    // requestFocusNodeHref above. An absent or blank title becomes "", so the
                    // share text then starts with a space.
                    String title = (String) message.getData().get("title");
                    if (title == null || title.trim().length() == 0) {
                        title = ""; //$NON-NLS-1$
                    }
                    sendMessage(94, 0, new String[] { title + " " + pendingLinkUrl + " " + suffix, title, pendingLinkUrl });
                    break;
                }
                Toast.makeText(activity, com.browser.R.string.share_fail, Toast.LENGTH_SHORT).show();
                // A blank link address cannot be shared; the toast is shown and false is returned
                // instead of the usual true.
                return false;
            }
            case 655368:
                closeCurrentWindow2();
                StatsLogger.log(0, StatsLogger.CLOSE_WINDOW);
                break;
            case 655371:
                sendMessageToHandler(81);
                break;
            case 655372:
                // 保存图片
                if (extra != null) {
                    // Download request slots: 0 image url, 1 page url, 2 cookie, 3 file name, 4
                    // source tag "down:webkit".
                    final String[] contentPath = new String[5];
                    contentPath[0] = extra;
                    contentPath[1] = zoomView.getUrl();
                    // On older Android releases CookieSyncManager must have an instance before
                    // CookieManager is used.
                    CookieSyncManager.createInstance(activity.getApplicationContext());
                    contentPath[2] = CookieManager.getInstance().getCookie(extra);
                    // An image with no cookies of its own falls back to the cookies of the page
                    // that shows it.
                    if (contentPath[2] == null || contentPath[2].length() == 0) {
                        contentPath[2] = CookieManager.getInstance().getCookie(zoomView.getUrl());
                    }
                    // The name is guessed from the url alone, with no Content-Disposition or MIME
                    // type.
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
            // Only the new-window item (589828) and the close-window item (589832) work without a
            // JUC view. Every other case below dereferences juc, so any new item that uses it must
            // stay outside this exception.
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
                StatsLogger.log(0, StatsLogger.NEW_WINDOW);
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
                closeCurrentWindow2();
                StatsLogger.log(0, StatsLogger.CLOSE_WINDOW);
                break;
            case 589825:
                // Exact class match, so subclasses of WebViewJUC never open the save-image dialog
                // from this item.
                if (currentView != null && currentView.getClass() == WebViewJUC.class) {
                    createSaveImageDialog().show();
                }
                break;
            case 589826:
                juc.savePage();
                StatsLogger.log(0, StatsLogger.SAVE_PAGE);
                break;
            case 589827:
                if (currentWindow != null && 1 != currentWindow.getPageAttribute()) {
                    sendMessage(11, "ext:download:ser:");
                } else {
                    sendMessage(11, "ext:download");
                }
                StatsLogger.log(0, StatsLogger.OFFLINE_DOWNLOAD);
                break;
            case 589829: {
                final Intent intent = new Intent();
                intent.setAction("COM.UC.NEWBOOKMARK");
                intent.setClass(activity, ActivityBookmarkEx.class);
                intent.putExtra("filename", currentWindow.getTitle());
                intent.putExtra("path", currentWindow.getUrl());
                intent.putExtra("page_attribute", currentWindow.getPageAttribute());
                activity.startActivity(intent);
                StatsLogger.log(0, StatsLogger.ADD_BOOKMARK);
                break;
            }
            case 589830:
                openBookmarkEditor();
                StatsLogger.log(0, StatsLogger.BOOKMARK_EDIT);
                break;
            case 589831:
                // 分享图片、链接或页面
                switch (juc.getPageType()) {
                case 0: {
                    // An image share sends a Uri with arg1 1 instead of the string array. With no
                    // Uri a toast is shown and false is returned.
                    final Uri uri = getSharedImageUri();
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
                        final String contextUrl = "InLink:" + (true == juc.isWapLink() ? "wap:" + selectUrl : juc.isForceUseJuc() ? "forceusejuc:" + selectUrl : selectUrl)
                                + "open_window_by_link:";
                        // When cached link info exists for this address, the link goes to
                        // launchUcdl with cookie info and no window opens. A background window is
                        // made with createWindowForUrl, not addWindow.
                        final String linkSite = findCachedLinkInfo(contextUrl);
                        if (linkSite != null) {
                            launchUcdl(buildCookieInfo(contextUrl, linkSite), true);
                        } else {
                            multiWindowManager.createWindowForUrl(contextUrl);
                        }
                    }
                }
                StatsLogger.log(0, StatsLogger.OPEN_IN_BACKGROUND);
                break;
            case 589834:
            case 720899:
                if (activity != null) {
                    if (schSearchDialog == null) {
                        initWebsiteSearchSchDialog();
                    }
                    schSearchDialog.showWithKeyword(juc.getFocusText());
                    StatsLogger.log(0, StatsLogger.SEARCH_TEXT);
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
                    final String contextUrl = "InLink:" + (true == juc.isWapLink() ? "wap:" + selectUrl : juc.isForceUseJuc() ? "forceusejuc:" + selectUrl : selectUrl)
                            + "open_window_by_link:";
                    // Same tagging and cache check as the background case, but a cache miss opens
                    // the link with addWindow.
                    final String linkSite = findCachedLinkInfo(contextUrl);
                    if (linkSite != null) {
                        launchUcdl(buildCookieInfo(contextUrl, linkSite), true);
                    } else {
                        multiWindowManager.addWindow(contextUrl);
                    }
                    StatsLogger.log(0, StatsLogger.OPEN_IN_NEW_WINDOW);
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
        // Any exception while building the menu is caught and dropped, leaving whatever was
        // inflated and set before it.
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
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.IMAGE_MENU, menu);
                        menu.findItem(655364).setVisible(false);
                        menu.findItem(655367).setVisible(false);
                        break;
                    // 链接
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.LINK_MENU, menu);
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
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.DEFAULT_MENU, menu);
                        menu.findItem(655367).setVisible(false);
                        break;
                    }

                    // 图片不显示该项
                    if (WebView.HitTestResult.IMAGE_TYPE == hitTestResultIsType) {
                        menu.findItem(655363).setVisible(false);
                    }

                    // 不允许再开窗口时，屏蔽新窗口相关菜单
                    if (!multiWindowManager.canAddWindow()) {
                        final MenuItem hiding = menu.findItem(655361);
                        if (null != hiding) {
                            hiding.setVisible(false);
                        }

                        final MenuItem hiding2 = menu.findItem(655369);
                        if (null != hiding2) {
                            hiding2.setVisible(false);
                        }

                        final MenuItem hiding3 = menu.findItem(655364);
                        if (null != hiding3) {
                            hiding3.setVisible(false);
                        }

                    }

                    // 内部地址或不能再开窗口时不显示多窗操作按钮
                    if ((null != url && url.contains("ext:")) || (null != multiWindowManager && !multiWindowManager.canAddWindow())) {
                        menu.findItem(655361).setVisible(false);
                        menu.findItem(655369).setVisible(false);
                    }

                    // Must run after the rule above. It re-shows the two new-window items that
                    // rule hid for an ext: address, when isSpecialExtUrl accepts it and another
                    // window can still be opened.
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
                    // Page type 0 shows the link menu only when a link has focus, and type 1
                    // always does. Every other type gets the plain main-page menu and returns
                    // before setContextMenuShown.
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
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.MAINPAGE_MENU, menu);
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

                    com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.MAINPAGE_LINK_MENU, menu);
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

                    // Must follow the hiding rule above. It re-shows the new-window items for a
                    // special ext: link while windows can still be added.
                    if (wv.hasFocusLink() && isSpecialExtUrl(wv.getFocusLinkUrl()) && (null != multiWindowManager) && multiWindowManager.canAddWindow()) {
                        menu.findItem(720901).setVisible(true);
                        menu.findItem(720898).setVisible(true);
                    }

                    wv.setContextMenuShown(true);
                }
            } else if (view instanceof WebViewJUC) {
                WebViewJUC wv;
                int nowIdOf;
                if (currentView instanceof WebViewJUC) {
                    wv = (WebViewJUC) currentView;
                    if (wv == null) {
                        return;
                    }
                    nowIdOf = wv.getPageType();
                } else {
                    nowIdOf = 2;
                    wv = null;
                }

                if (null != wv && wv.isContextMenuEnabled()) {
                    switch (nowIdOf) {
                    // 图片
                    case 0:
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.JUC_IMAGE_MENU, menu);
                        if (wv != null) {
                            if (wv.isImageSaveDisabled()) {
                                menu.findItem(589825).setVisible(false);
                            }
                            // Page attribute 1 hides save-page (589826) and keeps 589837; any
                            // other value does the reverse.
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
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.JUC_LINK_MENU, menu);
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
                        // Must follow the hiding rule above. It re-shows the new-window items for
                        // a special ext: link while windows can still be added.
                        if (wv.hasFocusLink() && isSpecialExtUrl(wv.getFocusLinkUrl())
                                && (null != multiWindowManager)
                                && multiWindowManager.canAddWindow()) {
                            menu.findItem(589836).
                            setVisible(true);
                            menu.findItem(589833).
                            setVisible(true);
                        }
                        if (hasUrlOnNormalPage() == true) {
                            menu.findItem(589831).setTitle(activity.getString(com.browser.R.string.share_link));
                            menu.findItem(589831).setVisible(true);
                        } else {
                            menu.findItem(589831).setVisible(false);
                        }
                        wv.setContextMenuShown(true);
                        break;
                    case 2:
                    case 3:
                        com.uc.menu.ContextMenuInflater.inflate(activity, com.uc.menu.ContextMenuConfig.JUC_PAGE_MENU, menu);
                        //窗口只有一个，不显示关闭窗口
                        if (multiWindowManager != null && 1 >= multiWindowManager.getWindowCount()) {
                            menu.findItem(589832).setVisible(false);
                        }
                        // 不能再开窗口时，不显示“在新窗口中打开”菜单项
                        if (getInstance() != null && getInstance().getMultiWindowManager() != null
                                && !getInstance().getMultiWindowManager().canAddWindow()) {
                            menu.findItem(589828).setVisible(false);
                        }
                        // Page type 3 always hides 589835; type 2 hides it only when downloads are
                        // disabled on the view.
                        if ((wv != null && wv.isDownloadDisabled()) || nowIdOf == 3) {
                            menu.findItem(589835).setVisible(false);
                        }
                        if (hasUrlOnNormalPage() == true) {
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

    /**
     * Notifications and the service are stopped first. The window manager is destroyed and then
     * nulled, so later null checks skip it.
     */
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
        // Runs on every key-down, before the key is dispatched below.
        handleMenuAction(false, 0);

        switch (keyCode) {
        // 返回键
        case KeyEvent.KEYCODE_BACK:
            // Back key order: the main bar first, then page history, then canReturnToPrevious, and
            // only then the exit flow.
            if (true == mainBar.onKeyDown(keyCode, event)) {
                return true;
            }
            // 有历史记录，返回
            if (null != currentWindow && true == currentWindow.canGoBack()) {
                goBackOrForward(Integer.valueOf(-1));
                return true;
            }
            if (null != currentWindow && true == currentWindow.canReturnToPrevious()) {
                launchBrowserApp();
                return true;
            }
            // A stored "1" for never_tips_exit quits on the first press with no prompt.
            if (AppSettings.getInstance().getValue("never_tips_exit").equals("1")) {
                handleQuitRequest();
            } else {
                // backPressCount only moves from 0 to 1 here. The first press shows the tap-again
                // toast, and the next one quits, or asks first while downloads are still running.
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
            
            // With the drift edit box visible, left and right return false unconsumed instead of
            // going to the window. Up, down and center still go to the window.
            if ((null != driftEditText) && (View.VISIBLE == driftEditText.getVisibility()) && ((KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
                    || (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode))) {
                break;
            }
            if (null != currentWindow && true == currentWindow.handleDirectionKey(keyCode, event)) {
                return true;
            }
            break;

        // menu键
        case KeyEvent.KEYCODE_MENU:
            // The press is only recorded and consumed here. onKeyUp opens the menu bar only when
            // this flag is set.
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
            if (null != currentWindow && true == currentWindow.handleDirectionKey(keyCode, event)) {
                return true;
            }
            break;

        case KeyEvent.KEYCODE_MENU:
            // On the main page in mode 0 the menu key-up is ignored.
            if (currentView == mainPage && null != mainPage && mainPage.getMode() == 0) {
                break;
            }
            if (true == menuKeyPressed && null != mainBar && true == mainBar.onKeyUp(keyCode, event)) {
                if (!isMenuHidden()) {
                    // In full screen the exit-full-screen bar is shown along with the menu, unless
                    // the menu ended up hidden.
                    if (ActivityBrowser.isFullScreen) {
                        fullScreenBar.show(false);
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
            // The lock is taken only with a current window index of 0 or more, a window that is
            // not idle, and an existing lock. Message 25 follows after 300000 ms, which is 5
            // minutes, and onResume releases the lock as well.
            if (null != currentWindow && !currentWindow.isIdle() && null != wakeLock) {
                wakeLock.acquire();
                mHandler.sendMessageDelayed(mHandler.obtainMessage(25),
                        300000L);

            }
        }

        // A pause always leaves standby cleared.
        if (true == standbyFlag) {
            standbyFlag = false;
        }

        if (currentView instanceof WebViewJUC) {
            final WebViewJUC webview = (WebViewJUC) currentView;
            // The view is paused before its resources are released for the pause.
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
        // The download observer is registered again on every resume.
        AppSettings.getInstance().setObserver(downloadCallback);
        if (AppSettings.getInstance().needsMigration()) {
            // 处于升级时迁移文件
            AppSettings.getInstance().migrateFiles();
        }
        if (null != activity) {
            // The screen size is stored again on every resume, so a size change while paused is
            // picked up.
            AppSettings.getInstance().setScreenSize(
                    activity.getWindowManager().getDefaultDisplay().getWidth(),
                    activity.getWindowManager().getDefaultDisplay().getHeight());
        }

        // The resume work runs only after an onPause, so the first onResume after creation skips
        // it.
        if (true == pausedFlag) {
            try {
                // Cleared before resuming the window, so an exception from resumeTimers or resume
                // cannot leave the flag set.
                pausedFlag = false;
                if (null != currentWindow) {
                    currentWindow.resumeTimers();
                    currentWindow.resume();
                }
            } catch (final Exception e) {
            }

            // Both search dialogs are created if needed only so they can be dismissed, with a
            // layout update after each dismiss.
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
        // window must not be null; it is dereferenced at once.
        activity.setTitleText(
                currentWindow.getTitle());
        switchView(currentWindow.getCurrentView(), true);
    }

    /**
     * 停止加载页面
     */
    void stopLoading() {
        if (null != currentWindow) {
            // stopCurrentLoad runs only when isReady, while the window's own stopLoading runs
            // either way.
            if (true == isReady()) {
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
            // setFlags takes both full-screen flags as the mask, so each branch sets one flag and
            // clears the other.
            if (ActivityBrowser.isFullScreen) {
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
        // Turning the mode on does not save the current values. Turning it off restores them from
        // the bak_ keys, so those must already hold the user's settings. uc_pref_preread_total has
        // no backup and is reset to "0".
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
    public void updateReadingPageTail(final int showOrientation, final int count) {
        // Only a JUC view is handled; any other view leaves the tail as it is.
        if (currentView instanceof WebViewJUC) {
            final WebViewJUC webViewJUC = (WebViewJUC) currentView;
            if (webViewJUC.isReadingMode()) {
                updateReadingTail(webViewJUC, showOrientation, count);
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
        // Only a result of -4 while turning animation off shows the popup; other results are
        // ignored.
        if (!opened && result == -4) {
            showPopupAnimOffDialog();
        }
    }

}
