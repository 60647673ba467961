/*
 * Cancel listener for the import-overwrite prompt in confirmOverwriteImport; its click handler is
 * empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$22
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$22(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
