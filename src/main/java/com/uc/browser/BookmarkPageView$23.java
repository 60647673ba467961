/*
 * OK listener for confirmReplaceBookmark. It calls replaceBookmark with the stored folder, entry
 * and mode, refreshes the bookmark tab, then picks a toast from the result.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.browser.R;

import common.data.model.BookmarkEntry;

import com.uc.core.AppSettings;

class BookmarkPageView$23
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final BookmarkEntry folder;
final BookmarkEntry bookmark;
/**
 * The mode is 1 when reached from addBookmarkToFolder and 2 when reached from editBookmark; only
 * the success toast depends on it.
 */
final int mode;
final Context context;

BookmarkPageView$23(BookmarkPageView view, BookmarkEntry folder, BookmarkEntry bookmark, int mode, Context context)
{
	this.pageView = view;
	this.folder = folder;
	this.bookmark = bookmark;
	this.mode = mode;
	this.context = context;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	int result = AppSettings.getInstance().getBookmarkManager().replaceBookmark(this.folder, this.bookmark, this.mode);
	this.pageView.tabContainer.refreshBookmarks();
	// Result 0 shows the add or edit success message depending on mode, 1 the empty-name message
	// and 2 the empty-value message; other results show nothing.
	if (result == 0)
	{
		if (1 == this.mode)
			Toast.makeText(this.context, R.string.msg_add_success, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this.context, R.string.msg_edit_success, Toast.LENGTH_SHORT).show();
	} else if (1 == result) {
		Toast.makeText(this.context, R.string.bookmarknamenotnull, Toast.LENGTH_SHORT).show();
	} else if (2 == result)
		Toast.makeText(this.context, R.string.bookmarkvalueotnull, Toast.LENGTH_SHORT).show();
}
}
