/*
 * Replaces the platform context menu with one shared BrowserMenu shown in a MenuPanel.
 * registerForContextMenu installs long-click listeners instead of the platform hook, and every
 * trigger ends in showContextMenu. That method clears and refills the menu through the subclass's
 * onCreateContextMenu. A picked item closes the panel and is passed to onContextItemSelected.
 */
package com.uc.browser;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.uc.menu.BrowserMenu;
import com.uc.menu.MenuItemListener;
import com.uc.menu.MenuPanel;

/**
 * Base of the browser's activities. Context menus open in the browser's own popup instead of the
 * platform one: views registered for a context menu open it on a long click, and
 * openContextMenu opens it at once. The activity fills it in onCreateContextMenu and gets the
 * picked item in onContextItemSelected, as with the platform menu.
 */
public class ActivityWithUCMenu extends Activity implements AdapterView.OnItemLongClickListener,
        View.OnLongClickListener, MenuItemListener {

    MenuPanel contextMenuPopup;
    private BrowserMenu contextMenu;

    @Override
    public void registerForContextMenu(View view) {
        // Lists and grids report long presses per row, so they get an item long-click listener and
        // their menu info carries the row; other views get a plain long-click listener.
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemLongClickListener(this);
        } else {
            view.setOnLongClickListener(this);
        }
    }

    @Override
    public void unregisterForContextMenu(View view) {
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemLongClickListener(null);
        } else {
            view.setOnLongClickListener(null);
        }
    }

    @Override
    public void openContextMenu(View view) {
        // Unlike a long click, no item info is passed here, so menuInfo is null in
        // onCreateContextMenu.
        showContextMenu(view, null);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // As with the platform menu, the menu is built for the list rather than the row view; the
        // row's view, position and id travel in AdapterContextMenuInfo.
        return showContextMenu(parent, new AdapterView.AdapterContextMenuInfo(view, position, id));
    }

    public boolean onLongClick(View v) {
        return showContextMenu(v, null);
    }

    /**
     * The popup is built once and refilled for every view. Nothing shows when the activity adds
     * no visible item.
     */
    private boolean showContextMenu(View view, ContextMenu.ContextMenuInfo info) {
        if (contextMenuPopup == null) {
            contextMenu = new BrowserMenu(this);
            contextMenuPopup = new MenuPanel(this);
            contextMenuPopup.init();
            contextMenuPopup.setMenu(contextMenu);
            contextMenu.setPanel(contextMenuPopup);
            contextMenuPopup.setMenuItemListener(this);
        }
        contextMenu.clear();
        ContextMenu menu = contextMenu.getMenu();
        onCreateContextMenu(menu, view, info);
        if (!menu.hasVisibleItems()) {
            // Returning false also tells a long-click caller that the press was not consumed.
            return false;
        }
        contextMenu.notifyChanged();
        contextMenuPopup.show();
        return true;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        // The panel is dismissed first, so the picked action runs with the panel already closed.
        contextMenuPopup.dismiss();
        return onContextItemSelected(item);
    }
}
