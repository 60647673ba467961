/*
 * Cancel handler for the rename dialog: it leaves the file unchanged and clears the long-pressed
 * item's highlight.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$5 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$5(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
		owner.clearSelectedView();
	}
}
