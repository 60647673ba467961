/*
 * Handler created with the activity, so it runs on the UI thread, through which the copy thread
 * and the dialog code drive the screen. Message 0 opens the waiting dialog. Message 1 closes it
 * and refreshes the listing. Message 2 does the same and also shows the out-of-space toast.
 * Message 4 toggles the soft keyboard, and any other code is ignored.
 */
package com.uc.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.browser.R;

class ActivityFileMaintain$13 extends Handler {
	final ActivityFileMaintain owner;

	ActivityFileMaintain$13(ActivityFileMaintain owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.showWaitingDialog();
			break;

		case 1:
			if (owner.waitingDialog != null)
				owner.waitingDialog.dismiss();
			owner.fileAdapter.refresh();
			break;

		case 2:
			if (owner.waitingDialog != null)
				owner.waitingDialog.dismiss();
			owner.fileAdapter.refresh();
			Toast.makeText(owner, R.string.dialog_msg_sdcard_no_space, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			InputMethodManager manager = (InputMethodManager) owner
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
