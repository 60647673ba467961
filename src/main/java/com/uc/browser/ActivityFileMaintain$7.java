/*
 * Cancel handler for the delete dialog: nothing is deleted, and only the long-pressed item's
 * highlight is cleared.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$7 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$7(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
		owner.clearSelectedView();
	}
}
