package com.uc.browser;

import android.view.View;

import app.data.model.UsageStats;

import com.uc.core.AppSettings;

class WebsiteSearchWebDialog$7 implements android.view.View.OnClickListener {

	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$7(WebsiteSearchWebDialog websitesearchwebdialog) {
		dialog = websitesearchwebdialog;
	}

	@Override
	public void onClick(View view) {
		// The label doubles as state: enterText is shown only while the input is non-empty.
		if (dialog.stateTextView.getText().toString().equals(dialog.enterText)) {
			String s = dialog.addressEditText.getText().toString();
			if (AppSettings.getInstance().getSearchManager() != null)
				AppSettings.getInstance().getSearchManager().addInputHistory(s);
			dialog.urlBarListener.onSearch(s);
			// Count which kind of suggestion was submitted unchanged
			if (dialog.selectedItem != null && dialog.selectedItem.text.equals(s))
				switch (dialog.selectedItem.type) {

				// Types 2 and 3 count as navigation, and 4 and 5 as hot site. Any other type
				// counts nothing here.
				case 1:
					UsageStats.add(1, UsageStats.KEY_SUGGEST_BOOKMARK);
					break;

				case 2:

				case 3:
					UsageStats.add(1, UsageStats.KEY_SUGGEST_NAVIGATION);
					break;

				case 4:

				case 5:
					UsageStats.add(1, UsageStats.KEY_SUGGEST_HOT_SITE);
					break;
				}
			// Every submit is counted, whether or not it came from a suggestion.
			UsageStats.add(1, UsageStats.KEY_ADDRESS_SUBMIT);
		} else {
			dialog.urlBarListener.onCancel();
		}
	}
}
