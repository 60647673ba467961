/*
 * Carries out the message codes queued through postMessage and postMessageWithData, so work
 * requested by dialogs, lifecycle calls or the task view reaches the activity in order on the
 * handler's thread. The activity creates it as a field during construction, so it is bound to the
 * main thread's looper.
 */
package com.uc.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;

import java.io.File;

class ActivityDownload$7 extends Handler {

    final ActivityDownload activity;

    ActivityDownload$7(ActivityDownload activitydownload) {
        activity = activitydownload;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Codes without a case, such as MSG_FILE_RENAMED, are ignored.
            default:
                break;

            case ActivityDownload.MSG_UPDATE_TASK:
                // obj holds the string array from the downloadinfo extra, and it is applied only
                // when entries 0 and 3 are both non-null.
                String data[] = (String[]) message.obj;
                if (data[0] != null && data[3] != null) {
                    activity.downloadView.setFileNames(data);
                }
                break;

            case ActivityDownload.MSG_OPERATE_TASK:
                if (message.obj == null) {
                    break;
                }
                try {
                    // The index arrives as text in obj. A value that does not parse, or any
                    // exception thrown by performAction, is caught and the message is dropped.
                    int index = Integer.parseInt(message.obj.toString());
                    activity.performAction(index);
                } catch (Exception exception) {
                    break;
                }
                break;

            case ActivityDownload.MSG_SPACE_NOT_ENOUGH:
                Toast.makeText(activity,
                        R.string.avaliablespacenotenough, Toast.LENGTH_SHORT).show();
                break;

            case ActivityDownload.MSG_MAX_WINDOWS:
                Toast.makeText(activity, R.string.maxwindownumber, Toast.LENGTH_LONG)
                        .show();
                break;

            case ActivityDownload.MSG_SHOW_CONTEXT_MENU:
                activity.showContextMenu();
                break;

            case ActivityDownload.MSG_REFRESH:
                activity.redraw();
                break;

            case ActivityDownload.MSG_UPDATE_CONTROLS:
                // Reads the shared task manager from AppSettings each time, so the clear button
                // follows the current task list.
                boolean enable = AppSettings.getInstance()
                        .getDownloadTaskManager().hasClearableTasks();
                if (enable) {
                    activity.setClearEnabled(true);
                } else {
                    activity.setClearEnabled(false);
                }
                break;

            case ActivityDownload.MSG_RENAME_FILE:
            	activity.renameSelectedFile();
                break;

            case ActivityDownload.MSG_SCAN_MEDIA:
                // obj must hold a file path; the broadcast asks the media scanner to index that
                // single file.
                String curPath = (String) message.obj;
                Intent intent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(curPath)));
                activity.sendBroadcast(intent);
                break;

            case ActivityDownload.MSG_SHOW_TOAST:
                Toast.makeText(activity,
                        message.obj.toString(), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
