/*
 * Checked text view whose colour is read from ThemeManager once, in the constructor; a later theme
 * change does not recolour it.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.uc.theme.ThemeManager;

/**
 * Text of a dialog's content in the theme's dialog text colour. It is a CheckedTextView, so a row
 * of a choice list shows its mark.
 */
public class UCTextView extends CheckedTextView {
    public UCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ThemeManager.getInstance().getColor(78));
    }
}
