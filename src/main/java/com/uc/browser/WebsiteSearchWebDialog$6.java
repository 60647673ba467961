/*
 * Handles taps on suggestion rows. Entries of type 101 become a search URL for the currently
 * selected engine and are submitted at once. Any other entry is copied into the input field with
 * the cursor at its end, and it is remembered so that a later unchanged submit can be counted by
 * suggestion type.
 */
package com.uc.browser;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import common.data.model.BookmarkEntry;

import com.uc.core.AppSettings;
import com.uc.core.SearchEngineManager;

class WebsiteSearchWebDialog$6 implements AdapterView.OnItemClickListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$6(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BookmarkEntry entry = (BookmarkEntry) parent.getItemAtPosition(position);
		// Type 101 entries are search queries and are sent straight to the search engine
		if (entry.itemType == 101) {
			SearchEngineManager searchManager = AppSettings.getInstance().getSearchEngineManager();
			String s = searchManager.buildSearchUrl(entry.url, (byte) searchManager.getSelectedIndex());
			dialog.urlBarListener.onSearch(s);
		} else {
			dialog.addressEditText.setText(entry.url);
			dialog.selectedItem = entry;
			Selection.setSelection(dialog.addressEditText.getText(), dialog.addressEditText.getText().length());
		}
	}
}
