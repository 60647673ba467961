/*
 * A single-line, centered button whose text size comes from a dimension resource and whose
 * background and text colors come from the current theme. It registers itself with ThemeManager on
 * creation, so onThemeChanged() applies the background and colors again whenever the theme
 * changes.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.browser.R;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

public class UCButton extends Button implements ThemeListener {

    public UCButton(Context context) {
        super(context);
        initView();
    }

    public UCButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public UCButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        float textSize = this.getResources().getDimension(R.dimen.dialog_button_textsize); //px
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.setSingleLine();
        // Horizontal padding is read before the background is set, because setting a background
        // drawable can replace the padding with the drawable's own; afterwards it is restored with
        // no vertical padding.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        onThemeChanged();
        
        this.setPadding(paddingLeft, 0, paddingRight, 0);
        this.setGravity(Gravity.CENTER);
        ThemeManager.getInstance().addThemeListener(this);
    }

    @Override
    public void onThemeChanged() {
        setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10226));
        int focusNorm = ThemeManager.getInstance().getColor(9);
        int normal = ThemeManager.getInstance().getColor(8);
        // The first state set matches only a pressed, enabled button in a focused window and gets
        // focusNorm; the empty set matches every other state and gets normal.
        int stateEnable[][] = new int[][] {
                new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled, android.R.attr.state_window_focused },
                new int[] { }};
        int textColor[] = new int[]{focusNorm, normal};
        this.setTextColor(new ColorStateList(stateEnable, textColor));
    }
    
}
