/*
 * Stands in for the page engine's text selection. In select mode the page view selects text with
 * the WebView's own selection, and its page reports the selected text here.
 */
package com.uc.jcore;

/**
 * One shared selection state: start marks it active and drops the previous text, cancel only
 * clears the flag, and setSelectedText stores text whether or not a selection is active.
 */
public class TextSelection {
    private static final TextSelection instance = new TextSelection();
    private boolean active;
    private String text;

    public static TextSelection getInstance() {
        return instance;
    }

    public void start() {
        active = true;
        text = null;
    }

    public boolean isActive() {
        return active;
    }

    public void setSelectedText(String text) {
        this.text = text;
    }

    /** The text selected last; it stays readable after the selection ends. */
    public String getSelectedText() {
        return text;
    }

    public void cancel() {
        active = false;
    }
}
