/*
 * Positive listener of the import-overwrite prompt, reached when importBookmarks returned 1. It
 * imports through importReplacing, toasts the boolean outcome and refreshes the bookmark tab.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.browser.R;

import com.uc.core.AppSettings;

class BookmarkPageView$20
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final String path;
final String fileName;
final Context context;

BookmarkPageView$20(BookmarkPageView view, String path, String fileName, Context context)
{
	this.pageView = view;
	this.path = path;
	this.fileName = fileName;
	this.context = context;
}

@Override
public void onClick(DialogInterface dialog, int which)
{
	if (AppSettings.getInstance().getBookmarkManager().importReplacing(this.path, this.fileName))
		Toast.makeText(this.context, R.string.importbookmarksuccess, Toast.LENGTH_SHORT).show();
	else
		Toast.makeText(this.context, R.string.importbookmarkfail, Toast.LENGTH_SHORT).show();
	// The refresh runs whether the import succeeded or failed.
	this.pageView.tabContainer.refreshBookmarks();
}
}
