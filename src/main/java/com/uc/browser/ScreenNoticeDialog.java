/*
 * Builds a single TextView that fills the window and closes the dialog on the first finger lift
 * anywhere on it.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.browser.R;

/**
 * Full-screen notice laid over the main page on first use; any touch closes it.
 */
public class ScreenNoticeDialog extends Dialog {
    public ScreenNoticeDialog(Context context) {
        super(context, R.style.Transparent2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView notice = new TextView(context);
        notice.setText(R.string.screen_notice);
        notice.setTextColor(Color.WHITE);
        // ARGB with alpha 0xB0, about 69% opaque black, so the page stays faintly visible
        // underneath.
        notice.setBackgroundColor(0xB0000000);
        notice.setGravity(Gravity.CENTER);
        // Converts 20 dp to pixels; at density 2 that gives 40 px on every side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        notice.setPadding(padding, padding, padding, padding);
        setContentView(notice, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Also closes the dialog for touches outside its window.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dialog closes on the up event rather than the down, and returning true marks every
        // event as handled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
