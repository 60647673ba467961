/*
 * Cancel listener for the move prompt built in confirmMoveBookmark; its click handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$28
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$28(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
