/*
 * Adds the item ids of a built-in menu, with their groups and labels, in the array's order.
 */
package com.uc.menu;

import android.content.Context;
import android.view.Menu;

/**
 * Fills a menu with one of the built-in menus of MenuDefinitions.
 */
public class MenuLoader {

    public static void load(Context context, int menuNumber, Menu menu) {
        for (int id : MenuDefinitions.items(menuNumber)) {
            // 462851 goes to group 462848 and 65537 to group 0; with order Menu.NONE the items
            // keep the array's order.
            menu.add((id & 0xF000) != 0 ? id & ~0xFFF : 0, id, Menu.NONE, MenuDefinitions.label(id));
        }
    }

    public static void load(Context context, int menuNumber, BrowserMenu menu) {
        load(context, menuNumber, menu.getMenu());
        // Lets an attached panel pick up the new items.
        menu.notifyChanged();
    }
}
