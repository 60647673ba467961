/*
 * Cancel listener of the unbreakable-task dialog; it only cancels the dialog and does not pause
 * the selected task.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityDownload$5 implements DialogInterface.OnClickListener {

    final ActivityDownload activity;

    ActivityDownload$5(ActivityDownload activitydownload) {
        activity = activitydownload;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
