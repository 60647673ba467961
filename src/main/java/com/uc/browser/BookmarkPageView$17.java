/*
 * Cancel listener for the export file-name dialog built in showExportDialog; its click handler is
 * empty.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$17
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;

BookmarkPageView$17(BookmarkPageView view)
{
	this.pageView = view;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
}
}
