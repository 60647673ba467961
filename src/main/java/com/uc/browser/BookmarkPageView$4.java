/*
 * OK listener for the edit-bookmark dialog. It passes the field texts, the spinner position and
 * the id of selectedBookmark (read at click time) to editBookmark, then refreshes the bookmark
 * tab.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class BookmarkPageView$4
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final EditText nameField;
final EditText pathField;
final Spinner folderSpinner;

BookmarkPageView$4(BookmarkPageView view, EditText nameField, EditText pathField, Spinner folderSpinner)
{
	this.pageView = view;
	this.nameField = nameField;
	this.pathField = pathField;
	this.folderSpinner = folderSpinner;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	// Spinner position 0 is the root, and position n maps to folder n-1 inside editBookmark.
	this.pageView.editBookmark(nameField.getText().toString(), pathField.getText().toString(),
	        folderSpinner.getSelectedItemPosition(), this.pageView.selectedBookmark.id);
	this.pageView.tabContainer.refreshBookmarks();
}
}
