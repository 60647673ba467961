package com.uc.browser;

import android.widget.AbsListView;

class WebsiteSearchWebDialog$4 implements AbsListView.OnScrollListener {
	final WebsiteSearchWebDialog dialog;

	WebsiteSearchWebDialog$4(WebsiteSearchWebDialog websitesearchwebdialog) {
		dialog = websitesearchwebdialog;
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int j, int k) {

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		// Every scroll state change hides the keyboard, including the return to idle.
		dialog.inputMethodManager.hideSoftInputFromWindow(dialog.listView.getWindowToken(), 0);
	}
}
