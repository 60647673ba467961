/*
 * Shows the open windows as a dialog panel with a new-window button, built from an
 * AdapterMultiWindow. load creates a fresh adapter and sets the button's enabled look against
 * MultiWindowManager.MAX_WINDOW_COUNT. It then fills the content container with a thumbnail grid
 * for up to MAX_SIMPLE_COUNT windows, or a title list for more, and fades the panel in. The grid
 * registers this view as an adapter observer so update can refresh thumbnails, and animateOut
 * unregisters it. Close and select callbacks act on the manager held by ModelBrowser. load and
 * animateOut both restart the timing shared with SAnimLinearLayout through lastAnimationTime.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.uc.ui.window.WindowActionListener;
import com.uc.ui.window.WindowThumbItem;
import com.uc.ui.window.WindowTitleItem;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

import java.util.Vector;

public class MultiWindowViewEx extends RelativeLayout
		implements View.OnClickListener, AdapterMultiWindow$WindowObserver,
		WindowActionListener, ThemeListener {

	/**
	 * View id given to the grid so that update can find it with findViewById.
	 */
	private static final int DEFAULT_LAYOUT_ID = 1;

	/**
	 * Window count up to which the grid is used and thumbnails are loaded. Above it, the list
	 * layout is shown.
	 */
	public static final int MAX_SIMPLE_COUNT = 4;

	private Animation fadeInAnimation;

	private Animation fadeOutAnimation;

	private AdapterMultiWindow windowAdapter;

	private RelativeLayout windowContainer;

	private Button newWindowButton;

	private MultiWindowListLayout windowListLayout;

	/**
	 * The grid built by setupGridLayout, or null in list mode. onMeasure resizes only this view.
	 */
	private View currentWindowLayout;

	/**
	 * Time of the last load or animateOut. SAnimLinearLayout logs each draw as the milliseconds
	 * since this value.
	 */
	public static long lastAnimationTime = 0;

	public MultiWindowViewEx(Context context) {
		super(context);
		init(context);
	}

	public MultiWindowViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultiWindowViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * onThemeChanged needs the frame, the container and the button. It therefore runs only after
	 * the layout is inflated and both views are found.
	 */
	private void init(Context context) {
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), com.browser.R.anim.fade_in_menubox);
		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), com.browser.R.anim.fade_out_menubox);
		LayoutInflater.from(context).inflate(com.browser.R.layout.multiwindow_manager_ex, this, true);
		windowContainer = (RelativeLayout) findViewById(com.browser.R.id.content);
		newWindowButton = (Button) findViewById(com.browser.R.id.new_window_button);
		newWindowButton.setOnClickListener(this);
		onThemeChanged();
		ThemeManager.getInstance().addThemeListener(this);
	}

	/**
	 * Builds the title list shown for more than MAX_SIMPLE_COUNT windows. The selection is the
	 * manager's current index, which is -1 when no window is current.
	 */
	private void setupListLayout(Context context) {
		windowListLayout = new MultiWindowListLayout(context);
		int count = windowAdapter.getCount();
		Vector<WindowTitleItem> list = new Vector<WindowTitleItem>();
		for (int i = 0; i < count; i++) {
			String title=((WindowItem) windowAdapter.getItem(i)).title;
			WindowTitleItem wti = new WindowTitleItem();
			// A missing or empty title shows the app name instead. This copy is local, so the item
			// itself is left unchanged.
			if(title==null||title.equals("")){
				title = getContext().getResources().getString(com.browser.R.string.app_name);
			}
			wti.setTitle(title);
			list.add(wti);
		}
		windowContainer.removeAllViews();
		windowListLayout.listView.setItems(list);
		windowListLayout.listView.setSelectedIndex(ModelBrowser.getInstance()
				.getMultiWindowManager().getCurrentIndex());
		windowContainer.addView(windowListLayout,
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		windowListLayout.listView.setWindowActionListener(this);
	}

	private void setupGridLayout(Context context) {

		Vector<WindowThumbItem> windows = new Vector<WindowThumbItem>();
		int count = windowAdapter.getCount();
		
		// Registering here lets the adapter call update. animateOut removes the observer.
		windowAdapter.addObserver(this);

		for (int i = 0; i < count; ++i) {
			WindowItem window = (WindowItem) windowAdapter.getItem(i);
			WindowThumbItem oneWindow = new WindowThumbItem();
			// Here the app-name fallback is written back into the item's title.
			if(window.title == null || window.title.equals("")) {
				window.title = getContext().getResources().getString(com.browser.R.string.app_name);
			}
			oneWindow.setTitle(window.title);
			oneWindow.setIcon(window.icon);
			windows.add(oneWindow);
		}

		windowContainer.removeAllViews();
		MultiWindowLayout windowLayout = new MultiWindowLayout(context, windows);
		windowLayout.setId(DEFAULT_LAYOUT_ID);
		windowLayout.renderer.setWindowActionListener(this);
		windowLayout.renderer.setSelectedIndex(ModelBrowser.getInstance().getMultiWindowManager().getCurrentIndex());
		// Landscape always uses the two-window height. In portrait, up to 2 windows use the
		// two-window height and 3 or 4 use the four-window height. So with 3 windows the container
		// gets mutiwindow_height_winnum_4.
		if (ThemeManager.getInstance().isLandscape()) {
			windowContainer.addView(windowLayout, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, ThemeManager.getInstance().getDimen(com.browser.R.dimen.mutiwindow_height_winnum_2)));
		} else {
			if (count <= 2) {
				windowContainer.addView(windowLayout, new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, ThemeManager.getInstance().getDimen(com.browser.R.dimen.mutiwindow_height_winnum_2)));
			} else {
				windowContainer.addView(windowLayout, new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, ThemeManager.getInstance().getDimen(com.browser.R.dimen.mutiwindow_height_winnum_4)));
			}
		}
		currentWindowLayout=windowLayout;
	}

	/**
	 * Hides the panel. Without ModelBrowser, or when its animation mode is above 1, the frame's
	 * animation is cleared and listener.onAnimationEnd is called at once with a null animation.
	 * Otherwise the listener runs when the fade-out ends.
	 */
	public void animateOut(Animation.AnimationListener listener) {
		lastAnimationTime = System.currentTimeMillis();
		((SAnimLinearLayout) findViewById(com.browser.R.id.frame)).timeLog = null;
		windowAdapter.removeObserver(this);
		if (ModelBrowser.getInstance() == null
				|| ModelBrowser.getInstance().getAnimationMode() > 1) {
			findViewById(com.browser.R.id.frame).startAnimation(null);
			if (listener != null)
				listener.onAnimationEnd(null);
		} else {
			fadeOutAnimation.setAnimationListener(listener);
			findViewById(com.browser.R.id.frame).startAnimation(fadeOutAnimation);
		}

	}

	/**
	 * Asks the adapter to load thumbnails after every draw while the grid is shown. load must run
	 * before the first draw or measure, since both read windowAdapter.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (windowAdapter.getCount() <= MAX_SIMPLE_COUNT)
			windowAdapter.loadThumbnails(this);
	}

	/**
	 * After the manager closes the window, load rebuilds the adapter and layout from scratch. This
	 * may switch the panel between grid and list.
	 */
	@Override
	public void onWindowClosed(int index) {
		if (ModelBrowser.getInstance() != null) {
			ModelBrowser.getInstance().getMultiWindowManager().closeWindow(index);
			ModelBrowser.getInstance().sendMessage(143, Boolean.TRUE);
			load(getContext());
		}
		// The button is then shown enabled, with the normal theme drawable and color.
		newWindowButton.setEnabled(true);
		newWindowButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10235));
		newWindowButton.setTextColor(ThemeManager.getInstance().getColor(96));
	}

	/**
	 * Selecting switches the manager's current window before the dialog is dismissed. Both calls
	 * assume ModelBrowser has an instance.
	 */
	@Override
	public void onWindowSelected(int windowIndex) {
		ModelBrowser.getInstance().getMultiWindowManager().selectWindow(windowIndex);
		ModelBrowser.getInstance().dismissMultiWindowDialog();
	}

	/**
	 * Reapplies the theme drawables to the frame, container and button. It is called on each theme
	 * change and once from init.
	 */
	@Override
	public void onThemeChanged() {
		ThemeManager theme = ThemeManager.getInstance();
		findViewById(com.browser.R.id.frame)
				.setBackgroundDrawable(theme.getDrawable(10071));
		windowContainer.setBackgroundDrawable(theme.getDrawable(10077));
		newWindowButton.setBackgroundDrawable(theme.getDrawable(10235));
		newWindowButton.setTextColor(theme.getColor(96));
	}

	/**
	 * Resets the adapter's active window and dismisses the dialog. The button styling that follows
	 * uses windowCount.
	 */
	@Override
	public void onClick(View v) {
		// The count is read before the dialog is dismissed.
		int windowCount = ModelBrowser.getInstance().getMultiWindowManager()
				.getWindowCount();
		windowAdapter.resetActiveWindow();
		ModelBrowser.getInstance().dismissMultiWindowDialog();
		// At MAX_WINDOW_COUNT or more, the button is disabled and shown with the disabled drawable
		// and color. Below it, only the normal look is set.
		if (windowCount >= MultiWindowManager.MAX_WINDOW_COUNT) {
			newWindowButton.setEnabled(false);
			newWindowButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10073));
			newWindowButton.setTextColor(ThemeManager.getInstance().getColor(97));
		} else {
			newWindowButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10235));
			newWindowButton.setTextColor(ThemeManager.getInstance().getColor(96));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * In grid mode, the container height is recomputed on every measure with the same rules as
	 * setupGridLayout. A change of orientation therefore gets the matching height before
	 * measuring.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = windowAdapter.getCount();
		if (count <= MAX_SIMPLE_COUNT && currentWindowLayout!=null) {
			if (ThemeManager.getInstance().isLandscape()) {
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)currentWindowLayout.getLayoutParams();
				layoutParams.height = ThemeManager.getInstance().getDimen(com.browser.R.dimen.mutiwindow_height_winnum_2);
				currentWindowLayout.setLayoutParams(layoutParams);
			} else {
				if (count <= 2) {
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)currentWindowLayout.getLayoutParams();
					layoutParams.height = ThemeManager.getInstance().getDimen(com.browser.R.dimen.mutiwindow_height_winnum_2);
					currentWindowLayout.setLayoutParams(layoutParams);
				} else {
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)currentWindowLayout.getLayoutParams();
					layoutParams.height = ThemeManager.getInstance().getDimen(com.browser.R.dimen.mutiwindow_height_winnum_4);
					currentWindowLayout.setLayoutParams(layoutParams);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	}

	/**
	 * Rebuilds the panel from the current windows. For example, 5 windows exceed MAX_SIMPLE_COUNT
	 * and give the list layout, and 15 windows also disable the new-window button.
	 */
	public void load(Context context) {
		lastAnimationTime = System.currentTimeMillis();
		((SAnimLinearLayout) findViewById(com.browser.R.id.frame)).timeLog = null;
		windowAdapter = new AdapterMultiWindow(context);
		int count = windowAdapter.getCount();
		if (count >= MultiWindowManager.MAX_WINDOW_COUNT) {
			newWindowButton.setEnabled(false);
			newWindowButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10073));
			newWindowButton.setTextColor(ThemeManager.getInstance().getColor(97));
		} else {
			newWindowButton.setEnabled(true);
			newWindowButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10235));
			newWindowButton.setTextColor(ThemeManager.getInstance().getColor(96));
		}
		// Cleared first, so a list layout leaves onMeasure nothing to resize.
		currentWindowLayout=null;
		if (count <= MAX_SIMPLE_COUNT)
			setupGridLayout(context);
		else
			setupListLayout(context);
		// Fades in under the same animation-mode rule as animateOut. A null animation just clears
		// any running one.
		findViewById(com.browser.R.id.frame).startAnimation((ModelBrowser.getInstance() == null || ModelBrowser.getInstance()
				.getAnimationMode() > 1) ? null : fadeInAnimation);
	}

	/**
	 * Adapter observer callback for the grid. It copies fresh titles and icons into the existing
	 * thumb items and uses the app name for empty titles. It assumes the grid with
	 * DEFAULT_LAYOUT_ID exists and holds at least as many items as the adapter.
	 */
	@Override
	public void update() {
		int count = windowAdapter.getCount();
		MultiWindowLayout layout = (MultiWindowLayout) findViewById(DEFAULT_LAYOUT_ID);
		Vector<WindowThumbItem> windows = layout.getWindows();
		for (int i = 0; i < count; ++i) {
			WindowItem window = (WindowItem) windowAdapter.getItem(i);
			WindowThumbItem oneWindow = windows.elementAt(i);
			if(window.title == null || window.title.equals("")) {
				window.title = getContext().getResources().getString(com.browser.R.string.app_name);
			}
			oneWindow.setTitle(window.title);
			oneWindow.setIcon(window.icon);
		}
		layout.setWindows(windows);
	}
}
