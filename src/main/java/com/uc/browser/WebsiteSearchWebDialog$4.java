/*
 * Hides the soft keyboard each time the suggestion list's scroll state changes; scroll positions
 * themselves are ignored.
 */
package com.uc.browser;

import android.widget.AbsListView;

class WebsiteSearchWebDialog$4 implements AbsListView.OnScrollListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$4(WebsiteSearchWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		dialog.inputMethodManager.hideSoftInputFromWindow(dialog.listView.getWindowToken(), 0);
	}
}
