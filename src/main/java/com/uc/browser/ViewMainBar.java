/*
 * Builds the five-button bottom control bar and keeps the current window's state in static fields
 * shared by every instance. Each bar registers itself in a static list in its constructor. The
 * static setters change one flag and call refreshAll, which rereads the window count from
 * ModelBrowser and redraws every registered bar through refreshBar. Clicks come back through
 * onBarItemClick, which maps button ids to browser calls and messages.
 */
package com.uc.browser;

import android.content.Context;
import android.view.KeyEvent;

import com.browser.R;
import com.uc.theme.ThemeManager;
import com.uc.widget.BarItem;
import com.uc.widget.BarItemListener;
import com.uc.widget.ControlBarButton;
import com.uc.widget.controls.WindowCountButton;

import java.util.ArrayList;

/**
 * The browser's bottom bar: back (stop while loading), forward, menu, windows and home. The state
 * of the current window is the same for every bar, so it is kept once and set through the static
 * methods; each bar shows it on its next refresh.
 */
public class ViewMainBar extends BarLayout implements BarItemListener {

    /**
     * Each bar adds itself here in its constructor and is refreshed by refreshAll.
     */
    private static final ArrayList<ViewMainBar> bars = new ArrayList<ViewMainBar>();
    private static boolean homeEnabled;
    private static boolean forwardEnabled;
    private static boolean loading;
    /**
     * Starts at 1 and keeps its last value while the browser or its window manager is unavailable.
     */
    private static int windowCount = 1;

    ControlBarButton btnBack;
    ControlBarButton btnForward;
    ControlBarButton btnMenu;
    WindowCountButton btnWindow;
    ControlBarButton btnHome;

    public ViewMainBar(Context context) {
        super(context, null);
        ThemeManager tm = ThemeManager.getInstance();
        // Item size comes from theme dimensions and is set before any button is added.
        itemLayout.setItemSize(tm.getDimen(R.dimen.controlbar_item_width_5), tm.getDimen(R.dimen.controlbar_height));
        itemLayout.setLayoutType((byte) 2);

        // The first constructor argument matches the ids tested in onBarItemClick, so changing one
        // needs changing the other.
        btnBack = addButton(new ControlBarButton(10043, 0, 0), getResources().getString(R.string.controlbar_back));
        btnForward = addButton(new ControlBarButton(10045, 0, 0), getResources().getString(R.string.controlbar_forward));
        btnMenu = addButton(new ControlBarButton(10051, 0, 0), getResources().getString(R.string.controlbar_menu));
        // addButton returns its argument, so the cast back to WindowCountButton always holds here.
        btnWindow = (WindowCountButton) addButton(new WindowCountButton(10053, 0, 0),
                getResources().getString(R.string.controlbar_window));
        btnWindow.setNumMarginLeft(tm.getDimen(R.dimen.controlbar_winnum_margin_left));
        btnWindow.setNumMarginTop(tm.getDimen(R.dimen.controlbar_winnum_margin_top));
        btnWindow.setNumTextSize(tm.getDimen(R.dimen.controlbar_winnum_text_size));
        btnHome = addButton(new ControlBarButton(10050, 0, 0), getResources().getString(R.string.controlbar_home));
        // Called once, after all five buttons are added, so the layout places them together.
        layoutItems();
        setItemListener(this);
        // Registering before refreshBar means later static changes reach this bar, while
        // refreshBar applies the current static state at once.
        bars.add(this);
        refreshBar();
    }

    ControlBarButton addButton(ControlBarButton button, String text) {
        ThemeManager tm = ThemeManager.getInstance();
        button.setIcons(tm.getDimen(R.dimen.controlbar_button_image_width),
                tm.getDimen(R.dimen.controlbar_button_image_height));
        button.setTextSize(tm.getDimen(R.dimen.controlbar_text_size));
        button.setText(text);
        // Top padding comes from the theme; bottom padding is a fixed 4.
        button.setPadding(0, tm.getDimen(R.dimen.controlbar_item_paddingTop), 0, 4);
        addItem(button);
        return button;
    }

    static void setHomeEnabled(boolean isHome) {
        // The argument is inverted: passing true disables the home button, and passing false
        // enables it.
        homeEnabled = !isHome;
        refreshAll();
    }

    static void setForwardEnabled(boolean enabled) {
        forwardEnabled = enabled;
        refreshAll();
    }

    static void setLoading(boolean isLoading) {
        loading = isLoading;
        refreshAll();
    }

    static void updateWindowCount() {
        ModelBrowser browser = ModelBrowser.getInstance();
        if (browser != null && browser.getMultiWindowManager() != null) {
            // Read before the bars redraw, so the window button shows the new count.
            windowCount = browser.getMultiWindowManager().getWindowCount();
        }
    }

    static void refreshAll() {
        // Every static setter ends here, so the count is reread on every state change, not only
        // when windows open or close.
        updateWindowCount();
        for (ViewMainBar bar : bars) {
            bar.refreshBar();
        }
    }

    /**
     * Reapplies every icon and colour from the theme as well as the static state, so it serves
     * both state changes and theme changes.
     */
    void refreshBar() {
        ThemeManager tm = ThemeManager.getInstance();
        setBarBackground(tm.getDrawable(10253));
        // Back shows a different drawable while loading, matching the back-or-stop action of its
        // click.
        btnBack.setIcon(tm.getDrawable(loading ? 10052 : 10042));
        btnForward.setIcon(tm.getDrawable(10045));
        btnForward.setItemEnabled(forwardEnabled);
        btnMenu.setIcon(tm.getDrawable(10051));
        btnWindow.setIcon(tm.getDrawable(10053));
        btnWindow.setNumTextColor(tm.getColor(12));
        btnWindow.setWindowCount(windowCount);
        btnHome.setIcon(tm.getDrawable(10050));
        btnHome.setItemEnabled(homeEnabled);
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * BarLayout may call this before the buttons exist.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // btnBack is the first button assigned, so null means construction has not reached the
        // buttons yet.
        if (btnBack != null) {
            refreshBar();
        }
    }

    public void onBarItemClick(BarItem item, int id) {
        ModelBrowser browser = ModelBrowser.getInstance();
        // ModelBrowser is used without a null check, so clicks assume the browser exists; ids not
        // listed are ignored.
        switch (id) {
            case 10043:
                browser.handleBackOrStop();
                break;
            case 10045:
                browser.goBackOrForward(1);
                break;
            case 10051:
                browser.showMenuDialog(false);
                break;
            case 10053:
                browser.sendMessageToHandler(14);
                break;
            case 10050:
                browser.sendMessageToHandler(10);
                break;
            default:
                break;
        }
    }

    /**
     * The menu key does what the menu button does.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumed, so the menu key is not handled again further up; other keys go to BarLayout.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            ModelBrowser.getInstance().showMenuDialog(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
