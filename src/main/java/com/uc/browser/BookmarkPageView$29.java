/*
 * Dismiss listener on the confirmMoveBookmark dialog. It refreshes the history tab whichever
 * button closed the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$29
implements DialogInterface.OnDismissListener
{
final BookmarkPageView pageView;

BookmarkPageView$29(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onDismiss(DialogInterface dialog)
{
	this.pageView.tabContainer.refreshHistory();
}
}
