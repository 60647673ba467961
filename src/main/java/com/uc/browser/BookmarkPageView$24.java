/*
 * Cancel listener for the replace prompt built in confirmReplaceBookmark; its click handler is
 * empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$24
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$24(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
