/*
 * Shows a warning as centred text on a fixed background drawable; setMessage replaces the text.
 */
package com.uc.browser;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Security warning shown over a page.
 */
public class WebViewSafePopup extends TextView {

    public WebViewSafePopup(Context context) {
        super(context);
        setBackgroundResource(com.browser.R.drawable.webview_safe_popup);
        setGravity(Gravity.CENTER);
    }

    public void setMessage(String message) {
        setText(message);
    }
}
