package com.uc.browser;

import android.content.DialogInterface;

class WebsiteSearchWebDialog$8 implements DialogInterface.OnDismissListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$8(WebsiteSearchWebDialog websitesearchwebdialog) {
		dialog = websitesearchwebdialog;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		// Reached only through hide(), which passes null as dialoginterface.
		dialog.urlBarListener.onDialogDismissed();
	}
}
