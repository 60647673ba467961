package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

import com.uc.core.AppSettings;

class WebsiteSearchWebDialog$3 implements View.OnKeyListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$3(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down event of DPAD_CENTER or ENTER acts, and both are
		// consumed, so the editor action of the same press does not submit again.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return true;
			if (dialog.stateTextView.getText().toString().equals(dialog.enterText)) {
				String s = dialog.addressEditText.getText().toString();
				if (AppSettings.getInstance().getSearchManager() != null)
					AppSettings.getInstance().getSearchManager().addInputHistory(s);
				dialog.urlBarListener.onSearch(s);
			} else {
				dialog.urlBarListener.onCancel();
			}
			return true;
		}
		// Returning false lets the key continue to default handling.
		return false;
	}
}
