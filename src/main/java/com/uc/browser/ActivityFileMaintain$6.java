/*
 * Delete-dialog OK handler: clears the highlight, deletes the long-pressed item's file recursively
 * through deleteFile, toasts on a partial or permission result, and refreshes the listing either
 * way.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import com.browser.R;

class ActivityFileMaintain$6 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$6(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {

		owner.clearSelectedView();
		// When selectedItem is null nothing is deleted, but the list is still refreshed.
		if (owner.selectedItem != null) {
			int res = ActivityFileMaintain.deleteFile(owner.selectedItem.file);
			if(res== ActivityFileMaintain.ERR_PARTIAL){
				Toast.makeText(owner, R.string.file_opera_failed,
				Toast.LENGTH_SHORT).show();
			}else if(res == ActivityFileMaintain.ERR_NO_PERMISSION){
				Toast.makeText(owner, R.string.file_opera_failed,
				Toast.LENGTH_SHORT).show();
			}
		}

		owner.fileAdapter.refresh();
	}
}
