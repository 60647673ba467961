/*
 * EditText base that takes its text and highlight colours from ThemeManager when it is built.
 */
package com.uc.browser;

import android.content.Context;
import android.widget.EditText;

import com.uc.theme.ThemeManager;

/**
 * EditText whose look is set in applyStyle, which subclasses replace; it runs from the constructor.
 */
public class UCEditText extends EditText {
    /** Length limit of the text; 0 while none is set. */
    protected int maxLength;

    public UCEditText(Context context) {
        super(context);
        // Runs during construction, so an override executes before the subclass's own field
        // initialisers and constructor body; any subclass field it reads still holds its default
        // value.
        applyStyle();
    }

    protected void applyStyle() {
        ThemeManager theme = ThemeManager.getInstance();
        setTextColor(theme.getColor(78));
        setHighlightColor(theme.getColor(0));
    }

    /**
     * A single-line box scrolls sideways and shows no scroll bar; a multi-line box scrolls
     * vertically with a scroll bar.
     */
    public void setSingleLineStyle(boolean singleLine) {
        // This does not switch the box to single-line input; it only sets the scroll bar and
        // fading edge flags.
        setVerticalScrollBarEnabled(!singleLine);
        setHorizontalFadingEdgeEnabled(singleLine);
        setVerticalFadingEdgeEnabled(!singleLine);
    }
}
