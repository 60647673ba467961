/*
 * A bottom-anchored dialog that holds the browser's control bar, a tabbed menu of items and a URL
 * input bar, and turns item taps into messages, activity launches or setting changes. Taps reach
 * onBarItemClick, which in most cases closes the menu and then posts a numbered message to the
 * ModelBrowser singleton. Toggle items carry an id that the set and sync methods swap, so the next
 * tap on the same item reaches the opposite case. showMenu and animateHide drive visibility, with
 * closeMenu as the immediate path. The flags urlShowPending, urlBarPending, hidePending and
 * animationDone coordinate the window with the URL bar's own animation through urlBarAniListener
 * and onMenuHidden.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import sdk.stat.core.StatManager;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.menu.MenuLayoutListener;
import com.uc.widget.controls.UrlInputListener;
import com.uc.theme.Skin;
import com.uc.theme.SkinManager;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

/**
 * 控制栏菜单的Dialog
 */
public class MenuDialog extends Dialog implements BarItemListener, MenuLayoutListener, ThemeListener {

	/**
	 * URL shown in the URL bar when showMenu makes it visible; set only through setUrl.
	 */
	private String url;
	/**
	 * Starts true; showMenu clears it as its last step, and animateHide and closeMenu set it
	 * again. animateHide does nothing visual while it is true.
	 */
	private boolean hidden = true;

	/**
	 * When true, showMenu keeps the URL bar invisible whatever is pending, and animateHide never
	 * animates the bar out.
	 */
	public boolean urlBarDisabled = false;

	/**
	 * Icons and labels cached for the toggle items so the set methods can swap them without a
	 * theme lookup. onThemeChanged reloads the icons but not the texts.
	 */
	private Drawable stopRefreshIcon;
	private String stopRefreshText;
	private Drawable refreshTimerIcon;
	private String refreshTimerText;
	private Drawable nightModeIcon;
	private String nightModeText;
	private Drawable dayIcon;
	private String dayText;
	private Drawable pageUpDownOffIcon;
	private Drawable pageUpDownOnIcon;
	private Drawable novelModeOffIcon;
	private Drawable novelModeOnIcon;
	private Drawable fullscreenIcon;
	private Drawable exitFullscreenIcon;
	private String fullscreenText;
	private String exitFullscreenText;

	/** 存储图片质量信息的key */
	public static final String prefPicQualBak = "pref_pic_qual_bak";
	/**
	 * urlBar and menuLayout are found in setup, which runs from onCreate, so they stay null until
	 * the dialog has been shown once.
	 */
	ViewWebSchVisitPage urlBar;
	MenuLayout menuLayout;
	private ViewMainBar mainBar;
	private ActivityBrowser activity;
	/**
	 * Set when the URL bar's animation ends; onMenuHidden reads it to decide whether the window
	 * can be hidden at once.
	 */
	boolean animationDone;
	/**
	 * Set by showUrlBar: the next showMenu shows the bar without animation and then clears this
	 * flag.
	 */
	private boolean urlShowPending;
	/**
	 * Set by showUrlBarWithSuggest: the bar is shown and hidden with animation. Cleared when that
	 * animation ends, and by animateHide and closeMenu.
	 */
	boolean urlBarPending;
	/**
	 * Set by onMenuHidden when the window must wait for the URL bar animation; onAniEnd then
	 * finishes the hide.
	 */
	boolean hidePending;
	/**
	 * Passed to animateHide as its change argument by hide(), then set true. The first hide()
	 * therefore passes false unless a caller sets this field first.
	 */
	public boolean hiddenBefore;

	private RelativeLayout controlBarLayout;
	private ThemeManager themeManager;
	private RelativeLayout rootLayout;

	private ViewWebSchVisitPage.URLBarAniListener urlBarAniListener = new ViewWebSchVisitPage.URLBarAniListener() {

		@Override
		public void onAniStart() {
		}

		@Override
		public void onAniEnd() {
			// A hide requested mid-animation is finished here. super.hide() is called directly to
			// bypass this class's hide(), which would start animateHide again.
			animationDone = true;
			if (hidePending) {
				hidePending = false;
				animationDone = false;
				MenuDialog.super.hide();
				urlBar.setVisibility(View.INVISIBLE);
			}
			urlBarPending = false;
		}
	};

	/**
	 * Callbacks from the URL bar's input, forwarded to the browser as numbered messages; input
	 * start and cancel need no action.
	 */
	private UrlInputListener urlBarListener = new UrlInputListener() {

		@Override
		public void onSearchClicked() {
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(120);
			}
		}

