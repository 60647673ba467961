/*
 * Spinner filled from a string list through the platform's simple spinner layouts, with its
 * selection read and set by index.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Spinner over a list of strings, addressed by index.
 */
public class UCSpinner extends Spinner {
    public UCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
        // Dropdown rows use the platform dropdown layout, while the closed spinner uses the simple
        // item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public int getSelectedIndex() {
        // Returns -1 (AdapterView.INVALID_POSITION) when nothing is selected, for example with an
        // empty list.
        return getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        setSelection(index);
    }
}
