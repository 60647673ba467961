package com.uc.browser;

import android.content.DialogInterface;

/**
 * OK in the unbreakable-task dialog. It pauses the selected task if the view still exists, then cancels.
 */
class ActivityDownload$4 implements DialogInterface.OnClickListener {

    final ActivityDownload activity;

    ActivityDownload$4(ActivityDownload activitydownload) {
        activity = activitydownload;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.downloadView != null) {
            activity.downloadView.pauseSelected();
        }
        dialoginterface.cancel();
    }
}
