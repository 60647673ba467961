/*
 * Cancel handler for the new-folder dialog; it only dismisses the dialog, so no directory is
 * created.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$9 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$9(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
