/*
 * OK listener for the delete-folder dialog. It passes selectedBookmark to deleteFolder, then
 * reloads the bookmark tab to show the change.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$12
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$12(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	this.pageView.bookmarkModel.deleteFolder(this.pageView.selectedBookmark);
	this.pageView.tabContainer.refreshBookmarks();
}
}