		@Override
		public void onShortcutClicked() {
			// The menu is closed before the message is posted, matching the menu item 10090 that
			// sends the same message.
			MenuDialog.this.closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(128);
			}
		}

		@Override
		public void onInputStarted() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onUrlEntered(String url) {
			if (null != ModelBrowser.getInstance()) {
				// Passes the entered text with argument 1 as message 119; there is no check for
				// empty text here.
				ModelBrowser.getInstance().sendMessage(119, 1, url);
			}
		}
	};

	public MenuDialog(Context context) {
		// Android has already built the Dialog when the field initializers run (right after this
		// super call), so fadeOutAnim and fadeInAnim can use getContext() before initViews starts.
		super(context, R.style.multi_window_dialog);
		initViews();
	}

	/**
	 * 初始化视图和获取视图
	 */
	private void initViews() {
		if (null != ModelBrowser.getInstance()) {
			// activity stays null when no ModelBrowser exists; showHelpDialog and several menu
			// cases use it without a check.
			activity = (ActivityBrowser) ModelBrowser.getInstance().getContext();
		}
		themeManager = ThemeManager.getInstance();
		// Registering here means onThemeChanged refreshes the cached icons even while the dialog
		// is hidden.
		themeManager.addThemeListener(this);

		// Inflated without a parent; it becomes the window content only in setup (from onCreate)
		// and again in refreshLayout.
		rootLayout = (RelativeLayout) LayoutInflater.from(super.getContext())
				.inflate(R.layout.menu_dialog_layout, null);

		mainBar = new ViewMainBar(super.getContext());
		themeManager.getDimen(R.dimen.controlbar_height);

		controlBarLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.controlbar_layout);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		controlBarLayout.addView(mainBar, lp);

		loadIcons();
	}

	/**
	 * Fills the icon and text caches; the numbers passed to getDrawable match the menu item ids
	 * the icons are used for, and the set methods assign those same ids.
	 */
	private void loadIcons() {
		stopRefreshIcon = ThemeManager.getInstance().getDrawable(10163);
		stopRefreshText = getContext().getResources().getString(
				R.string.menu_stoprefreshtimer);
		refreshTimerIcon = ThemeManager.getInstance().getDrawable(10149);
		refreshTimerText = getContext().getResources().getString(
				R.string.menu_refreshtimer);
		nightModeIcon = ThemeManager.getInstance().getDrawable(10131);
		nightModeText = getContext().getResources().getString(
				R.string.menu_nightmode);
		dayIcon = ThemeManager.getInstance().getDrawable(10106);
		dayText = getContext().getResources().getString(R.string.menu_day);
		pageUpDownOffIcon = ThemeManager.getInstance().getDrawable(10142);
		pageUpDownOnIcon = ThemeManager.getInstance().getDrawable(10141);
		novelModeOffIcon = ThemeManager.getInstance().getDrawable(10135);
		novelModeOnIcon = ThemeManager.getInstance().getDrawable(10134);
		fullscreenIcon = ThemeManager.getInstance().getDrawable(10121);
		exitFullscreenIcon = ThemeManager.getInstance().getDrawable(10139);
		fullscreenText = getContext().getResources().getString(
				R.string.menu_fullscreen);
		exitFullscreenText = getContext().getResources().getString(
				R.string.menu_outfullscreen);
	}

	/**
	 * 同步分享项的可用状态
	 */
	private void syncShareItem() {
		if (null != ModelBrowser.getInstance()) {
			// Menu items are static fields of MenuLayout and may not exist yet, so each sync
			// method skips silently when its item is null.
			if (null != MenuLayout.sharePageItem) {
				boolean canShare = ModelBrowser.getInstance().hasUrlOnNormalPage();
				MenuLayout.sharePageItem.setItemEnabled(canShare);
			}
		}
	}

	/**
	 * 同步书签书架项的可用状态
	 */
	private void syncBookshelfItem() {
		if (null != ModelBrowser.getInstance()) {
			if (null != MenuLayout.bookshelfItem) {
				boolean setGrey = false;
				// Greyed out on the main, special, error and blank pages; any other page enables
				// the item.
				if (ModelBrowser.getInstance().isMainPage() || ModelBrowser.getInstance().isSpecialPage()
						|| ModelBrowser.getInstance().isErrorPage() || ModelBrowser.getInstance().isBlankPage()) {
					setGrey = true;
				}
				MenuLayout.bookshelfItem.setItemEnabled(!setGrey);
			}
		}
	}

	/**
	 * 同步记事本项的可用状态
	 */
	private void syncNotepadItem() {
		if (null != ModelBrowser.getInstance()) {
			if (null != MenuLayout.notepadItem) {
				boolean canUse = ModelBrowser.getInstance().isSimpleWebPage();
				MenuLayout.notepadItem.setItemEnabled(canUse);
			}
		}
	}

	/**
	 * 同步编辑项的可用状态
	 */
	private void syncEditItem() {
		if (null != ModelBrowser.getInstance()) {
			if (null != MenuLayout.editItem) {
				boolean canEdit = ModelBrowser.getInstance().isSimpleWebPage();
				MenuLayout.editItem.setItemEnabled(canEdit);
			}
		}
	}

	/**
	 * 同步收藏页面项的可用状态
	 */
	private void syncFavoritesPageItem() {
		if (null != ModelBrowser.getInstance()) {
			if (null != MenuLayout.favoritesPageItem) {
				boolean isHomePage = ModelBrowser.getInstance().isMainPage();
				MenuLayout.favoritesPageItem.setItemEnabled(!isHomePage);
			}
		}
	}

	/**
	 * 同步和日夜间模式有关的项
	 */
	private void syncNightMode() {

		// Maps the activity's night state to updateNightModeItem's mode: 1 shows the day entry, 0
		// the night entry.
		if (ActivityBrowser.isNightMode()) {
			updateNightModeItem(1);
		} else {
			updateNightModeItem(0);
		}
	}

	/**
	 * 同步加入收藏项的可用状态
	 */
	private void syncAddFavoriteItem() {
		if (null != ModelBrowser.getInstance()) {
			if (null != MenuLayout.addBookmarkItem) {
				// Adding a bookmark is disabled on the main page, for local files and on special
				// pages.
				boolean isSpecialPage = ModelBrowser.getInstance().isMainPage()
						|| ModelBrowser.getInstance().isLocalFile()
						|| ModelBrowser.getInstance().isSpecialPage();
				MenuLayout.addBookmarkItem.setItemEnabled(!isSpecialPage);
			}
		}
	}

	/**
	 * 同步获取密码项的可用状态
	 */
	private void syncPasswordItem() {
		if (null != ModelBrowser.getInstance()) {
			if (null != MenuLayout.passwordItem) {
				boolean isSpecialPage = ModelBrowser.getInstance().isSpecialPage();
				MenuLayout.passwordItem.setItemEnabled(!isSpecialPage);
			}
		}
	}

	/**
	 * 同步当前页面图片质量
	 */
	private void syncPictureQuality() {
		// The stored value must be numeric, or parseInt throws NumberFormatException. Above 0 the
		// item offers "no pictures" (id 10107). Exactly 0 offers the way back (id 10165). A
		// negative value matches neither branch, so the item is left as it was.
		int picQuality = Integer.parseInt(AppSettings.getInstance().getPreferences()
				.getValue("uc_pref_picture_quality"));
		ThemeManager themeManager = ThemeManager.getInstance();
		if (picQuality > 0 && null != MenuLayout.noPicItem) {
			MenuLayout.noPicItem.setIcon(themeManager
					.getDrawable(10107));
			MenuLayout.noPicItem.setText(themeManager
					.getString(R.string.menu_nopic));
			MenuLayout.noPicItem.setId(10107);
		} else if (picQuality == 0 && null != MenuLayout.noPicItem) {
			MenuLayout.noPicItem.setIcon(themeManager
					.getDrawable(10165));
			MenuLayout.noPicItem.setText(themeManager
					.getString(R.string.menu_nonopic));
			MenuLayout.noPicItem.setId(10165);
		}
	}

	/**
	 * 同步当前页面翻页按钮显示位置
	 */
	private void syncPageUpDown() {
		// Any stored value above 0 counts as on; 0 or a negative value counts as off. A
		// non-numeric value makes parseInt throw.
		int pageUpDown = Integer.parseInt(AppSettings.getInstance().getPreferences()
				.getValue("uc_pref_page_up_down_location"));
		if (pageUpDown > 0) {
			setPageUpDownIcon(true);
		} else {
			setPageUpDownIcon(false);
		}
	}

	/**
	 * 这个方法调用时，onCreate方法已经执行完毕
	 */
	private void syncNovelMode() {
		String novelMode = AppSettings.getInstance().getPreferences()
				.getValue("uc_pref_novel_mode");
		// Any value other than "0" counts as on, including null, since "0".equals(null) is false.
		setNovelModeIcon(!"0".equals(novelMode));
	}

	private void showHelpDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
		builder.setTitle(R.string.menu_help);

		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the chosen row in R.array.help_orders: 0 opens the help
				// URL, 1 posts the feedback message and 2 posts handler message 76. Any other
				// index just dismisses.
				switch (which) {
				case 0:
					String url = AppSettings.getInstance()
							.getHelpUrl();
					if (null != ModelBrowser.getInstance()) {
						ModelBrowser.getInstance().sendMessage(11, url);
					}
					StatManager.addCount(0, StatManager.HELP);
					break;
				case 1:
					if (null != ModelBrowser.getInstance()) {
						ModelBrowser.getInstance().sendMessage(42, null);
					}
					StatManager.addCount(0, StatManager.FEEDBACK);
					break;
				case 2:
					if (null != ModelBrowser.getInstance()) {
						ModelBrowser.getInstance().sendMessageToHandler(76);
					}
					break;
				default:
				}
				dialog.dismiss();
			}
		};

		builder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.help_orders),
				0, false, ok);
		builder
				.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	private void setup() {
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, so
		// the page stays usable while the menu is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Although the window is full size, gravity BOTTOM anchors it at the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(rootLayout);

		urlBar = (ViewWebSchVisitPage) rootLayout
				.findViewById(R.id.inputurl_layout);
		menuLayout = (MenuLayout) rootLayout.findViewById(R.id.menu_layout);

		// The URL bar starts GONE; showMenu makes it visible only when one of the pending flags
		// was set.
		urlBar.setUrlInputListener(urlBarListener);
		urlBar.setVisibility(View.GONE);
		urlBar.setAniListener(urlBarAniListener);
		menuLayout.setMenuLayoutListener(this);

		menuLayout.setBarItemListener(this);
		// Portrait lays the menu out horizontally and landscape vertically. Any other orientation
		// value leaves MenuLayout's setting unchanged. refreshLayout repeats the same choice after
		// a configuration change.
		if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources()
				.getConfiguration().orientation) {
			MenuLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else if (Configuration.ORIENTATION_LANDSCAPE == getContext()
				.getResources().getConfiguration().orientation) {
			MenuLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	/**
	 * 按菜单分组（-1002、-1001、-1000）同步各项状态
	 */
	private void syncState(int type) {
		// Each tab refreshes only the items it displays, so onBarItemClick and showMenu call this
		// just before a tab becomes visible. An unknown type syncs nothing.
		switch (type) {
		case MenuLayout.TAB_TOOLS_ID:
			syncFavoritesPageItem();
			syncShareItem();
			syncNotepadItem();
			syncBookshelfItem();
			break;
		case MenuLayout.TAB_SETTING_ID:
			syncPageUpDown();
			syncNovelMode();
			syncRefreshItem();
			syncPasswordItem();
			syncPictureQuality();
			break;
		case MenuLayout.TAB_FAVORITE_ID:
			syncNightMode();
			syncEditItem();
			syncAddFavoriteItem();
			break;
		default:
			break;
		}
	}

	public String getUrl() {
		return url;
	}

	public boolean getHidden() {
		return hidden;
	}

	/**
	 * 同步刷新项
	 */
	public void syncRefreshItem() {
		if (null != ModelBrowser.getInstance()) {
			// The item is enabled unless the page is special. isReady picks the stop-refresh look
			// (id 10163) over the start-refresh look (id 10149).
			boolean isComplete = !ModelBrowser.getInstance()
					.isSpecialPage();
			boolean isRefresh = ModelBrowser.getInstance().isReady();
			setRefreshItem(isComplete, isRefresh);
		}
	}

	/**
	 * Immediate close with no animation. Because hidden is set first, a later animateHide skips
	 * its animated path and only clears the pending flags. The URL input is reset and the bar set
	 * GONE, so the next show starts clean.
	 */
	public void closeMenu() {
		hidden = true;
		super.hide();
		if (null != menuLayout) {
			menuLayout.reset();
		}
		if (null != urlBar) {
			urlBar.resetInput();
		}
		if (null != urlBar) {
			urlBar.setVisibility(View.GONE);
		}
		urlShowPending = false;
		urlBarPending = false;
	}

	/**
	 * id 为负数时表示切换菜单分组，否则为菜单项编号
	 */
	@Override
	public void onBarItemClick(BarItem item, int id) {

		switch (id) {
		// Syncing before selectTab makes the tab appear with item states that already match the
		// current page.
		case MenuLayout.TAB_TOOLS_ID:
			syncState(MenuLayout.TAB_TOOLS_ID);
			menuLayout.selectTab(MenuLayout.TAB_TOOLS_ID);
			break;
		case MenuLayout.TAB_SETTING_ID:
			syncState(MenuLayout.TAB_SETTING_ID);
			menuLayout.selectTab(MenuLayout.TAB_SETTING_ID);
			break;
		case MenuLayout.TAB_FAVORITE_ID:
			syncState(MenuLayout.TAB_FAVORITE_ID);
			menuLayout.selectTab(MenuLayout.TAB_FAVORITE_ID);
			break;
		case 10089:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(11,
						"ext:trafficstatpage");
			}
			break;
		case 10090:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(128);
			}
			StatManager.addCount(0, StatManager.SHORTCUT);
			break;
		case 10092:
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(59);
			}
			closeMenu();
			break;
		case 10095:
			closeMenu();
			// Unlike the other cases, this one calls ModelBrowser.getInstance() without a null
			// check.
			ModelBrowser.getInstance().sendMessage(10, 0);
			StatManager.addCount(0, StatManager.MULTI_WINDOW);
			break;
		case 10099:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(105);
			}
			break;
		case 10100:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(162, false);
			}
			break;
		case 10101:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(42, null);
			}
			StatManager.addCount(0, StatManager.FEEDBACK);
			break;
		case 10161:
			// hide() starts the animated close before the enabled check. A disabled share item
			// leaves the menu hiding without sending anything. When enabled, the message is title,
			// link and the localized suffix joined by single spaces: title "A", link "B" and
			// suffix "S" give "A B S". The array sent is {message, title, link}.
			hide();
			boolean enable = MenuLayout.sharePageItem.isItemEnabled();
			if (enable) {
				closeMenu();
				if (null != ModelBrowser.getInstance()) {

					Context ctx = getContext();
					String postfix = ctx.getResources().getString(
							R.string.share_suffix);

					ModelBrowser browser = ModelBrowser.getInstance();
					String title = browser.getCurrentTitle();
					String link = browser.getPageUrl();

					String message = title + " " + link + " " + postfix;
					String[] m = new String[3];
					m[0] = message;
					m[1] = title;
					m[2] = link;
					ModelBrowser.getInstance().sendMessage(94, 0, m);
				}
			}
			break;
		case 10118:
			closeMenu();
			String expressway = AppSettings.getInstance().getExpresswayUrl();
			// The message is sent only for a non-null, non-empty URL; otherwise the menu simply
			// closes.
			if (null != expressway)
				if (!"".equals(expressway)
						&& null != ModelBrowser.getInstance()) {
					ModelBrowser.getInstance().sendMessage(11,
							expressway);
				}
			break;
		case 10148:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(19);
			}
			StatManager.addCount(0, StatManager.TRAFFIC);
			break;
		case 10146:
			closeMenu();
			StatManager.addCount(0, StatManager.TOOLBOX);
			ModelBrowser.getInstance().handleQuitRequest();
			break;
		case 10152:
			closeMenu();
			ModelBrowser browser = ModelBrowser.getInstance();
			if (null != browser) {
				// The report URL is "ext:report_website:" followed by the page URL, "||" and the
				// page title. Message 35 is posted before it only when reportNoticeEnabled is set.
				String report = "ext:report_website:"
						+ browser.getPageUrl() + "||"
						+ browser.getCurrentTitle();
				if (ActivityBrowser.reportNoticeEnabled) {
					browser.sendMessage(35, 1);
				}
				browser.sendMessage(11, report);
			}
			break;
		case 10145:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(81, 1);
			}
			break;
		case 10149:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(32, null);
			}
			StatManager.addCount(0, StatManager.REFRESH_TIMER);
			break;
		case 10163:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(74, null);
			}
			break;
		case 10131:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(33, 1);
			}
			StatManager.addCount(0, StatManager.NIGHT_MODE);
			// Besides telling the browser, the night theme file is loaded and applied right away
			// through ThemeManager.
			ThemeManager.getInstance().loadTheme("theme/night.uct");
			ThemeManager.getInstance().update();
			break;
		case 10106:
			closeMenu();

			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(33, 0);
			}

			// Restores the saved skin when leaving night mode. -1 is stored as 0 and skin 0 is
			// applied. An index inside the list whose Skin is non-null and valid is applied as is.
			// Anything else, such as index 5 with three skins, falls back to skin 0 without
			// storing it.
			int skinIndex = Integer
					.parseInt(AppSettings.getInstance().getPreferences()
							.getValue("uc_pref_skin_index"));
			SkinManager skinManager = new SkinManager(activity);

			if (skinIndex == -1) {
				AppSettings.getInstance().setValue(
						"uc_pref_skin_index", String.valueOf(0));
				skinManager.applySkinByIndex(0);
			} else if (skinIndex < skinManager
					.getSkinList().size()
					&& null != skinManager
					.getSkinList().get(skinIndex)
					&& ((Skin) skinManager
					.getSkinList().get(skinIndex)).isValid()) {
				skinManager.applySkinByIndex(skinIndex);
			} else {
				skinManager.applySkinByIndex(0);
			}

			StatManager.addCount(0, StatManager.DAY_MODE);
			break;
		case 10122:
			closeMenu();
			showHelpDialog();
			break;

		case 10126:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(154);
			}
			StatManager.addCount(0, StatManager.REPORT_INTRODUCE);
			break;
		case 10164:
			if (null != ModelBrowser.getInstance()) {
				// The four activity-launch cases reset backPressCount before leaving, so back
				// presses counted in the browser do not carry over.
				ModelBrowser.getInstance().backPressCount = 0;
			}
			closeMenu();
			Intent i = new Intent(getContext(), ActivitySetting.class);
			activity.startActivity(i);
			StatManager.addCount(0, StatManager.SETTINGS);
			break;
		case 10115:
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().backPressCount = 0;
			}
			closeMenu();
			i = new Intent(getContext(), ActivityDownload.class);
			activity.startActivity(i);
			StatManager.addCount(0, StatManager.DOWNLOAD);
			break;
		case 10162:
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().backPressCount = 0;
			}
			closeMenu();
			i = new Intent(getContext(), ActivitySkinManage.class);
			activity.startActivity(i);
			break;
		case 10119:
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().backPressCount = 0;
			}
			closeMenu();
			i = new Intent(getContext(), ActivityFileMaintain.class);
			getContext().startActivity(i);
			StatManager.addCount(0, StatManager.FILE_MAINTAIN);
			break;
		case 10107:

			closeMenu();

			// The current quality is backed up under prefPicQualBak before both quality keys are
			// set to "0". The toast shows entry 0 of R.array.pref_picture_quality.
			int picQuality = Integer.parseInt(AppSettings.getInstance().getPreferences()
					.getValue("uc_pref_picture_quality"));

			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			settings
					.edit()
					.putInt(MenuDialog.prefPicQualBak, picQuality)
					.commit();
			AppSettings.getInstance().getPreferences()
					.setValue("uc_pref_picture_quality", "0");
			AppSettings.getInstance().getPreferences()
					.setValue("bak_pic_quality", "0");

			String label = getContext().getString(R.string.toast_nopic);
			label = String
					.format(
							label,
							getContext()
									.getResources()
									.getStringArray(
											R.array.pref_picture_quality)[0]);

			Toast.makeText(getContext(), label, Toast.LENGTH_SHORT).show();
			StatManager.addCount(0, StatManager.PICTURE_QUALITY);
			break;
		case 10165:
			closeMenu();
			settings = PreferenceManager.getDefaultSharedPreferences(getContext());
			// The backup defaults to 2 when absent, and a backed-up 0 also becomes 2, so restoring
			// never leaves pictures off. Quality q is shown as entry q - 1: a backup of 3 restores
			// 3 and shows entry 2.
			picQuality = settings.getInt(MenuDialog.prefPicQualBak, 2);

			if (picQuality == 0) {
				picQuality = 2;
			}
			AppSettings.getInstance().getPreferences()
					.setValue("uc_pref_picture_quality",
							String.valueOf(picQuality));
			AppSettings.getInstance().getPreferences()
					.setValue("bak_pic_quality",
							String.valueOf(picQuality));
			label = getContext().getString(R.string.toast_nopic);
			String currentSetting = getContext().getResources()
					.getStringArray(R.array.pref_picture_quality)[picQuality - 1];
			label = String.format(label, currentSetting);
			Toast.makeText(getContext(), label, Toast.LENGTH_SHORT).show();
			StatManager.addCount(0, StatManager.PICTURE_QUALITY);
			break;
		case 10121:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				// Argument 1 enters fullscreen and 0 (case 10139) leaves it. The same 1/0 pattern
				// appears for night mode (33). For novel mode (70), the off item sends 1 and the
				// on item sends 0.
				ModelBrowser.getInstance().sendMessage(18, 1);
			}
			StatManager.addCount(0, StatManager.FULL_SCREEN);
			break;
		case 10139:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(18, 0);
			}
			break;
		case 10134:
			closeMenu();
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(70, 0);
			}
			break;
		case 10135:
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessage(70, 1);
			}
			closeMenu();
			break;
		case 10141:
			if (null != ModelBrowser.getInstance()) {
				// Both page-up/down ids post the same handler message 60, so the receiver toggles
				// the state; only the off-to-on case is counted in statistics.
				ModelBrowser.getInstance().sendMessageToHandler(60);
			}
			closeMenu();
			break;
		case 10142:
			if (null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(60);
			}
			StatManager.addCount(0, StatManager.PAGE_UP_DOWN);
			closeMenu();
			break;
		default:
			break;
		}
	}

	public void animateHide(boolean change) {
		// Only a visible menu is animated away. The pending URL flags are cleared even when it is
		// already hidden.
		if (!hidden) {
			hidden = true;
			// With a null browser, singleTab is false and the menu closes without fading.
			boolean singleTab = ModelBrowser.getInstance() != null
					&& ModelBrowser.getInstance().getTabCount() <= 1;
			if (urlBarPending) {
				// The URL bar is animated out only with a single tab, when change is true and the
				// bar is not disabled. Display mode 2 is used for one tab and 1 otherwise.
				urlBar.setDisplayMode(singleTab ? 2 : 1);
				urlBar
						.hideWithAnimation(singleTab && change && !urlBarDisabled);
			}

			if (singleTab) {
				// setAnimationListener replaces any earlier listener on the shared fadeOutAnim.
				// The menu is closed and the dialog dismissed only once the fade ends.
				fadeOutAnim
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								menuLayout.close();
								dismiss();
							}

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
				menuLayout.playAnimation(fadeOutAnim);
			} else {
				menuLayout.playAnimation((Animation) null);
				menuLayout.close();
				dismiss();
			}
		}
		urlShowPending = false;
		urlBarPending = false;
	}

	public void showMenu(boolean change) {

		// Dialog.show() runs onCreate on the first call, and onCreate calls setup to find
		// menuLayout and urlBar. It must therefore come before any use of those views. super is
		// used because this class's show() calls back into showMenu.
		super.show();

		boolean singleTab = ModelBrowser.getInstance() != null
				&& ModelBrowser.getInstance().getTabCount() <= 1;

		menuLayout.open();
		// Reuses the tab that was selected last time, so its items reflect the page as it is now.
		syncState(menuLayout.getSelectedTab());

		if (urlBarDisabled) {
			urlBar.setVisibility(View.INVISIBLE);
		} else {
			// The plain URL bar appears at once in display mode 1 and its flag is cleared. The
			// suggest bar keeps urlBarPending set until its animation ends or the menu hides.
			if (urlShowPending) {
				urlBar.setUrl(url);
				urlBar.setVisibility(View.VISIBLE);
				urlBar.setDisplayMode(1);
				urlShowPending = false;
			}
			if (urlBarPending) {
				urlBar.setUrl(url);
				urlBar.setVisibility(View.VISIBLE);
				urlBar.setDisplayMode(singleTab ? 2 : 1);
				urlBar.showWithAnimation(singleTab && change);
			}
		}

		menuLayout.refresh();
		menuLayout.requestLayout();
		// Fading in happens only with a single tab; a null animation shows the menu without
		// fading.
		menuLayout.playAnimation(singleTab ? fadeInAnim : null);
		hidden = false;
	}

	public void setPageUpDownIcon(boolean show) {
		// false shows the off icon with id 10142 and true shows the on icon with id 10141. The
		// item's text is not changed.
		if (!show) {
			if (null != MenuLayout.pageUpDownItem) {
				// The item id is swapped together with the icon, so the next tap on the same item
				// reaches the opposite case in onBarItemClick. The same holds for the novel
				// mode, fullscreen, night mode, refresh timer and picture quality items.
				MenuLayout.pageUpDownItem.setId(10142);
				MenuLayout.pageUpDownItem.setIcon(pageUpDownOffIcon);
			}
		} else {
			if (null != MenuLayout.pageUpDownItem) {
				MenuLayout.pageUpDownItem.setId(10141);
				MenuLayout.pageUpDownItem.setIcon(pageUpDownOnIcon);
			}
		}
	}

	/**
	 * false shows the off icon with id 10135 and true shows the on icon with id 10134, which posts
	 * message 70 with 0 when tapped.
	 */
	public void setNovelModeIcon(boolean on) {
		if (!on) {
			if (null != MenuLayout.novelModeItem) {
				MenuLayout.novelModeItem
						.setId(10135);
				MenuLayout.novelModeItem.setIcon(novelModeOffIcon);
			}
		} else {
			if (null != MenuLayout.novelModeItem) {
				MenuLayout.novelModeItem.setId(10134);
				MenuLayout.novelModeItem.setIcon(novelModeOnIcon);
			}
		}
	}

	/**
	 * true offers leaving fullscreen (id 10139) and false offers entering it (id 10121). Icon and
	 * text change together.
	 */
	public void setFullscreenItem(boolean fullscreen) {
		if (fullscreen) {
			if (null != MenuLayout.fullScreenItem) {
				MenuLayout.fullScreenItem.setId(10139);
				MenuLayout.fullScreenItem.setIcon(exitFullscreenIcon);
				MenuLayout.fullScreenItem.setText(exitFullscreenText);
			}
		} else {
			if (null != MenuLayout.fullScreenItem) {
				MenuLayout.fullScreenItem.setId(10121);
				MenuLayout.fullScreenItem.setIcon(fullscreenIcon);
				MenuLayout.fullScreenItem.setText(fullscreenText);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// On key down, Back (when a browser exists), Menu and Search are consumed here. Back and
		// Search post messages and Menu does nothing. Other keys go to the menu layout first, then
		// to Dialog.
		if (action == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& null != ModelBrowser.getInstance()) {
				ModelBrowser.getInstance().sendMessageToHandler(117);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				if (null != ModelBrowser.getInstance()) {
					ModelBrowser.getInstance().sendMessageToHandler(120);
				}
				return true;
			}
		} else if (null != ModelBrowser.getInstance()
				&& ((KeyEvent.ACTION_UP == action))) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				ModelBrowser.getInstance().sendMessageToHandler(117);
			}
		}
		return menuLayout.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	public void refreshLayout() {
		if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources()
				.getConfiguration().orientation) {
			MenuLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else if (Configuration.ORIENTATION_LANDSCAPE == getContext()
				.getResources().getConfiguration().orientation) {
			MenuLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// Sets rootLayout as the content view again once MenuLayout's orientation has been
		// updated.
		if (null != rootLayout) {
			setContentView(rootLayout);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 0 shows the night mode entry (id 10131). Any other value shows the day entry (id 10106).
	 */
	public void updateNightModeItem(int mode) {
		if (mode == 0) {
			if (null != MenuLayout.nightModeItem) {
				MenuLayout.nightModeItem.setIcon(nightModeIcon);
				MenuLayout.nightModeItem.setText(nightModeText);
				MenuLayout.nightModeItem.setId(10131);
			}
		} else {
			if (null != MenuLayout.nightModeItem) {
				MenuLayout.nightModeItem.setIcon(dayIcon);
				MenuLayout.nightModeItem.setText(dayText);
				MenuLayout.nightModeItem.setId(10106);
			}
		}
	}

	@Override
	public void hide() {
		// Each call after the first passes true, letting the URL bar animate out when other
		// conditions allow.
		animateHide(hiddenBefore);
		hiddenBefore = true;
	}

	public void setRefreshItem(boolean isComplete, boolean isRefresh) {
		// Both branches set enabled to isComplete. isRefresh only chooses between the stop look
		// (id 10163) and the start look (id 10149).
		if (isRefresh) {
			if (null != MenuLayout.refreshTimerItem) {
				MenuLayout.refreshTimerItem.setItemEnabled(isComplete);
				MenuLayout.refreshTimerItem.setIcon(stopRefreshIcon);
				MenuLayout.refreshTimerItem.setText(stopRefreshText);
				MenuLayout.refreshTimerItem
						.setId(10163);
			}
		} else {
			if (null != MenuLayout.refreshTimerItem) {
				MenuLayout.refreshTimerItem.setItemEnabled(isComplete);
				MenuLayout.refreshTimerItem.setIcon(refreshTimerIcon);
				MenuLayout.refreshTimerItem.setText(refreshTimerText);
				MenuLayout.refreshTimerItem.setId(10149);
			}
		}
	}

	@Override
	public void onThemeChanged() {
		stopRefreshIcon = ThemeManager.getInstance().getDrawable(10163);
		refreshTimerIcon = ThemeManager.getInstance().getDrawable(10149);
		nightModeIcon = ThemeManager.getInstance().getDrawable(10131);
		dayIcon = ThemeManager.getInstance().getDrawable(10106);
		pageUpDownOffIcon = ThemeManager.getInstance().getDrawable(10142);
		pageUpDownOnIcon = ThemeManager.getInstance().getDrawable(10141);
		novelModeOffIcon = ThemeManager.getInstance().getDrawable(10135);
		novelModeOnIcon = ThemeManager.getInstance().getDrawable(10134);
		fullscreenIcon = ThemeManager.getInstance().getDrawable(10121);
		exitFullscreenIcon = ThemeManager.getInstance().getDrawable(10139);

		// menuLayout is null before the first show, so only the cached icons are refreshed then.
		if (null != menuLayout) {
			menuLayout.onThemeChanged();
		}
	}

	/**
	 * These initializers run after Dialog's constructor and before the constructor body, which is
	 * why getContext() already works here.
	 */
	private Animation fadeOutAnim = AnimationUtils.loadAnimation(
			getContext(), R.anim.fade_out_menubox);
	private Animation fadeInAnim = AnimationUtils.loadAnimation(
			getContext(), R.anim.fade_in_menubox);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching this window is passed to the browser's full-screen bar, and every
		// touch is consumed. Lifting the finger starts the animated hide.
		ModelBrowser.getInstance().dispatchTouchToFullScreenBar(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			hide();
		}
		return true;
	}

	public void showUrlBar(String url, boolean change) {
		// The bar is filled from the url field set through setUrl.
		urlShowPending = true;
		showMenu(change);
	}

	public void showUrlBarWithSuggest(String url, boolean change) {
		urlBarPending = true;
		showMenu(change);
	}
	
	@Override
	public void show() {
		// Every outside show() request goes through showMenu with change true.
		showMenu(true);
	}

	@Override
	public void onMenuShown() {
	}

	@Override
	public void onMenuHidden() {
		// Called by MenuLayout once it has hidden itself. The window and URL bar are hidden at
		// once unless the suggest bar is still animating.
		hidePending = true;
		// While the suggest url bar is still animating, the window stays up; onAniEnd sees
		// hidePending, hides the window and the bar, and clears hidePending.
		if (urlBarPending && !animationDone) {
		} else {
			hidePending = false;
			super.hide();
			urlBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHideRequested() {
		// MenuLayout's hide request goes through hide(), so it gets the same animation and
		// hiddenBefore handling as other hides.
		hide();
	}
}
