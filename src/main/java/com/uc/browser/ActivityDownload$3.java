/*
 * Handles both buttons of the rename dialog built by showRenameDialog, which binds a separate
 * instance to each button with the same save directory and dialog. OK checks the trimmed name in a
 * fixed order: empty, unchanged, already present in dirPath, refused by the task manager, then too
 * long. Each failure shows a toast and leaves the dialog open for another try. A name that passes
 * every check goes to renameSelected, pendingFileName is cleared, the dialog closes and
 * MSG_FILE_RENAMED is posted.
 */
package com.uc.browser;

import android.view.View;
import android.widget.Toast;

import com.browser.R;

class ActivityDownload$3 implements android.view.View.OnClickListener {

    final ActivityDownload activity;
    final String dirPath;
    final UCAlertDialog dialog;

    ActivityDownload$3(ActivityDownload activitydownload, String dir,
            UCAlertDialog ucalertdialog) {
        activity = activitydownload;
        dirPath = dir;
        dialog = ucalertdialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.dlg_cancel:
            	activity.pendingFileName = null;
                dialog.dismiss();
                break;

            case R.id.dlg_ok:
                String fileName = activity.fileNameInput.getText().toString().trim();
                if (fileName == null || fileName.length() == 0) {
                    Toast.makeText(activity, R.string.filenamenotnull, Toast.LENGTH_LONG)
                            .show();
                    break;
                }
                // An unchanged name closes the dialog without renaming. pendingFileName must be
                // set, as renameSelectedFile does.
                if (activity.pendingFileName.equals(fileName)) {
                    dialog.dismiss();
                    break;
                }
                // dirPath ends with a slash, which showRenameDialog ensures, so appending the name
                // gives the full path of the target file.
                if (activity.fileExists((new StringBuilder()).append(
                        dirPath).append(fileName).toString())) {
                    Toast.makeText(activity, R.string.reinput_note, Toast.LENGTH_LONG)
                            .show();
                    break;
                }
                if(!activity.taskManager.isValidFileName(fileName))
                {
                        Toast.makeText(activity, R.string.invalid_name, Toast.LENGTH_LONG).show();
                        break;
                }
				// Counts bytes in the default charset, not characters. With UTF-8, 90 characters
				// of three bytes each give 270 bytes and are refused, although the name is only 90
				// characters long.
				if(fileName.getBytes().length >= ActivityDownload.MAX_FILE_NAME_BYTES)
				{
					Toast.makeText(activity, R.string.text_max_size, Toast.LENGTH_SHORT).show();
					break;
				}
                activity.pendingFileName = fileName;
                activity.taskManager.renameSelected(activity.pendingFileName);
                activity.pendingFileName = null;
                dialog.dismiss();
                activity.postMessage(ActivityDownload.MSG_FILE_RENAMED);
                break;
        }
    }
}
