/*
 * Callback for the tabbed menu opening, closing or asking to hide.
 */
package com.uc.menu;

/**
 * Told when the tabbed menu opens or closes, or asks to be hidden.
 */
public interface MenuLayoutListener {
    void onMenuShown();

    void onMenuHidden();

    void onHideRequested();
}
