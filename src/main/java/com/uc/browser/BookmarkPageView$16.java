/*
 * OK listener for the export dialog. It reads the file name at click time, so the user's edits
 * count, and hands it with the fixed path to exportBookmarkFile.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

class BookmarkPageView$16
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final EditText nameField;
final String path;

BookmarkPageView$16(BookmarkPageView view, EditText nameField, String path)
{
	this.pageView = view;
	this.nameField = nameField;
	this.path = path;
}

@Override
public void onClick(DialogInterface dialog, int which)
{
	String filename = nameField.getText().toString();
	this.pageView.exportBookmarkFile(path, filename);
}
}
