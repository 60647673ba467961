/*
 * Cancel listener for the new-bookmark dialog built in createNewBookmarkDialog; its click handler
 * is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$3
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$3(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
