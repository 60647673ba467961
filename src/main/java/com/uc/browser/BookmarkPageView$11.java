/*
 * Cancel listener for the delete-bookmark confirmation built in createDeleteBookmarkDialog; its
 * click handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$11
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$11(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
