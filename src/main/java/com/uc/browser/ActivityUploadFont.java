/*
 * Shows a ViewUploadFont and polls the upload progress kept in AppSettings every 500 ms through a
 * main-thread Handler. It redraws the view until the progress reaches 100, then closes.
 */
package com.uc.browser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.uc.core.AppSettings;

/**
 * Shows the font upload and its progress until it is done.
 */
public class ActivityUploadFont extends Activity implements Runnable {

    private ViewUploadFont view;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBrowser.setupWindow(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new ViewUploadFont(this);
        setContentView(view);
        handler.postDelayed(this, 500);
    }

    /** Redraws the progress twice a second; at 100 the screen closes. */
    public void run() {
        if (AppSettings.getInstance().getUploadFontProgress() >= 100) {
            finish();
        } else {
            view.invalidate();
            handler.postDelayed(this, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending poll stops run from touching the view or calling finish after the
        // activity is gone.
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
