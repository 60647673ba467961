/*
 * Turns integer message codes into calls on one ModelBrowser. Because the handler is bound to the
 * main looper, a message sent from any thread runs here on the UI thread, in the order sent. Each
 * case reads its argument from obj, arg1 or the data bundle in a fixed shape that the sender must
 * follow, and casts it without checks. Unknown codes reach the default case and are dropped.
 */
package com.uc.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.UploadTask;

import java.util.HashMap;

/**
 * ModelBrowser's message bus: every code the browser, its windows and its screens send is run
 * here, on the main thread, by the ModelBrowser method it stands for.
 */
class BrowserHandler extends Handler {

    /**
     * The only receiver; every case acts on it or on objects reached through it.
     */
    private final ModelBrowser browser;

    BrowserHandler(ModelBrowser browser) {
        // Binding to the main looper rather than the caller's looper lets background threads send
        // UI work here.
        super(Looper.getMainLooper());
        this.browser = browser;
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case 10: // home: the navigation (1); the history/bookmark menu item asks for mode 0
            case 49: { // the page "ext:lp:lp_favor": the bookmarks (mode 0)
                // Example: code 49 always gives 0, code 10 with a null obj gives 1, and code 10
                // with obj 0 gives 0. The page is shown first and the mode is then set on it.
                int mode = msg.what == 49 ? 0 : obj == null ? 1 : (Integer) obj;
                browser.showMainPage(mode);
                browser.getMainPage().setMode(mode);
                break;
            }
            case 11:
            case 119:
                // For both codes obj must be the URL string.
                browser.loadUrl((String) obj);
                break;
            case 14:
                browser.toggleMultiWindowDialog();
                break;
            case 15: // the window limit is reached
                Toast.makeText(browser.activity, R.string.maxwindownumber, Toast.LENGTH_SHORT).show();
                break;
            case 17:
                // Switches a single window: no second window is passed, and arg1 goes through
                // unchanged.
                browser.switchWindow((WindowUCWeb) obj, null, msg.arg1);
                break;
            case 18:
                browser.applyWindowState((Integer) obj);
                break;
            case 19:
                browser.handleRefresh();
                break;
            case 21:
            case 170:
                browser.setTitleText((String) obj);
                break;
            case 22:
                browser.updateProgress(msg.arg1);
                break;
            case 23:
                browser.updateNavigationState();
                break;
            case 25:
                browser.releaseWakeLock();
                break;
            case 26:
                browser.handleDownloadRequest((String[]) obj, true);
                break;
            case 32:
                browser.startRefreshTimer();
                break;
            case 33:
            case 57:
                browser.setNightMode(String.valueOf(obj));
                break;
            case 36:
                browser.showDriftEditText();
                // The drift box is shown first, then filled from obj.
                browser.showEditTextBox(obj);
                break;
            case 37:
                // Skipped when no page is current.
                if (browser.getCurrentWebView() != null) {
                    browser.getCurrentWebView().setEditText(String.valueOf(obj));
                }
                break;
            case 38:
                browser.hideDriftEditText();
                break;
            case 39:
                browser.processAction(msg.arg1, obj);
                break;
            case 40: // the full-screen bar's back/stop button and its stop button
                browser.handleBackOrStop();
                break;
            case 42: // the help dialog's "Feedback": the page of the menu's own feedback item (10118)
                browser.loadUrl(AppSettings.getInstance().getExpresswayUrl());
                break;
            case 44:
                browser.openContextMenu();
                break;
            case 48:
                browser.goBackOrForward(-1);
                break;
            case 167:
                browser.goBackOrForward(1);
                break;
            case 50:
                browser.showStartupDialog();
                break;
            case 51:
                browser.refreshMainpageIfDirty();
                break;
            case 52:
                browser.getMultiWindowManager().addWindow(null);
                break;
            case 53: {
                // obj is a two-element array holding the window to switch to and the second window
                // passed with it.
                Object[] windows = (Object[]) obj;
                browser.switchWindow((WindowUCWeb) windows[0], (WindowUCWeb) windows[1], msg.arg1);
                break;
            }
            case 54: // the page "ext:close_window"
                browser.closeCurrentWindow();
                break;
            case 55: // the page buttons: a click moves one page, a long click to the end
            case 56:
            case 77:
            case 78:
                // Ignored unless the current view is a WebViewJUC. Codes 55 and 77 page up, 56 and
                // 78 page down, and only 77 and 78 pass true.
                if (browser.currentView instanceof WebViewJUC) {
                    WebViewJUC page = (WebViewJUC) browser.currentView;
                    if (msg.what == 55 || msg.what == 77) {
                        page.pageUp(msg.what == 77);
                    } else {
                        page.pageDown(msg.what == 78);
                    }
                }
                break;
            case 59:
                browser.showLandscapeLockDialog();
                break;
            case 60:
                // Toggles the buttons: a missing or hidden button leads to showing them, and a
                // visible one to hiding them.
                browser.setPageUpDownVisible(browser.pageUpDownButton == null
                        || browser.pageUpDownButton.getVisibility() != View.VISIBLE);
                break;
            case 62:
                browser.sendPageMessage((String) obj, null);
                break;
            case 64:
                browser.dismissProgress();
                break;
            case 66:
                browser.showPageUpDownTips();
                break;
            case 67:
                browser.refresh();
                break;
            case 70:
                // A nonzero Integer turns the mode on, and 0 turns it off.
                browser.setNovelMode((Integer) obj != 0);
                break;
            case 71: // the link of a web view context menu item, resolved by requestFocusNodeHref
                // The URL comes from the message's data bundle under "url"; obj carries the map,
                // and arg1 is passed through.
                browser.handleWebViewAction(msg.getData().getString("url"), (HashMap) obj, msg.arg1);
                break;
            case 74:
                browser.stopCurrentLoad();
                break;
            case 76: // the help dialog's third choice
                browser.restartWithNetworkCheck();
                break;
            case 81:
                browser.openSelector();
                break;
            case 83:
                browser.setControlBarShown(msg.arg1);
                break;
            case 88:
                browser.showRefreshTimerDialog((String) obj);
                break;
            case 90: // 3: the external downloader's app (uc.ucdl) is missing for the link; 1, at start, asks nothing
                // Comparing against Integer.valueOf(3) means a null or non-Integer obj does not
                // throw; any value other than 3 shows nothing.
                if (Integer.valueOf(3).equals(obj)) {
                    Toast.makeText(browser.activity, R.string.ucdl_missing, Toast.LENGTH_SHORT).show();
                }
                break;
            case 91:
                browser.showDownloadDialog((ModelBrowser$DownloadDlgData) obj, msg.arg1);
                break;
            case 92:
                browser.updateUploadProgress((UploadTask) obj);
                break;
            case 94:
                browser.shareContent(msg.arg1, obj);
                break;
            case 96:
                browser.showYesNoDialog((ModelBrowser$YesOrNoDlgData) obj);
                break;
            case 97:
                browser.showCustomYesNoDialog((ModelBrowser$YesOrNoDlgData) obj, null, null);
                break;
            case 98:
                browser.showUpdateMessage((String) obj);
                break;
            case 99:
                browser.showSaveDialog((ModelBrowser$YesOrNoDlgData) obj, false);
                break;
            case 103:
            case 143:
            case 149: // a window opened in the background
                // Three codes share the same reset of the full-screen bar.
                browser.resetFullScreenBar();
                break;
            case 105:
                browser.showBrowseModelDialog();
                break;
            case 106:
                browser.updateReadingTail((WebViewJUC) obj, msg.arg1, 0);
                break;
            case 108:
                browser.setWebAllowed((Boolean) obj);
                break;
            case 109:
                browser.startClock();
                break;
            case 113:
                browser.openUploadChooser(msg.arg1, obj);
                break;
            case 117:
                browser.updateMenuDialog(0);
                break;
            case 118:
                browser.showMenuDialog((Boolean) obj);
                break;
            case 122:
                browser.hideSchSearchDialog();
                break;
            case 120:
                browser.showSearch(null);
                break;
            case 146: // the search key on another screen: the search dialog over that screen
                browser.initBrowserViews((Context) obj);
                break;
            case 128:
                browser.showAddToBookmarkDialog();
                break;
            case 129: // a bookmark was added or edited
                browser.getMainPage().updateContent();
                break;
            case 131: // the navigation slots changed
                browser.getMainPage().reloadItems();
                break;
            case 135: { // back from the settings screen: the browser window follows its choices
                // Only the string "1" means full screen; any other or missing value counts as off.
                boolean full = "1".equals(AppSettings.getInstance().getValue("uc_full_screen"));
                // The window state is reapplied only when the stored choice differs from the
                // current one; setupWindow always runs.
                if (full != ActivityBrowser.fullScreen) {
                    browser.applyWindowState(full ? 1 : 0);
                }
                ActivityBrowser.setupWindow(browser.activity);
                break;
            }
            case 162: // Account: the sign-in page at the server address, answered by a stand-in (stubs/DispatchServer)
                browser.loadUrl(AppSettings.getInstance().getDispatchAddress() + "/account");
                break;
            case 165: // the settings changed: every page reads its content settings again
                // Windows whose page is null are skipped.
                for (int i = 0; i < browser.getMultiWindowManager().getWindowCount(); i++) {
                    WebViewJUC page = browser.getMultiWindowManager().getWindow(i).getWebView();
                    if (page != null) {
                        page.loadContentSettings(browser.activity.getContentResolver());
                    }
                }
                break;
            case 136: { // a finished download: the dialog that offers its file
                String[] d = (String[]) obj;
                // obj must hold at least five strings in exactly this order, each copied into the
                // extra of the same name.
                String[] keys = { "title", "message", "fileName", "filePath", "safestatus" };
                Intent intent = new Intent(browser.activity, ActivityDownloadDialog.class);
                for (int i = 0; i < keys.length; i++) {
                    intent.putExtra(keys[i], d[i]);
                }
                browser.activity.startActivity(intent);
                break;
            }
            case 137:
            case 140:
                browser.showMessage(msg);
                break;
            case 154:
                browser.saveSource();
                break;
            case 150: // {dialog data, content, encoding}: the page asks to save what it sends
                // Only the dialog data, element 0, is read; the content and encoding elements are
                // not used here.
                browser.handleDialogData((ModelBrowser$YesOrNoDlgData) ((Object[]) obj)[0]);
                break;
            case 153:
                browser.updateWifiMode(msg.arg1);
                break;
            case 156:
                // Converts the Boolean into the string that setNightMode takes, as for codes 33
                // and 57: "1" for true and "0" for false.
                browser.setNightMode((Boolean) obj ? "1" : "0");
                break;
            case 158: // {url, window tag}: the page opens a URL in a new window
                // Only the URL is used, as action 1 of processAction; the window tag is not read.
                browser.processAction(1, ((Object[]) obj)[0]);
                break;
            case 161:
                browser.refreshControlBar();
                break;
            // Unknown codes are dropped without error.
            default:
                break;
        }
    }
}
