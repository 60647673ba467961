package com.uc.browser;

import android.content.DialogInterface;

class WebsiteSearchWebDialog$8 implements DialogInterface.OnDismissListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$8(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface source) {
		// Reached only through hide(), which passes null as source.
		dialog.urlBarListener.onDialogDismissed();
	}
}
