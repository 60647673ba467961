/*
 * OK listener for the overwrite prompt shown when the export file already exists. It exports over
 * the file without checking again whether it exists.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.browser.R;

import com.uc.core.AppSettings;

class BookmarkPageView$18
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final String path;
final String fileName;
final Context context;

BookmarkPageView$18(BookmarkPageView view, String path, String fileName, Context context)
{
	this.pageView = view;
	this.path = path;
	this.fileName = fileName;
	this.context = context;
}

@Override
public void onClick(DialogInterface dialog, int which)
{
	// A long toast reports success and a short one reports failure, based on the boolean from
	// exportBookmarks.
	if (AppSettings.getInstance().getBookmarkManager().exportBookmarks(this.path, this.fileName))
		Toast.makeText(this.context, R.string.exportbookmarksuccess, Toast.LENGTH_LONG).show();
	else
		Toast.makeText(this.context, R.string.exportbookmarkfail, Toast.LENGTH_SHORT).show();
}
}
