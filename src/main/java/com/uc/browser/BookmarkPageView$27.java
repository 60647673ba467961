/*
 * OK listener for confirmMoveBookmark, which addBookmark opens on result 3. It replaces the entry
 * in the given folder with mode 1 and shows a toast based on the result.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.browser.R;

import common.data.model.BookmarkEntry;

import com.uc.core.AppSettings;

class BookmarkPageView$27
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final BookmarkEntry folder;
final BookmarkEntry bookmark;
final Context context;

BookmarkPageView$27(BookmarkPageView view, BookmarkEntry folder, BookmarkEntry bookmark, Context context)
{
	this.pageView = view;
	this.folder = folder;
	this.bookmark = bookmark;
	this.context = context;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	// Nothing is refreshed here; the dialog's dismiss listener refreshes the history tab instead.
	// Result 0 shows the add message, and 1 and 2 show the empty-name and empty-value messages.
	int result = AppSettings.getInstance().getBookmarkManager().replaceBookmark(this.folder, this.bookmark, 1);
	if (result == 0)
		Toast.makeText(this.context, R.string.msg_add_success, Toast.LENGTH_SHORT).show();
	else if (1 == result) {
		Toast.makeText(this.context, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT).show();
	} else if (2 == result)
		Toast.makeText(this.context, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT).show();
}
}
