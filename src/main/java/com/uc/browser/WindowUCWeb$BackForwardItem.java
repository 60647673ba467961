/*
 * Holds only the stop's type; WindowUCWeb compares types to merge repeated stops.
 */
package com.uc.browser;

/**
 * One stop in a window's own history: the main page (0) or the page view (1).
 */
class WindowUCWeb$BackForwardItem {
    int itemType;

    WindowUCWeb$BackForwardItem(int itemType) {
        this.itemType = itemType;
    }
}
