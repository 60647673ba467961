/*
 * Holds a window's title; with a null title the switchers draw no text for it.
 */
package com.uc.ui.window;

/**
 * One window in the switcher's title list.
 */
public class WindowTitleItem {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
