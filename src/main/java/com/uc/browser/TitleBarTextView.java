/*
 * Text view styled from ThemeManager once, in its constructor.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.uc.theme.ThemeManager;

/**
 * Title text at the top of a screen, in the theme's title bar colours.
 */
public class TitleBarTextView extends TextView {
    public TitleBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeChanged();
    }

    /**
     * Not registered with ThemeManager here, so the colours change only when a caller invokes this
     * after a theme switch.
     */
    public void onThemeChanged() {
        ThemeManager theme = ThemeManager.getInstance();
        setBackgroundDrawable(theme.getDrawable(10209));
        setTextColor(theme.getColor(12));
    }
}
