/*
 * Holds menu items in the Menu of a PopupMenu that is never shown and hands them out through a
 * dynamic ContextMenu proxy, so context-menu code can add to them. After items change,
 * notifyChanged lets the attached MenuPanel list them again; with no panel set it does nothing.
 */
package com.uc.menu;

import android.content.Context;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The items of a menu shown in a MenuPanel. The items are Android menu items, kept in the menu of
 * a PopupMenu that is never shown itself; getMenu() offers them as a ContextMenu (header calls are
 * ignored), so context-menu code can fill it.
 */
public class BrowserMenu {
    private final Menu items;
    private final ContextMenu menu;
    private MenuPanel panel;

    public BrowserMenu(Context context) {
        items = new PopupMenu(context, new View(context)).getMenu();
        menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[] { ContextMenu.class }, (proxy, method, args) -> {
                    // Methods ContextMenu itself declares, the header ones, do nothing: they
                    // return the proxy for chaining, or null. Everything else, Object methods
                    // included, goes to items.
                    if (method.getDeclaringClass() == ContextMenu.class) {
                        return method.getReturnType() == ContextMenu.class ? proxy : null;
                    }
                    try {
                        return method.invoke(items, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the exception so callers see what the Menu call threw.
                        throw e.getCause();
                    }
                });
    }

    public ContextMenu getMenu() {
        return menu;
    }

    public void clear() {
        items.clear();
    }

    public MenuItem findItem(int id) {
        return items.findItem(id);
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
