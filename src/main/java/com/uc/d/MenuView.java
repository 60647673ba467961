/*
 * Keeps three parallel lists by tab index: the tabs, their entries and their slot tables. layout
 * recomputes bounds from the size, the static metrics and the selected tab, and draw and
 * handleTouch both call it first, so painting and hit-testing always use the current selection.
 * Touch runs down, move, up: down marks a tab or enabled entry as pressed, moving off it drops the
 * press, and up clicks whatever is still pressed. Keys move a separate focus mark. clear, close
 * and reset drop both marks. Redraws are asked for through the invalidate listener.
 */
package com.uc.d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.uc.menu.MenuItemListener;
import com.uc.menu.MenuLayoutListener;
import com.uc.theme.ThemeManager;
import com.uc.ui.InvalidateListener;
import com.uc.widget.BarItemListener;

import java.util.ArrayList;

/**
 * Draws and runs the tabbed menu: a row of tabs over a grid of the selected tab's entries (two
 * rows; 4 columns in portrait, 6 in landscape), aligned to the bottom of the given size. Taps on a
 * tab or an enabled entry are reported to the bar listener with its id; the listener selects tabs.
 */
public class MenuView {
    private static final int ROWS = 2;
    /**
     * Static, so every menu shares the orientation and these metrics. Orientation 0 uses index 0
     * of the margin arrays and 4 columns; any other value uses index 1 and 6 columns.
     */
    private static int orientation;
    private static int tabHeight, itemHeight, textIconPadding, itemPaddingH, itemPaddingV;

