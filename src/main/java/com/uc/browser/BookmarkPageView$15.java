/*
 * Cancel listener for the delete-all-bookmarks confirmation from createDeleteAllBookmarksDialog;
 * its click handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$15
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$15(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
