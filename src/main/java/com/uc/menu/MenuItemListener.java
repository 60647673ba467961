/*
 * Callback a MenuPanel calls with the item chosen.
 */
package com.uc.menu;

import android.view.MenuItem;

/**
 * Told which item of a menu panel was chosen.
 */
public interface MenuItemListener {
    boolean onMenuItemSelected(MenuItem item);
}