    private final ArrayList<MenuItem> tabs = new ArrayList<MenuItem>();
    private final ArrayList<ArrayList<MenuItem>> tabItems = new ArrayList<ArrayList<MenuItem>>();
    /**
     * A table may be null or short; layout then falls back to the entry's own index as its slot.
     */
    private final ArrayList<int[][]> tables = new ArrayList<int[][]>();
    private int[] marginsH = { 0, 0 }, marginsV = { 0, 0 };
    private Drawable[] tabIcons = new Drawable[3];
    private Drawable separator;
    private int iconWidth, iconHeight, width, height;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG), tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An index into tabs, not a tab id.
     */
    private int selected;
    /**
     * pressed can be a tab or an entry and follows touch; focused is only an entry of the selected
     * tab and follows keys.
     */
    private MenuItem pressed, focused;
    private BarItemListener barListener;
    private MenuItemListener itemListener;
    private InvalidateListener invalidateListener;
    private MenuLayoutListener menuListener;

    public MenuView() {
        itemPaint.setTextAlign(Paint.Align.CENTER);
        tagPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static void setOrientation(int o) {
        orientation = o;
    }

    public static void setTabHeight(int h) {
        tabHeight = h;
    }

    public static void setItemHeight(int h) {
        itemHeight = h;
    }

    public static void setTextIconPadding(int p) {
        textIconPadding = p;
    }

    public static void setItemPaddingHorizontal(int p) {
        itemPaddingH = p;
    }

    public static void setItemPaddingVertical(int p) {
        itemPaddingV = p;
    }

    /** Side and top/bottom margins of the entry grid, each indexed by orientation. */
    public void setMargins(int[] horizontal, int[] vertical) {
        marginsH = horizontal;
        marginsV = vertical;
    }

    /** Tab backgrounds: normal, selected, pressed (null draws nothing). */
    public void setTabIcons(Drawable[] icons) {
        tabIcons = icons;
    }

    public void setItemTextSize(int size) {
        itemPaint.setTextSize(size);
    }

    public void setTagTextSize(int size) {
        tagPaint.setTextSize(size);
    }

    public void setSeparator(Drawable separator) {
        this.separator = separator;
    }

    public void setIconWidth(int w) {
        iconWidth = w;
    }

    public void setIconHeight(int h) {
        iconHeight = h;
    }

    public void setInvalidateListener(InvalidateListener listener) {
        invalidateListener = listener;
    }

    public void setBarListener(BarItemListener listener) {
        barListener = listener;
    }

    public void setItemListener(MenuItemListener listener) {
        itemListener = listener;
    }

    public void setMenuLayoutListener(MenuLayoutListener listener) {
        menuListener = listener;
    }

    /** table[orientation][i] is the grid slot of entry i (row * columns + column). */
    public void addTab(MenuItem tab, ArrayList<MenuItem> items, int[][] table) {
        // Owners are set so that MenuItem.draw can call back into drawItem.
        tab.owner = this;
        for (MenuItem item : items) {
            item.owner = this;
        }
        tabs.add(tab);
        tabItems.add(items);
        tables.add(table);
    }

    /** Selects the tab with this id. */
    public void selectTab(int id) {
        // The loop does not stop at the first match, so if several tabs share an id the last one
        // is selected; an unknown id changes nothing. Bounds are refreshed by the next draw or
        // touch, which both lay out again.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                selected = i;
                focused = null;
                invalidate();
            }
        }
    }

    /** The id of the selected tab. */
    public int getSelectedTab() {
        return tabs.isEmpty() ? 0 : tabs.get(selected).getId();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        layout();
    }

    public int getWidth() {
        return width;
    }

    public int getMenuHeight() {
        // Example: a tab height of 60, item height 100 and margin 10 give 60 + 2*100 + 2*10 = 280.
        return tabHeight + ROWS * itemHeight + 2 * marginsV[orientation == 0 ? 0 : 1];
    }

    public void open() {
        invalidate();
        if (menuListener != null) {
            menuListener.onMenuShown();
        }
    }

    public void close() {
        clear();
        if (menuListener != null) {
            menuListener.onMenuHidden();
        }
    }

    /** Drops the pressed and focused marks. */
    public void clear() {
        setPressed(null);
        focused = null;
        invalidate();
    }

    /** Back to the first tab with no marks. */
    public void reset() {
        selected = 0;
        clear();
    }

    public void refreshIcons() {
        invalidate();
    }

    public void refreshLayout() {
        layout();
        invalidate();
    }

    private void invalidate() {
        if (invalidateListener != null) {
            invalidateListener.onInvalidate();
        }
    }

    private int columns() {
        return orientation == 0 ? 4 : 6;
    }

    /** Gives every tab and the selected tab's entries their bounds. */
    private void layout() {
        int o = orientation == 0 ? 0 : 1;
        // The menu sits at the bottom: with height 800 and a menu height of 280, it starts at y
        // 520.
        int top = height - getMenuHeight();
        int n = tabs.size();
        for (int i = 0; i < n; i++) {
            // Widths come from i*width/n, so rounding never leaves gaps: width 480 and 3 tabs give
            // edges 0, 160, 320 and 480.
            tabs.get(i).setBounds(i * width / n, top, (i + 1) * width / n, top + tabHeight);
        }
        // Checked after the tab loop, since selected would otherwise index an empty list.
        if (n == 0) {
            return;
        }
        int left = marginsH[o];
        // Example: width 480, no margin and 4 columns give cells 120 wide.
        int cell = (width - 2 * left) / columns();
        int gridTop = top + tabHeight + marginsV[o];
        ArrayList<MenuItem> items = tabItems.get(selected);
        int[][] table = tables.get(selected);
        for (int i = 0; i < items.size(); i++) {
            // Uses the slot from this orientation's table when it has one for entry i; otherwise
            // the slot is i itself.
            int slot = table != null && o < table.length && i < table[o].length ? table[o][i] : i;
            // Slot 5 with 4 columns lands in column 1, row 1: x is left + 120 and y is gridTop +
            // itemHeight.
            int x = left + (slot % columns()) * cell;
            int y = gridTop + (slot / columns()) * itemHeight;
            // Slots past the two rows (8 or more with 4 columns) are moved to -10000, off the
            // canvas, so they are neither seen nor hit by touches.
            if (slot >= ROWS * columns()) {
                x = y = -10000;
            }
            items.get(i).setBounds(x, y, x + cell, y + itemHeight);
        }
    }

    public void draw(Canvas canvas) {
        if (tabs.isEmpty()) {
            return;
        }
        // Laid out again every frame, so bounds follow changes to size, orientation and selected
        // tab made since the last layout.
        layout();
        ThemeManager tm = ThemeManager.getInstance();
        int top = height - getMenuHeight();
        Paint bg = new Paint();
        bg.setColor(tm.getColor(47));
        canvas.drawRect(0, top, width, height, bg);
        int textColor = tm.getColor(78);
        tagPaint.setColor(textColor);
        itemPaint.setColor(textColor);
        for (int i = 0; i < tabs.size(); i++) {
            MenuItem tab = tabs.get(i);
            Rect b = tab.getBounds();
            // Pressed wins over selected: background 2 when pressed, 1 when selected, 0 otherwise.
            Drawable back = tab == pressed ? tabIcons[2] : i == selected ? tabIcons[1] : tabIcons[0];
            drawIn(canvas, back, b);
            Drawable[] icons = tab.icons;
            int textX = b.centerX();
            if (icons != null) {
                // Icon 1 for the selected tab when the tab has one, else icon 0.
                Drawable icon = icons[i == selected && icons.length > 1 ? 1 : 0];
                // The icon is a square of side s, no taller than the tab minus its vertical
                // padding. The label's centre then moves right by s/2 to clear it.
                int s = Math.min(iconHeight, b.height() - 2 * itemPaddingV);
                int x = b.left + itemPaddingH;
                if (icon != null && s > 0) {
                    drawIn(canvas, icon, new Rect(x, b.centerY() - s / 2, x + s, b.centerY() + s / 2));
                    textX += s / 2;
                }
                // The border strip, 2 pixels high along the tab's bottom, is drawn only under
                // unselected tabs.
                if (i != selected && icons.length > 2 && icons[2] != null) {
                    drawIn(canvas, icons[2], new Rect(b.left, b.bottom - 2, b.right, b.bottom));
                }
            }
            if (tab.text != null) {
                // The baseline at centreY minus half of ascent plus descent centres the text
                // vertically; ascent is negative.
                canvas.drawText(tab.text, textX, b.centerY() - (tagPaint.ascent() + tagPaint.descent()) / 2, tagPaint);
            }
        }
        ArrayList<MenuItem> items = tabItems.get(selected);
        // Each entry calls back into drawItem through its owner.
        for (MenuItem item : items) {
            item.draw(canvas);
        }
        if (separator != null) {
            int gridTop = top + tabHeight + marginsV[orientation == 0 ? 0 : 1];
            for (int r = 1; r < ROWS; r++) {
                int y = gridTop + r * itemHeight;
                // One line is drawn between each pair of rows.
                drawIn(canvas, separator, new Rect(marginsH[0], y, width - marginsH[0], y + 1));
            }
        }
    }

    /** Draws one entry: its background mark, icon, and label under it; disabled entries are faded. */
    void drawItem(Canvas canvas, MenuItem item) {
        Rect b = item.getBounds();
        if (item == pressed) {
            drawIn(canvas, tabIcons[2], b);
        } else if (item == focused) {
            drawIn(canvas, tabIcons[1], b);
        }
        // Disabled entries are drawn at alpha 90 out of 255.
        int alpha = item.isItemEnabled() ? 255 : 90;
        int y = b.top + itemPaddingV;
        if (item.icon != null) {
            item.icon.setAlpha(alpha);
            drawIn(canvas, item.icon, new Rect(b.centerX() - iconWidth / 2, y, b.centerX() + iconWidth / 2, y + iconHeight));
            // Alpha is put back to opaque so the drawable is unchanged for any other use.
            item.icon.setAlpha(255);
        }
        if (item.text != null) {
            itemPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(b);
            // ascent is negative, so subtracting it puts the top of the label textIconPadding
            // below the icon. The clip keeps long labels inside the cell.
            canvas.drawText(item.text, b.centerX(), y + iconHeight + textIconPadding - itemPaint.ascent(), itemPaint);
            canvas.restore();
        }
    }

    private static void drawIn(Canvas canvas, Drawable d, Rect r) {
        if (d != null) {
            d.setBounds(r);
            d.draw(canvas);
        }
    }

    private MenuItem hit(int x, int y) {
        // Tabs are tested before entries. Disabled entries are not hits, so a tap on one presses
        // nothing.
        for (MenuItem tab : tabs) {
            if (tab.getBounds().contains(x, y)) {
                return tab;
            }
        }
        for (MenuItem item : tabItems.get(selected)) {
            if (item.isItemEnabled() && item.getBounds().contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    private void setPressed(MenuItem item) {
        // Only one item carries the pressed state at a time.
        if (pressed != null) {
            pressed.setPressed(false);
        }
        pressed = item;
        if (item != null) {
            item.setPressed(true);
        }
    }

    /** action 0 down, 1 up, 2 move. Touches outside the menu are not taken. */
    public boolean handleTouch(byte action, int x, int y) {
        if (tabs.isEmpty()) {
            return false;
        }
        layout();
        // action is compared with MotionEvent's codes, where down is 0, up 1 and move 2.
        if (action == MotionEvent.ACTION_DOWN) {
            // A down above the menu's top returns false so the caller can handle it. A down inside
            // the menu on no item still consumes the touch.
            if (y < height - getMenuHeight()) {
                return false;
            }
            setPressed(hit(x, y));
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Sliding off the pressed item cancels it, and sliding back does not press it again.
            if (pressed != null && !pressed.getBounds().contains(x, y)) {
                setPressed(null);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // The press is cleared before the click, so the listener sees no pressed item.
            MenuItem item = pressed;
            setPressed(null);
            if (item != null) {
                click(item);
            }
        }
        // Any other action, such as cancel, is still consumed and redraws.
        invalidate();
        return true;
    }

    private void click(MenuItem item) {
        if (barListener != null) {
            barListener.onBarItemClick(item, item.getId());
        }
    }

    /** Arrows move a focus mark over the entries, centre/enter clicks it, back asks to hide. */
    public boolean dispatchKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || tabs.isEmpty()) {
            return false;
        }
        ArrayList<MenuItem> items = tabItems.get(selected);
        // -1 means nothing is focused yet.
        int i = focused == null ? -1 : items.indexOf(focused);
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left from no focus, or from the first entry, wraps to the last.
            i = i <= 0 ? items.size() - 1 : i - 1;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Right from no focus gives 0, and from the last entry it wraps to 0.
            i = (i + 1) % items.size();
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            // Up and down move a whole row. With 4 columns, from 5 up gives 1 and down gives the
            // smaller of the last index and 9; from no focus both give 0.
            i = i < 0 ? 0 : Math.max(0, i - columns());
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            i = i < 0 ? 0 : Math.min(items.size() - 1, i + columns());
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // Only an enabled focused entry is clicked; otherwise false lets the key go elsewhere.
            if (focused != null && focused.isItemEnabled()) {
                click(focused);
                return true;
            }
            return false;
        case KeyEvent.KEYCODE_BACK:
            if (menuListener != null) {
                // Back is always consumed, even with no layout listener.
                menuListener.onHideRequested();
            }
            return true;
        default:
            return false;
        }
        focused = items.isEmpty() ? null : items.get(i);
        invalidate();
        return true;
    }
}
