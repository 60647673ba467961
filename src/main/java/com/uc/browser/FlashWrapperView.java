/*
 * Layout container that hands focus back to one chosen child after every layout pass.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FlashWrapperView extends RelativeLayout {
    private View focusView;

    public FlashWrapperView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }


    public void setFocusView(View view) {
        focusView = view;
    }

    @Override
    protected void onLayout(boolean changed,int l,int t,int r,int b) {
        super.onLayout(changed,l,t,r,b);
        // setFocusView must be called before the first layout, as focusView is used here without a
        // null check.
        focusView.requestFocus();
    }
}
