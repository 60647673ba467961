package com.uc.browser;

import android.content.DialogInterface;

import java.io.File;

class ActivityFileMaintain$11 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;
	final File sourceFile;
	final String targetPath;

	ActivityFileMaintain$11(ActivityFileMaintain activityfilemaintain,
			File file, String s) {
		super();
		owner = activityfilemaintain;
		sourceFile = file;
		targetPath = s;
	}

	/**
	 * Replace confirmed during a cut: overwrite the existing target, then delete the source so the
	 * move completes.
	 */
	public void onClick(DialogInterface dialog, int i) {
		ActivityFileMaintain.overwriteCopy(sourceFile, targetPath);
		ActivityFileMaintain.deleteFile(sourceFile);
		owner.fileAdapter.refresh();
	}
}
