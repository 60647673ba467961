package com.uc.menu;

import android.content.Context;
import android.view.Menu;

/**
 * Fills a menu with one of the built-in menus of MenuDefinitions.
 */
public class MenuLoader {

    public static void load(Context context, int menuNumber, Menu menu) {
        int[][] groups = MenuDefinitions.get(menuNumber);
        for (int g = 0; g < groups.length; g++) {
            int base = (menuNumber << 16) | (g << 12);
            for (int k = 0; k < groups[g].length; k++) {
                menu.add(g == 0 ? 0 : base, base + k + 1, Menu.NONE, groups[g][k]);
            }
        }
    }

    public static void load(Context context, int menuNumber, BrowserMenu menu) {
        load(context, menuNumber, menu.getMenu());
        menu.notifyChanged();
    }
}
