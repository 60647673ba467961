/*
 * Background worker for a copy-paste. It posts 0 to the owner's handler to open the waiting dialog
 * and runs copyWithUniqueName off the UI thread. On ERR_COPY it posts 2 for the no-space toast,
 * and it always ends by posting 1 to close the dialog and refresh the list.
 */
package com.uc.browser;

import java.io.File;

class ActivityFileMaintain$CopyThread extends Thread {

	final ActivityFileMaintain owner;
	File sourceFile;
	String targetPath;

	public ActivityFileMaintain$CopyThread(ActivityFileMaintain owner,
			File sourceFile, String targetPath) {
		super();
		this.owner = owner;
		this.sourceFile = sourceFile;
		this.targetPath = targetPath;
	}

	public void run() {
		owner.handler.sendMessage(owner.handler.obtainMessage(0));
		int result = ActivityFileMaintain.copyWithUniqueName(sourceFile, targetPath);
		if (result == ActivityFileMaintain.ERR_COPY){
			owner.handler.sendMessage(owner.handler.obtainMessage(2));
		}
		owner.handler.sendMessage(owner.handler.obtainMessage(1));
	}
}
