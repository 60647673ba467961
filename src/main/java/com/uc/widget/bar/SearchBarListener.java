/*
 * SearchBarRenderer calls one of these when a press is lifted over the same part it went down on.
 */
package com.uc.widget.bar;

/**
 * Taps on the main page search bar: the address box or the search button.
 */
public interface SearchBarListener {
    void onAddressClicked();

    void onSearchClicked();
}
