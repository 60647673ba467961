/*
 * Cancel handler for the plugin-install prompt; it does nothing, so no install starts.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$2 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;

	ActivityFileMaintain$2(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int i) {
	}
}
