/*
 * Stands in for the page engine's text selection. Pages in a WebView select text with the
 * WebView's own selection, so this one is never active.
 */
package com.uc.jcore;

public class TextSelection {
    private static final TextSelection instance = new TextSelection();

    public static TextSelection getInstance() {
        return instance;
    }

    public boolean isActive() {
        return false;
    }

    public String getSelectedText() {
        return null;
    }

    public void cancel() {
    }
}
