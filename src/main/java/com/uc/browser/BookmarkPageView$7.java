/*
 * Cancel listener for the new-folder dialog built in createNewFolderDialog; its click handler is
 * empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$7
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$7(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
