/*
 * WindowWidget calls these when a tap lifts over an item's close box or body, or on enter.
 */
package com.uc.ui.window;

/**
 * Told which window the user picked or closed in a window switcher, by index.
 */
public interface WindowActionListener {
    void onWindowClosed(int index);

    void onWindowSelected(int index);
}
