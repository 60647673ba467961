/*
 * Reacts to edits of the dialog's address field. It loads the extra suggestion sources at the
 * first typed character, refilters the suggestion list, and shows the list only when it has rows.
 * It also switches the state label between the cancel and enter texts, and the dialog's click
 * handler compares that label to decide between searching and cancelling.
 */
package com.uc.browser;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;

class WebsiteSearchWebDialog$2 implements TextWatcher { 
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$2(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Suggestion sources are loaded once when typing starts and dropped when the input is cleared
		if(!dialog.suggestionsLoaded &&0 < editable.toString().length() ){

			dialog.autoCompleteAdapter.setExtraItems(AppSettings.getInstance().getBookmarkSuggestions());
			dialog.autoCompleteAdapter.addExtraItems(AppSettings.getInstance().getNavigationSuggestions());
			dialog.autoCompleteAdapter.addExtraItems(AppSettings.getInstance().getHotSiteSuggestions());
			dialog.suggestionsLoaded = true;
		}else if (editable.toString().length() <= 0) {
			dialog.autoCompleteAdapter.setExtraItems(null);
			dialog.suggestionsLoaded = false;
		}
		dialog.autoCompleteAdapter.filter(editable.toString());
		// Only a GONE list is switched to VISIBLE; an INVISIBLE list stays as it is.
		if (dialog.listView.getCount() > 0) {
			if (dialog.listView.getVisibility() == View.GONE) {
				dialog.listView.setVisibility(View.VISIBLE);
			}
		} else {
			dialog.listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (dialog.addressEditText.getText().length() == 0) {
			dialog.stateTextView.setText(dialog.cancelText);
			// Empty input restores the same theme text colour that onThemeChanged applies.
			dialog.addressEditText.setTextColor(ThemeManager.getInstance().getColor(33));
		} else {
			dialog.stateTextView.setText(dialog.enterText);
			// Keeps up-focus from the list leading back to the input field.
			dialog.listView.setNextFocusUpId(dialog.addressEditText.getId());
		}
	}
}
