/*
 * OK listener of the task-info dialog; its onClick takes no action of its own.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityDownload$6 implements DialogInterface.OnClickListener {

    final ActivityDownload activity;

    ActivityDownload$6(ActivityDownload activitydownload) {
        activity = activitydownload;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
