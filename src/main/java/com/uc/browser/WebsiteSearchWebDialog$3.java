package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

import com.uc.core.AppSettings;

class WebsiteSearchWebDialog$3 implements View.OnKeyListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$3(WebsiteSearchWebDialog websitesearchwebdialog) {
		dialog = websitesearchwebdialog;
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyevent) {
		// 23 is KEYCODE_DPAD_CENTER and 66 is KEYCODE_ENTER. The event action is not checked, so
		// both the down and the up event reach this branch.
		if (i == 23 || i == 66) {
			if (dialog.stateTextView.getText().toString().equals(dialog.enterText)) {
				String s = dialog.addressEditText.getText().toString();
				if (AppSettings.getInstance().getSearchManager() != null)
					AppSettings.getInstance().getSearchManager().addInputHistory(s);
				dialog.urlBarListener.onSearch(s);
			} else {
				dialog.urlBarListener.onCancel();
			}
		}
		// Returning false lets the key continue to default handling.
		return false;
	}
}
