/*
 * OK listener for the delete-all-bookmarks dialog. It empties the model through deleteAll, then
 * reloads the bookmark tab.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$14
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$14(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	this.pageView.bookmarkModel.deleteAll();
	this.pageView.tabContainer.refreshBookmarks();
}
}
