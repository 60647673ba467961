/*
 * Callback interface with one method, fired by TabContainer.setCurrentTab after each successful
 * tab switch.
 */
package com.uc.browser;

/**
 * Told when a TabContainer shows another tab: its index and the type it was added with.
 */
public interface TabContainer$onTabChangedListener {
    void onTabStateChanged(int index, int type);
}
