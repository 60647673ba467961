package com.uc.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The items of a menu shown in a MenuPanel. The items are Android menu items, kept in the menu
 * of a PopupMenu that is never shown itself.
 */
public class BrowserMenu {
    private final Menu menu;
    private MenuPanel panel;

    public BrowserMenu(Context context) {
        menu = new PopupMenu(context, new View(context)).getMenu();
    }

    public Menu getMenu() {
        return menu;
    }

    public void clear() {
        menu.clear();
    }

    public MenuItem findItem(int id) {
        return menu.findItem(id);
    }

    public void setPanel(MenuPanel panel) {
        this.panel = panel;
    }

    /** Lets the panel show the items as they are now. */
    public void notifyChanged() {
        if (panel != null) {
            panel.refresh();
        }
    }
}
