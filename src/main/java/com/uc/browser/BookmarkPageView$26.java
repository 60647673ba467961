/*
 * Cancel listener for the delete-all-history dialog from createDeleteAllHistoryDialog; its click
 * handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$26
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$26(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int which)
{
}
}
