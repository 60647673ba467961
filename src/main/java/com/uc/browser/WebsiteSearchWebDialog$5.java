/*
 * Hides the dialog when the address bar label is clicked, which also notifies the dialog's own
 * dismiss listener.
 */
package com.uc.browser;

import android.view.View;

class WebsiteSearchWebDialog$5 implements View.OnClickListener {

	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$5(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.hide();
	}
}
