/*
 * Callback that a MenuPanel's dismissal is passed on to.
 */
package com.uc.menu;

/**
 * Told when a MenuPanel closes, however it was closed.
 */
public interface MenuDismissListener {
    void onDismiss();
}
