package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import com.browser.R;

import java.io.File;

class ActivityFileMaintain$11 implements
		android.content.DialogInterface.OnClickListener {

	final ActivityFileMaintain owner;
	final File sourceFile;
	final String targetPath;

	ActivityFileMaintain$11(ActivityFileMaintain owner,
			File sourceFile, String targetPath) {
		super();
		this.owner = owner;
		this.sourceFile = sourceFile;
		this.targetPath = targetPath;
	}

	/**
	 * Replace confirmed during a cut: overwrite the existing target, then delete the source so the
	 * move completes. If the overwrite did not copy everything, the source stays and the failure
	 * is told.
	 */
	public void onClick(DialogInterface dialog, int i) {
		if (ActivityFileMaintain.overwriteCopy(sourceFile, targetPath) == ActivityFileMaintain.SUCCESS) {
			ActivityFileMaintain.deleteFile(sourceFile);
		} else {
			Toast.makeText(owner, R.string.file_opera_failed, Toast.LENGTH_SHORT).show();
		}
		owner.fileAdapter.refresh();
	}
}
