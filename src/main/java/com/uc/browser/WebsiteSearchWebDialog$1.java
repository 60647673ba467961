package com.uc.browser;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.uc.core.AppSettings;

class WebsiteSearchWebDialog$1 implements TextView.OnEditorActionListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$1(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_ACTION_DONE is set in init. Empty input cancels; otherwise the text
		// goes to history and is searched. Every action is consumed.
		if (EditorInfo.IME_ACTION_DONE == actionId)
			if (dialog.addressEditText.getText().length() != 0) {
				String s = dialog.addressEditText.getText().toString();
				if (AppSettings.getInstance().getSearchManager() != null)
					AppSettings.getInstance().getSearchManager().addInputHistory(s);
				dialog.urlBarListener.onSearch(s);
			} else {
				dialog.urlBarListener.onCancel();
			}
		return true;
	}
}
