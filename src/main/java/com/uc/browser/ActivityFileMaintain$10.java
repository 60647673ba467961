/*
 * OK-button handler for the attributes dialog; closing it only clears the highlight on the
 * long-pressed item view.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$10 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$10(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
		owner.clearSelectedView();
	}
}
