/*
 * Floating pair of page-up and page-down buttons whose container is pinned to the parent's left or
 * right edge according to an int state. Each button carries a click and a long-click message
 * number. State starts at 2, the right side, and toggleState flips it. Making the view visible
 * aligns the container from the current state, or hides the view when the state names no side.
 * Button backgrounds follow the theme.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.browser.R;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

public class ViewPageUpDownButton extends RelativeLayout implements ThemeListener {

    LinearLayout container;
    LongClickableButton pageUpButton;
    LongClickableButton pageDownButton;

    int state;

    public ViewPageUpDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ViewPageUpDownButton(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.page_up_down_button, this, true);
        container = (LinearLayout)findViewById(R.id.container);
        pageUpButton = (LongClickableButton)findViewById(R.id.page_up);
        pageUpButton.clickMessage = 55;
        pageUpButton.longClickMessage = 77;
        pageDownButton = (LongClickableButton)findViewById(R.id.page_down);
        pageDownButton.clickMessage = 56;
        pageDownButton.longClickMessage = 78;

        state = 2;
        pageUpButton.setFocusable(false);
        pageDownButton.setFocusable(false);
        // Sets the initial backgrounds once, before registering for later theme changes.
        onThemeChanged();
        ThemeManager.getInstance().addThemeListener(this);
    }

    public void toggleState() {                 //切换状态
        // 0 becomes 2 and anything else is negated, so 2 goes to -2 and back to 2. Only 1 (left)
        // and 2 (right) align, so a negative state makes a VISIBLE request hide the view.
        if (state == 0) {
            state = 2;
        } else {
            state = -state;
        }
    }

    public boolean alignContainer(int state) {         //接受或调用函数时参数是标识一个状态
        LayoutParams lp = (LayoutParams)container.getLayoutParams();
        switch(state) {
            case 1:
                // addRule with 0 clears the opposite edge rule; if both stayed, the container
                // would be stretched between both edges.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                // Any other state leaves the layout params untouched and reports false.
                return false;
        }
        container.setLayoutParams(lp);
        return true;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onThemeChanged() {
        pageUpButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10240));
        pageDownButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10239));
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // A VISIBLE request with no matching side is turned into INVISIBLE; that nested call
            // skips this branch and goes straight to super.
            if (!alignContainer(state)) {
                //button不可见时，将自己设置成不可见，不存在visibility=1的情况
                setVisibility(INVISIBLE);
                return;
            }
        }
        super.setVisibility(visibility);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void setState(int state) {
        // A new state takes effect only at the next setVisibility(VISIBLE).
        this.state = state;
    }

}
