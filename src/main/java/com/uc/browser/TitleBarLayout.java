/*
 * Relative layout for a title bar whose background drawable comes from ThemeManager and is
 * reapplied on each theme change once init has registered it.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

/**
 * Title bar above the page (title, clock, progress); its background follows the theme.
 */
public class TitleBarLayout extends RelativeLayout implements ThemeListener {
    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Applied once before registering, so the bar is themed even if no theme change ever
        // arrives.
        onThemeChanged();
        ThemeManager.getInstance().addThemeListener(this);
    }

    public void onThemeChanged() {
        setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10209));
    }
}
