/*
 * Cancel listener for the rename-folder dialog built in createRenameFolderDialog; its click
 * handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$9
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$9(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
