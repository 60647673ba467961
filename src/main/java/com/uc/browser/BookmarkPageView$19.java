/*
 * Cancel listener for the export overwrite prompt. It reopens the export dialog with the same path
 * and file name so another name can be entered.
 */
package com.uc.browser;

import android.content.DialogInterface;

class BookmarkPageView$19
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final String path;
final String fileName;

BookmarkPageView$19(BookmarkPageView view, String path, String fileName)
{
	this.pageView = view;
	this.path = path;
	this.fileName = fileName;
}

@Override
public void onClick(DialogInterface dialog, int which)
{
	this.pageView.showExportDialog(this.path, this.fileName);
}
}
