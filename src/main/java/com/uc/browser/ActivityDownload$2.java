/*
 * Listener for the Cancel button of the delete dialog; its onClick takes no action of its own.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityDownload$2 implements DialogInterface.OnClickListener {

    final ActivityDownload activity;

    ActivityDownload$2(ActivityDownload activitydownload) {
        activity = activitydownload;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
