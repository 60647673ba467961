/*
 * Builds a three-tab menu and hosts it as an Android View, forwarding layout, drawing, touch and
 * key input to a MenuView. The constructors run initMenu, which applies ThemeManager sizes and
 * drawables to the MenuView, creates the static tab and item objects on first use and registers
 * each tab's item list with addTab. draw applies a running Animation's matrix before MenuView
 * paints and, while one browser tab is open, samples timings that lead it to call
 * ModelBrowser.toggleAnimation. onThemeChanged reloads the same drawables and sizes into the
 * existing objects, and setOrientation reapplies MenuView's static sizes. Because the items are
 * static, every instance works on the same item objects.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.widget.BarItemListener;
import com.uc.ui.InvalidateListener;
import com.uc.d.MenuItem;
import com.uc.menu.MenuItemListener;
import com.uc.menu.MenuLayoutListener;
import com.uc.d.MenuView;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

import java.util.ArrayList;

public class MenuLayout extends View implements ThemeListener {
	/**
	 * Holds all menu state; most public methods of this view only forward to it, while initMenu
	 * and onThemeChanged configure it.
	 */
	private MenuView menuView;
	/**
	 * Set by playAnimation; draw applies it on each frame and sets it back to null once
	 * getTransformation reports no further frames.
	 */
	private Animation animation;
	/**
	 * Reused Transformation that getTransformation fills on each animated draw; created lazily on
	 * the first one.
	 */
	private Transformation animTransform;
	/**
	 * Elapsed-time samples in milliseconds, boxed as Long, that draw collects while exactly one
	 * browser tab is open; null until the first such draw and set back to null by playAnimation.
	 */
	private ArrayList frameTimes = null;
	/**
	 * Start mark for the timing samples; -1 means no mark, so the next draw takes the current time
	 * as the mark. Set by open and playAnimation, and reset to -1 after draw calls
	 * toggleAnimation.
	 */
	private long lastFrameTime = -1;

	// tab menu id
	public static final int TAB_FAVORITE_ID = -1000;
	/**
	 * Tab ids are negative, so they cannot equal any item id set in initMenu, because every item
	 * id there equals the positive drawable id its icon is loaded with.
	 */
	public static final int TAB_SETTING_ID = -1001;
	public static final int TAB_TOOLS_ID = -1002;
	
	// tab menu items
	public static MenuItem historyBookmarkItem;
	/**
	 * Items are static and initMenu creates each one only while it is null, so every MenuLayout
	 * instance adds the same objects to its tabs and keeps the text read from the Context that
	 * first created them; fullScreenItem alone has its text reassigned on each call.
	 */
	public static MenuItem addBookmarkItem;
	public static MenuItem refreshItem;
	public static MenuItem nightModeItem;	
	public static MenuItem fullScreenItem;
	public static MenuItem downloadManagerItem;
	public static MenuItem passportItem;
	public static MenuItem quitItem;
	
	public static MenuItem systemSettingsItem;
	public static MenuItem browseModeItem;
	public static MenuItem novelModeItem;	
	public static MenuItem pageUpDownItem;
	public static MenuItem landscapeItem;
	public static MenuItem noPicItem;
	public static MenuItem refreshTimerItem;
	public static MenuItem skinManagerItem;
	
	public static MenuItem fileManagerItem;
	public static MenuItem sharePageItem;
	public static MenuItem saveSourceItem;
	public static MenuItem selectCopyItem;
	public static MenuItem reportWebsiteItem;
	public static MenuItem reportItem;
	public static MenuItem ucTrafficItem;
	public static MenuItem helpItem;

	// Entries MenuDialog keeps in step but this menu does not offer; they stay null.
	public static MenuItem passwordItem;
	public static MenuItem bookshelfItem;
	public static MenuItem notepadItem;
	public static MenuItem editItem;
	public static MenuItem favoritesPageItem;
	
	/**
	 * Tab header items, shared across instances like the menu items; the third entry of each icon
	 * array is the border drawable loaded for that tab's position (left, center, right).
	 */
	private static MenuItem tabFavorite;
	private static MenuItem tabSetting;
	private static MenuItem tabTools;
	
	/**
	 * Both constructors run initMenu at once, so the menu is fully built before the view is laid
	 * out or drawn.
	 */
	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMenu();
	}

	public MenuLayout(Context context) {
		super(context);
		initMenu();
	}

	/**
	 * Applies theme sizes and drawables to the MenuView, then builds three item lists in display
	 * order and registers them with addTab in the order favorite, setting, tools. The lists are
	 * new on every call while the items they hold are reused.
	 */
	private void initMenu() {
		
		if (menuView == null) {
			menuView = new MenuView();
		}
		menuView.setMargins(new int[] {2, 4}, new int[] {2, 6});
		ThemeManager tm = ThemeManager.getInstance();
		Drawable favorite = tm.getDrawable(10127);
		Drawable tool = tm.getDrawable(10153);
		Drawable setting = tm.getDrawable(10128);

		Drawable leftBorder = tm.getDrawable(10158);
		Drawable rightBorder = tm.getDrawable(10160);
		Drawable centerBorder = tm.getDrawable(10159);
		Drawable focusFavorite = tm.getDrawable(10127);
		Drawable focusSetting = tm.getDrawable(10128);
		Drawable focusTool = tm.getDrawable(10153);
		Drawable tabPressed = tm.getDrawable(10157);
		Drawable tabSelected = tm.getDrawable(10155);
		// Slot 0 is null; slots 1 and 2 carry the selected and pressed tab drawables in that
		// order.
		menuView.setTabIcons(new Drawable[] { null, tabSelected, tabPressed });
		// Tab height, item height and the paddings go through static MenuView methods, so they are
		// not tied to this instance; setOrientation and onThemeChanged reapply the same values.
		MenuView.setTabHeight(tm.getDimen(R.dimen.menu_tab_height));
		MenuView.setItemHeight(tm.getDimen(R.dimen.menu2_item_height));
		menuView.setItemTextSize(tm.getDimen(R.dimen.menu_item_text_size));
		menuView.setTagTextSize(tm.getDimen(R.dimen.menu_tag_item_text_size));

		MenuView.setTextIconPadding(tm.getDimen(R.dimen.menu_padding_text2icon));
		MenuView.setItemPaddingHorizontal(tm.getDimen(R.dimen.menu_item_padding_left_right));
		MenuView.setItemPaddingVertical(tm.getDimen(R.dimen.menu_item_padding_top_bottom));
		Drawable separator = tm.getDrawable(10255);
		menuView.setSeparator(separator);
		// postInvalidate, unlike invalidate, may be called off the UI thread, so MenuView can
		// request a redraw of this view from any thread.
		menuView.setInvalidateListener(new InvalidateListener() {
			public void onInvalidate() {
				postInvalidate();
			}
		});
		menuView.setIconWidth(tm.getDimen(R.dimen.menu_item_icon_width));
		menuView.setIconHeight(tm.getDimen(R.dimen.menu_item_icon_height));
		
		// Created only while null, so later instances reuse the first instance's tab objects,
		// including their text.
		if (tabFavorite == null) {
			tabFavorite = new MenuItem();
			tabFavorite.setId(TAB_FAVORITE_ID);
			tabFavorite.setText(getContext().getString(R.string.menu_tab_favorite));
			tabFavorite.setIcons(new Drawable[] { favorite, focusFavorite,
					leftBorder });
		}

		if (tabSetting == null) {
			tabSetting = new MenuItem();
			tabSetting.setId(TAB_SETTING_ID);
			tabSetting.setText(getContext().getString(R.string.menu_tab_setting));
			tabSetting.setIcons(new Drawable[] { setting, focusSetting,
					centerBorder });
		}
		if (tabTools == null) {
			tabTools = new MenuItem();
			tabTools.setId(TAB_TOOLS_ID);
			tabTools.setText(getContext().getString(R.string.menu_tab_tools));
			tabTools.setIcons(new Drawable[] { tool, focusTool, rightBorder });
		}
		////////////////////////////tab1
		ArrayList tabFavoriteItems = new ArrayList();
		// The drawable is fetched on every call but applied only when the item is first created;
		// later icon changes come from onThemeChanged. Each list's insertion order is its display
		// order.
		Drawable icon1 = tm.getDrawable(10095);
		if (historyBookmarkItem == null) {
			historyBookmarkItem = new MenuItem();
			historyBookmarkItem.setId(10095);
			historyBookmarkItem.setText(getContext().getString(R.string.menu_history_bookmark));
			historyBookmarkItem.setIcon(icon1);
			historyBookmarkItem.setCategory(0);
		}
		tabFavoriteItems.add(historyBookmarkItem);
		
		icon1 = tm.getDrawable(10090);
		if (addBookmarkItem == null) {
			addBookmarkItem = new MenuItem();
			addBookmarkItem.setId(10090);
			addBookmarkItem.setText(getContext().getString(R.string.menu_addbookmark));
			addBookmarkItem.setIcon(icon1);
			addBookmarkItem.setCategory(1);
		}
		tabFavoriteItems.add(addBookmarkItem);
		
		icon1 = tm.getDrawable(10148);
		if (refreshItem == null) {
			refreshItem = new MenuItem();
			refreshItem.setId(10148);
			refreshItem.setText(getContext().getString(R.string.menu_refresh ));
			refreshItem.setIcon(icon1);
			refreshItem.setCategory(2);
		}
		tabFavoriteItems.add(refreshItem);
		
		icon1 = tm.getDrawable(10131);
		if (nightModeItem == null) {
			nightModeItem = new MenuItem();
			nightModeItem.setId(10131);
			nightModeItem.setText(getContext().getString(R.string.menu_nightmode));
			nightModeItem.setIcon(icon1);
			nightModeItem.setCategory(3);
		}
		tabFavoriteItems.add(nightModeItem);
		
		// The preference value "1" selects id and icon 10139 with the outfullscreen text; any
		// other value, including a missing one, selects 10121 with the fullscreen text. Id, text
		// and icon are reassigned on every call so the shared item follows the current preference,
		// while category 5 is set only at creation.
		if("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_full_screen")))
		{
			if (fullScreenItem == null) {
				fullScreenItem = new MenuItem();
				fullScreenItem.setCategory(5);
			}
			icon1 = tm.getDrawable(10139);
			fullScreenItem.setId(10139);
			fullScreenItem.setText(getContext().getString(R.string.menu_outfullscreen));
			fullScreenItem.setIcon(icon1);
			tabFavoriteItems.add(fullScreenItem);
		}
		else
		{
			if (fullScreenItem == null) {
				fullScreenItem = new MenuItem();
				fullScreenItem.setCategory(5);
			}
			icon1 = tm.getDrawable(10121);
			fullScreenItem.setId(10121);
			fullScreenItem.setText(getContext().getString(R.string.menu_fullscreen));
			fullScreenItem.setIcon(icon1);
			tabFavoriteItems.add(fullScreenItem);
		}
		
		icon1 = tm.getDrawable(10115);
		if (downloadManagerItem == null) {
			downloadManagerItem = new MenuItem();
			downloadManagerItem.setId(10115);
			downloadManagerItem.setText(getContext().getString(R.string.menu_downloadmanager));
			downloadManagerItem.setIcon(icon1);
			downloadManagerItem.setCategory(7);
		}
		tabFavoriteItems.add(downloadManagerItem);
		
		icon1 = tm.getDrawable(10100);
		if (passportItem == null) {
			passportItem = new MenuItem();
			passportItem.setId(10100);
			passportItem.setText(getContext().getString(R.string.menu_passoprt));
			passportItem.setIcon(icon1);
			passportItem.setCategory(7);
		}
		tabFavoriteItems.add(passportItem);
		
		icon1 = tm.getDrawable(10146);
		if (quitItem == null) {
			quitItem = new MenuItem();
			quitItem.setId(10146);
			quitItem.setText(getContext().getString(R.string.menu_quit2));
			quitItem.setCategory(9);
			quitItem.setIcon(icon1);
		}
		tabFavoriteItems.add(quitItem);
		
		///////////////////////////tab2
		ArrayList tabSettingItems = new ArrayList();
		icon1 = tm.getDrawable(10164);
		if (systemSettingsItem == null) {
			systemSettingsItem = new MenuItem();
			systemSettingsItem.setId(10164);
			systemSettingsItem.setText(getContext().getString(R.string.menu_syssettings));
			systemSettingsItem.setIcon(icon1);
			systemSettingsItem.setCategory(0);
		}
		tabSettingItems.add(systemSettingsItem);
		
		icon1 = tm.getDrawable(10099);
		if (browseModeItem == null) {
			browseModeItem = new MenuItem();
			browseModeItem.setId(10099);
			browseModeItem.setText(getContext().getString(R.string.menu_browsemode));
			browseModeItem.setIcon(icon1);
			browseModeItem.setCategory(1);
		}
		tabSettingItems.add(browseModeItem);
		
		icon1 = tm.getDrawable(10134);
		if (novelModeItem == null) {
			novelModeItem = new MenuItem();
			novelModeItem.setId(10134);
			novelModeItem.setText(getContext().getString(R.string.menu_novel_mode));
			novelModeItem.setIcon(icon1);
			novelModeItem.setCategory(2);
		}
		tabSettingItems.add(novelModeItem);
		
		icon1 = tm.getDrawable(10141);
		if (pageUpDownItem == null) {
			pageUpDownItem = new MenuItem();
			pageUpDownItem.setId(10141);
			pageUpDownItem.setText(getContext().getString(R.string.menu_page_updown));
			pageUpDownItem.setIcon(icon1);
			pageUpDownItem.setCategory(3);
		}
		tabSettingItems.add(pageUpDownItem);
		
		icon1 = tm.getDrawable(10092);
		if (landscapeItem == null) {
			landscapeItem = new MenuItem();
			landscapeItem.setId(10092);
			landscapeItem.setText(getContext().getString(R.string.menu_land_state));
			landscapeItem.setIcon(icon1);
			landscapeItem.setCategory(4);
		}
		tabSettingItems.add(landscapeItem);
		
		icon1 = tm.getDrawable(10107);
		if (noPicItem == null) {
			noPicItem = new MenuItem();
			noPicItem.setId(10107);
			noPicItem.setText(getContext().getString(R.string.menu_nopic));
			noPicItem.setIcon(icon1);
			noPicItem.setCategory(8);
		}
		tabSettingItems.add(noPicItem);
		
		icon1 = tm.getDrawable(10149);
		if (refreshTimerItem == null) {
			refreshTimerItem = new MenuItem();
			refreshTimerItem.setId(10149);
			refreshTimerItem.setText(getContext().getString(R.string.menu_refreshtimer));
			refreshTimerItem.setIcon(icon1);
			refreshTimerItem.setCategory(6);
		}
		tabSettingItems.add(refreshTimerItem);
		
		icon1 = tm.getDrawable(10162);
		if (skinManagerItem == null) {
			skinManagerItem = new MenuItem();
			skinManagerItem.setId(10162);
			skinManagerItem.setText(getContext().getString(R.string.menu_skinmanager));
			skinManagerItem.setIcon(icon1);
			skinManagerItem.setCategory(7);
		}
		tabSettingItems.add(skinManagerItem);
		///////////////////////////tab3
		ArrayList tabToolsItems = new ArrayList();
		icon1 = tm.getDrawable(10119);
		if (fileManagerItem == null) {
			fileManagerItem = new MenuItem();
			fileManagerItem.setId(10119);
			fileManagerItem.setText(getContext().getString(R.string.menu_filemanager));
			fileManagerItem.setIcon(icon1);
			fileManagerItem.setCategory(0);
		}
		tabToolsItems.add(fileManagerItem);
		
		icon1 = tm.getDrawable(10161);
		if (sharePageItem == null) {
			sharePageItem = new MenuItem();
			sharePageItem.setId(10161);
			sharePageItem.setText(getContext().getString(R.string.menu_sharepage));
			sharePageItem.setIcon(icon1);
			sharePageItem.setCategory(0);
		}
		tabToolsItems.add(sharePageItem);
		
		icon1 = tm.getDrawable(10126);
		if (saveSourceItem == null) {
			saveSourceItem = new MenuItem();
			saveSourceItem.setId(10126);
			saveSourceItem.setText(getContext().getString(R.string.save_source));
			saveSourceItem.setIcon(icon1);
			saveSourceItem.setCategory(0);
		}
		tabToolsItems.add(saveSourceItem);
		
		icon1 = tm.getDrawable(10145);
		if (selectCopyItem == null) {
			selectCopyItem = new MenuItem();
			selectCopyItem.setId(10145);
			selectCopyItem.setText(getContext().getString(R.string.menu_select_copy));
			selectCopyItem.setIcon(icon1);
			selectCopyItem.setCategory(0);
		}
		tabToolsItems.add(selectCopyItem);
		
		icon1 = tm.getDrawable(10152);
		if (reportWebsiteItem == null) {
			reportWebsiteItem = new MenuItem();
			reportWebsiteItem.setId(10152);
			reportWebsiteItem.setText(getContext().getString(R.string.menu_reportwebsite));
			reportWebsiteItem.setIcon(icon1);
			reportWebsiteItem.setCategory(0);
		}
		tabToolsItems.add(reportWebsiteItem);
		
		icon1 = tm.getDrawable(10118);
		if (reportItem == null) {
			reportItem = new MenuItem();
			reportItem.setId(10118);
			reportItem.setText(getContext().getString(R.string.menu_report));
			reportItem.setIcon(icon1);
			reportItem.setCategory(0);
		}
		tabToolsItems.add(reportItem);
		
		// Help is added before the traffic item, so list order, not field order, sets each item's
		// place in the tab.
		icon1 = tm.getDrawable(10122);
		if (helpItem == null) {
			helpItem = new MenuItem();
			helpItem.setId(10122);
			helpItem.setText(getContext().getString(R.string.menu_help));
			helpItem.setIcon(icon1);
			helpItem.setCategory(0);
		}
		tabToolsItems.add(helpItem);
		
		icon1 = tm.getDrawable(10089);
		if (ucTrafficItem == null) {
			ucTrafficItem = new MenuItem();
			ucTrafficItem.setId(10089);
			ucTrafficItem.setText(getContext().getString(R.string.menu_uctraffic));
			ucTrafficItem.setIcon(icon1);
			ucTrafficItem.setCategory(0);
		}
		tabToolsItems.add(ucTrafficItem);
		int[][] categoryTable;
		
		// Each table has two rows of eight values passed to addTab; only the favorite tab's table
		// differs, ending its second row with 11 where the others end with 7.
		categoryTable = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7 },
				{ 0, 1, 2, 3, 4, 5, 6, 11 } };
		// A new table array is built for each tab, so no two addTab calls share one array.
		menuView.addTab(tabFavorite, tabFavoriteItems, categoryTable);
		categoryTable = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7 },
				{ 0, 1, 2, 3, 4, 5, 6, 7 } };
		menuView.addTab(tabSetting, tabSettingItems, categoryTable);
		categoryTable = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7 },
				{ 0, 1, 2, 3, 4, 5, 6, 7 } };
		menuView.addTab(tabTools, tabToolsItems, categoryTable);
	}

	/**
	 * Static, so it works without a MenuLayout instance; it switches MenuView's orientation first
	 * and then reapplies the paddings and heights with the same ThemeManager calls initMenu makes.
	 */
	public static void setOrientation(int orientation) {
		MenuView.setOrientation(orientation);

		ThemeManager tm = ThemeManager.getInstance();
		MenuView.setTextIconPadding(tm.getDimen(R.dimen.menu_padding_text2icon));
		MenuView.setItemPaddingHorizontal(tm.getDimen(R.dimen.menu_item_padding_left_right));
		MenuView.setItemPaddingVertical(tm.getDimen(R.dimen.menu_item_padding_top_bottom));

		MenuView.setTabHeight(tm.getDimen(R.dimen.menu_tab_height));
		MenuView.setItemHeight(tm.getDimen(R.dimen.menu2_item_height));
	}

	public void selectTab(int index) {
		menuView.selectTab(index);
	}

	/**
	 * A null anim only clears the field. Otherwise the animation restarts from its beginning, the
	 * timing mark moves to now and old samples are dropped, so the check in draw measures only
	 * this run.
	 */
	public void playAnimation(Animation anim) {
		this.animation = anim;

		if (this.animation != null) {
			invalidate();
			this.animation.reset();
			this.animation.start();
			lastFrameTime = System.currentTimeMillis();
			frameTimes = null;
		}
	}

	public void setBarItemListener(BarItemListener listener) {
		menuView.setBarListener(listener);
	}

	public void setMenuLayoutListener(MenuLayoutListener listener) {
		menuView.setMenuLayoutListener(listener);
	}

	public void setMenuItemListener(MenuItemListener listener) {
		menuView.setItemListener(listener);
	}

	/**
	 * Every key event goes to MenuView and its result is returned as is; super's key dispatch is
	 * never called.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return menuView.dispatchKey(event);
	}

	/**
	 * Paints the menu through MenuView, under the current animation's matrix if one is set, and
	 * collects timing samples; on any draw with no further animation frame it may call
	 * ModelBrowser.toggleAnimation.
	 */
	public void draw(Canvas canvas) {
		Rect bounds = canvas.getClipBounds();
		// An empty clip leaves nothing to paint; returning here also skips timing and advancing
		// the animation.
		if (bounds.bottom - bounds.top == 0 || bounds.right - bounds.left == 0)
			return;

		long currentFrameTime = System.currentTimeMillis();
		// With no mark (-1), mark is 0, so delta is the whole current time and the check below
		// replaces it.
		long mark = lastFrameTime > 0 ? lastFrameTime : 0;
		long delta = currentFrameTime - mark;

		// The mark does not move on ordinary draws, so each delta is time elapsed since the mark:
		// a mark at 1000 with draws at 1016, 1033 and 1050 gives 16, 33 and 50. Once more than 300
		// ms have passed, the mark moves to now and this draw records nothing.
		if (lastFrameTime < 0 || delta > 300) {
			lastFrameTime = currentFrameTime;
			delta = 0;
		}

		// Samples are taken only while ModelBrowser exists and reports exactly one tab; a zero
		// delta, as on the draw that set the mark, is not stored.
		if (ModelBrowser.getInstance() != null) {
			if (ModelBrowser.getInstance().getTabCount() == 1) {
				if (frameTimes == null) {
					frameTimes = new ArrayList();
				}

				if (delta > 0)
					frameTimes.add(Long.valueOf(delta));
			}
		}

		boolean hasMoreFrames = false;
		if (animation != null) {
			// The menu's width and height serve as both object and parent size, so relative
			// animation values resolve against the menu itself.
			if (!animation.isInitialized()) {
				animation.initialize(menuView.getWidth(),
						menuView.getMenuHeight(), menuView.getWidth(),
						menuView.getMenuHeight());
			}

			if (animTransform == null) {
				this.animTransform = new Transformation();
			}
			// getTransformation fills animTransform for this time and returns whether later frames
			// remain.
			hasMoreFrames = this.animation.getTransformation(System.currentTimeMillis(),
					this.animTransform);
			// Concatenating the matrix onto the canvas transforms MenuView's drawing below without
			// MenuView knowing about the animation.
			canvas.concat(this.animTransform.getMatrix());
		}
		menuView.draw(canvas);

		// Invalidating from draw schedules the next frame; the loop ends once getTransformation
		// returns false.
		if (hasMoreFrames) {
			invalidate();
		} else {
			if ((ModelBrowser.getInstance() != null)
					&& (ModelBrowser.getInstance().getTabCount() == 1)) {
				// At least three samples are needed. The value is (last - first) / (count - 1):
				// samples 16, 33, 50 give (50 - 16) / 2 = 17, below 30, so animation is switched
				// on; samples 40, 90, 140 give 50, above 40, so it is switched off. Values from 30
				// to 40 inclusive change nothing and keep the samples for later draws.
				if ((this.frameTimes != null) && (this.frameTimes.size() > 2)) {
					long meanGap = ((Long) this.frameTimes
							.get(this.frameTimes.size() - 1))
							- ((Long) this.frameTimes.get(0));
					meanGap /= (this.frameTimes.size() - 1);
					if ((meanGap > 40L) && (meanGap < 300L)) {
						ModelBrowser.getInstance().toggleAnimation(false);
						this.frameTimes.clear();
						// Clearing samples and the mark after a toggle makes measuring start over
						// on the next draw.
						this.lastFrameTime = -1;
					} else if (meanGap < 30L) {
						ModelBrowser.getInstance().toggleAnimation(true);
						this.frameTimes.clear();
						this.lastFrameTime = -1;
					}
				}
			}
			// Dropped on every draw without further frames, so later draws paint MenuView
			// untransformed until playAnimation is called again.
			animation = null;
		}
	}

	/**
	 * Sets the timing mark so samples taken while the menu opens are measured from this call.
	 */
	public void open() {
		menuView.open();
		lastFrameTime = System.currentTimeMillis();
	}

	public int getOrientation() {
		return menuView.getOrientation();
	}

	public void close() {
		menuView.close();
	}

	public int getSelectedTab() {
		return menuView.getSelectedTab();
	}

	public void clear() {
		menuView.clear();
	}

	/**
	 * Reloads every themed drawable and dimension into the existing MenuView and shared items
	 * instead of rebuilding them. Items still null are skipped, so this may run before initMenu
	 * has created them.
	 */
	@Override
	public void onThemeChanged() {
		ThemeManager tm = ThemeManager.getInstance();
		Drawable favorite = tm.getDrawable(10127);
		Drawable tool = tm.getDrawable(10153);
		Drawable setting = tm.getDrawable(10128);

		Drawable focusFavorite = tm.getDrawable(10127);
		Drawable focusTool = tm.getDrawable(10153);
		Drawable focusSetting = tm.getDrawable(10128);

		Drawable leftBorder = tm.getDrawable(10158);
		Drawable rightBorder = tm.getDrawable(10160);
		Drawable centerBorder = tm.getDrawable(10159);

		Drawable tabPressed = tm.getDrawable(10157);
		Drawable tabSelected = tm.getDrawable(10155);

		menuView.setTabIcons(new Drawable[] { null, tabSelected, tabPressed });
		MenuView.setTabHeight(tm.getDimen(R.dimen.menu_tab_height));
		MenuView.setItemHeight(tm.getDimen(R.dimen.menu2_item_height));
		menuView.setItemTextSize(tm.getDimen(R.dimen.menu_item_text_size));
		menuView.setTagTextSize(tm.getDimen(R.dimen.menu_tag_item_text_size));

		MenuView.setTextIconPadding(tm.getDimen(R.dimen.menu_padding_text2icon));
		MenuView.setItemPaddingHorizontal(tm.getDimen(R.dimen.menu_item_padding_left_right));
		MenuView.setItemPaddingVertical(tm.getDimen(R.dimen.menu_item_padding_top_bottom));

		Drawable separator = tm.getDrawable(10255);
		menuView.setSeparator(separator);
		// Each tab's icon array is rebuilt with fresh drawables; the border keeps the third slot
		// as in initMenu.
		if (tabFavorite != null) {
			tabFavorite.setIcons(new Drawable[] { focusFavorite, favorite,
					leftBorder });
		}

		

		if (tabSetting != null) {
			tabSetting.setIcons(new Drawable[] { focusSetting, setting,
					centerBorder });
		}

		

		if (tabTools != null) {
			tabTools.setIcons(new Drawable[] { focusTool, tool, rightBorder });
		}

		Drawable icon1;
		icon1 = tm.getDrawable(10095);
		if (historyBookmarkItem != null)
			historyBookmarkItem.setIcon(icon1);

		icon1 = tm.getDrawable(10090);
		if (addBookmarkItem != null)
			addBookmarkItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10148);
		if (refreshItem != null)
			refreshItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10131);
		if (nightModeItem != null)
			nightModeItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10119);
		if (fileManagerItem != null)
			fileManagerItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10115);
		if (downloadManagerItem != null)
			downloadManagerItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10145);
		if (selectCopyItem != null)
			selectCopyItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10146);
		if (quitItem != null)
			quitItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10164);
		if (systemSettingsItem != null)
			systemSettingsItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10099);
		if (browseModeItem != null)
			browseModeItem.setIcon(icon1);

		icon1 = tm.getDrawable(10134);
		if (novelModeItem != null)
			novelModeItem.setIcon(icon1);

		icon1 = tm.getDrawable(10141);
		if (pageUpDownItem != null)
			pageUpDownItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10092);
		if (landscapeItem != null)
			landscapeItem.setIcon(icon1);

		// The no-picture item's id is the id of the icon that its state shows.
		if (noPicItem != null)
			noPicItem.setIcon(tm.getDrawable(noPicItem.getId()));
		
		// Repeats initMenu's preference check but only swaps the icon; the item's id and text stay
		// as the last initMenu call set them.
		if("1".equals(AppSettings.getInstance().getPreferences().getValue("uc_full_screen")))
		{
			if(fullScreenItem != null)
			{
				icon1 = tm.getDrawable(10139);
				fullScreenItem.setIcon(icon1);
			}
		}
		else
		{
			if(fullScreenItem != null)
			{
				icon1 = tm.getDrawable(10121);
				fullScreenItem.setIcon(icon1);
			}
		}
		
		icon1 = tm.getDrawable(10149);
		if (refreshTimerItem != null)
			refreshTimerItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10162);
		if (skinManagerItem != null)
			skinManagerItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10161);
		if (sharePageItem != null)
			sharePageItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10126);
		if (saveSourceItem != null)
			saveSourceItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10100);
		if (passportItem != null)
			passportItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10152);
		if (reportWebsiteItem != null)
			reportWebsiteItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10118);
		if (reportItem != null)
			reportItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10089);
		if (ucTrafficItem != null)
			ucTrafficItem.setIcon(icon1);
		
		icon1 = tm.getDrawable(10122);
		if (helpItem != null)
			helpItem.setIcon(icon1);
		
		// Called last so MenuView sees every item icon already replaced.
		menuView.refreshIcons();
	}

	public int getMenuHeight() {
		return menuView.getMenuHeight();
	}

	/**
	 * Passes this view's width and height (right - left, bottom - top) to MenuView on every layout
	 * pass.
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		menuView.setSize(right - left, bottom - top);
	}

	/**
	 * Down, up and move reach MenuView as codes 0, 1 and 2 with coordinates truncated to int; any
	 * other action, such as cancel, is not forwarded and returns false, so the view does not
	 * consume it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handled = menuView.handleTouch((byte) 0, (int) event.getX(),
					(int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
			handled = menuView.handleTouch((byte) 1, (int) event.getX(),
					(int) event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			handled = menuView.handleTouch((byte) 2, (int) event.getX(),
					(int) event.getY());
			break;
		}
		return handled;
	}

	public void refresh() {
		// With a null menuView this is a no-op, unlike the other forwarding methods.
		if (this.menuView != null) {
			this.menuView.refreshLayout();
		}
	}

	public void reset() {
		menuView.reset();
	}
}
