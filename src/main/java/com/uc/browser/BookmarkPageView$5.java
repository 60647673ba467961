/*
 * Cancel listener for the edit-bookmark dialog built in createEditBookmarkDialog; its click
 * handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$5
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$5(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
