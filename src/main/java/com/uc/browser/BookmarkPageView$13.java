/*
 * Cancel listener for the delete-folder confirmation built in createDeleteFolderDialog; its click
 * handler is empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$13
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$13(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
