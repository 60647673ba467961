/*
 * Rename-dialog OK handler. It reads the typed name and measures its trimmed length in
 * default-charset bytes. It then checks, in order, that the name is non-empty, that no sibling
 * already has that name, that AppSettings accepts it, and that it is at most MAX_NAME_BYTES, and
 * only then calls renameFile. On SUCCESS the listing refreshes; any other outcome shows a toast,
 * and the highlight is cleared in every case.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;

import java.io.File;

class ActivityFileMaintain$4 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;
	final EditText nameInput;
	final File targetFile;
	final Context context;

	ActivityFileMaintain$4(ActivityFileMaintain owner,
			EditText nameInput, File targetFile, Context context) {
		super();
		this.owner = owner;
		this.nameInput = nameInput;
		this.targetFile = targetFile;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int i) {
		String newName = nameInput.getText().toString();
		// The byte count is taken after trimming, but the untrimmed text is what is checked and
		// renamed to; for example, "a " measures 1 byte.
		int length = newName.trim().getBytes().length;
		if(null != newName && length != 0){
			// An entry with the new name is already there.
			if(new File(targetFile.getParent(), newName).exists()){
				Toast.makeText(context, R.string.dialog_msg_rename_failure, 
						Toast.LENGTH_SHORT).show();
			}else if(!AppSettings.getInstance().isValidFileName(newName)){
				Toast.makeText(context, R.string.dialog_msg_rename_failure, 
						Toast.LENGTH_SHORT).show();
			}else if(ActivityFileMaintain.MAX_NAME_BYTES < length) {
				Toast.makeText(context, R.string.dialog_msg_rename_failure,
					Toast.LENGTH_SHORT).show();
			}else if(ActivityFileMaintain.renameFile(targetFile, newName) == 0){
				owner.fileAdapter.refresh();
			}else if(!targetFile.canWrite()){
				Toast.makeText(context, R.string.file_opera_failed,
					Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, R.string.dialog_msg_rename_failure,
						Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context,
					R.string.dialog_msg_rename_failure,
					Toast.LENGTH_SHORT).show();
		}
		owner.clearSelectedView();
	}
}
