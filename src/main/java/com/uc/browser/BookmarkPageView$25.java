/*
 * OK listener for the delete-all-history dialog. It clears the history held by AppSettings, then
 * reloads the history tab.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.core.AppSettings;

class BookmarkPageView$25
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$25(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int which)
{
	AppSettings.getInstance().getHistory().clearHistory();
	this.pageView.tabContainer.refreshHistory();
}
}
