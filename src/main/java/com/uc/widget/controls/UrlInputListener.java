/*
 * Callback set for the address bar; the implementer gets each user action as a separate call, and
 * only onUrlEntered carries the typed text.
 */
package com.uc.widget.controls;

/**
 * Events of the address input bar.
 */
public interface UrlInputListener {
    /** The search button was tapped. */
    void onSearchClicked();

    /** The shortcut button was tapped. */
    void onShortcutClicked();

    /** The input was shown and can take text. */
    void onInputStarted();

    void onCancel();

    /** The user asked to open what was typed. */
    void onUrlEntered(String url);
}
