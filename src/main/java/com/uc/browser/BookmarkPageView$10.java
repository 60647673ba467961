/*
 * OK listener for the delete-bookmark confirmation. It resolves the folder from selectedIndex,
 * deletes selectedBookmark from that folder and refreshes the bookmark tab.
 */
package com.uc.browser;

import android.content.DialogInterface;

import common.data.model.BookmarkEntry;

import com.uc.core.AppSettings;

class BookmarkPageView$10
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$10(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	int index = this.pageView.selectedIndex;
	// An index at or past the folder count means no folder: with 2 folders, index 2 passes null.
	if (this.pageView.selectedIndex >= AppSettings.getInstance().getBookmarkManager().getFolders().size())
		index = -1;
	BookmarkEntry filter = -1 == index ? null : (BookmarkEntry)this.pageView.bookmarkModel.getFolders().elementAt(index);
	this.pageView.bookmarkModel.deleteBookmark(filter, this.pageView.selectedBookmark);
	this.pageView.tabContainer.refreshBookmarks();
}
}
