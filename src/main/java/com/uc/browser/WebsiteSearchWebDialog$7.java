/*
 * Click handler for the state label. When the label shows the enter text, it records the input in
 * history, submits it and updates usage counters; otherwise it cancels.
 */
package com.uc.browser;

import android.view.View;

import sdk.stat.core.StatManager;

import com.uc.core.AppSettings;

class WebsiteSearchWebDialog$7 implements android.view.View.OnClickListener {

	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$7(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.stateTextView.getText().toString().equals(dialog.enterText)) {
			String s = dialog.addressEditText.getText().toString();
			if (AppSettings.getInstance().getSearchManager() != null)
				AppSettings.getInstance().getSearchManager().addInputHistory(s);
			dialog.urlBarListener.onSearch(s);
			// Count which kind of suggestion was submitted unchanged
			if (dialog.selectedItem != null && dialog.selectedItem.url.equals(s))
				switch (dialog.selectedItem.itemType) {

				// Fall-through makes types 2 and 3 share the navigation counter, and types 4 and 5
				// share the hot-site counter; other types add no suggestion count.
				case 1:
					StatManager.addCount(1, StatManager.KEY_SUGGEST_BOOKMARK);
					break;

				case 2:

				case 3:
					StatManager.addCount(1, StatManager.KEY_SUGGEST_NAVIGATION);
					break;

				case 4:

				case 5:
					StatManager.addCount(1, StatManager.KEY_SUGGEST_HOT_SITE);
					break;
				}
			// Counted on every submit, whether or not a suggestion was used.
			StatManager.addCount(1, StatManager.KEY_ADDRESS_SUBMIT);
		} else {
			dialog.urlBarListener.onCancel();
		}
	}
}
