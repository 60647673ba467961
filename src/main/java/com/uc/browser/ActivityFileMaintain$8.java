/*
 * New-folder OK handler. The trimmed name must be non-empty and at most MAX_NAME_BYTES
 * default-charset bytes. It is appended to the adapter's current directory and passed to
 * createDirectory. Success refreshes the list and calls dismiss, and a duplicate name only shows a
 * toast so the user can edit it. Other failures show a toast and call dismiss only when the name
 * passes AppSettings validation.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;

class ActivityFileMaintain$8 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;
	final EditText nameInput;
	final Context context;

	ActivityFileMaintain$8(ActivityFileMaintain owner,
			EditText nameInput, Context context) {
		super();
		this.owner = owner;
		this.nameInput = nameInput;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int i) {
		String newfolderName = nameInput.getText()
				.toString().trim();
		if (null != newfolderName && newfolderName.length() > 0
				&& newfolderName.getBytes().length <= ActivityFileMaintain.MAX_NAME_BYTES) {
			int result = ActivityFileMaintain.createDirectory(owner.fileAdapter
					.getCurrentDir().getPath()
					+ "/" + newfolderName);
			if (result == ActivityFileMaintain.SUCCESS) {
				owner.fileAdapter.refresh();
				dialog.dismiss();
			} else if (ActivityFileMaintain.ERR_EXISTS == result){
				Toast.makeText(context,
						R.string.dialog_msg_filename_dulplicate,
						Toast.LENGTH_SHORT).show();
			} else{
				// Validity is checked only after mkdir has failed, to choose which message to
				// show; an invalid name does not call dismiss.
				if(!AppSettings.getInstance().isValidFileName(newfolderName)){
					Toast.makeText(context, "目录不能包含下列任何字符\\/:*?\"<>|", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, R.string.dialog_msg_folder_create_failure,
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			}
		} else {
			// Reaching this branch means the name is either empty after trimming or too long in
			// bytes.
			if(newfolderName.getBytes().length > ActivityFileMaintain.MAX_NAME_BYTES){
				Toast.makeText(owner, R.string.text_max_size, Toast.LENGTH_SHORT).show();
			}else{
				// Writes the trimmed, now empty, text back so that whitespace-only input is
				// cleared from the field.
				nameInput.setText(newfolderName);
				Toast.makeText(context,
						R.string.dialog_msg_filename_cannot_null,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
