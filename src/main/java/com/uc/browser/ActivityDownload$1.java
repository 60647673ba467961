/*
 * Acts on a choice in the delete dialog built by showDeleteDialog. Item 0 deletes tasks without
 * their files and item 1 deletes them with their files. deleteMode decides whether the selected
 * entry or the task manager's clear target is affected, and the dialog is dismissed after any
 * choice.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityDownload$1 implements DialogInterface.OnClickListener {

    final ActivityDownload activity;

    ActivityDownload$1(ActivityDownload activitydownload) {
        activity = activitydownload;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which) {
        switch (which) {
            default:
                break;

            case 0:
                if (activity.deleteMode == 0) {
                    activity.downloadView.deleteSelected(false);
                } else {
                    activity.taskManager.deleteTasks(false);
                }
                break;

            case 1:
                // Deleting files needs mounted external storage. If it is not mounted,
                // checkSdCardUnavailable shows a toast, nothing is deleted, and the dialog still
                // closes below.
                if (!activity.checkSdCardUnavailable()) {
                    if (activity.deleteMode == 0) {
                        activity.downloadView.deleteSelected(true);
                    } else {
                        activity.taskManager.deleteTasks(true);
                    }
                }
                break;
        }
        if (dialoginterface != null) {
            dialoginterface.dismiss();
        }
    }
}
