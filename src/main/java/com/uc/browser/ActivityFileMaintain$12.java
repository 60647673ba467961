/*
 * Cancel handler for the replace-file prompt; it does nothing, so the cut's source and the
 * existing target both stay.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$12 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$12(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
	}
}
