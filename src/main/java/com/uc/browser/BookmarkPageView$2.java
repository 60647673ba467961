/*
 * OK listener for the new-bookmark dialog. It passes the field texts and the spinner position to
 * addBookmarkToFolder, where position 0 means no folder, then refreshes the bookmark tab.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class BookmarkPageView$2
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final EditText nameField;
final EditText pathField;
final Spinner folderSpinner;

BookmarkPageView$2(BookmarkPageView view, EditText nameField, EditText pathField, Spinner folderSpinner)
{
	this.pageView = view;
	this.nameField = nameField;
	this.pathField = pathField;
	this.folderSpinner = folderSpinner;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	this.pageView.addBookmarkToFolder(nameField.getText().toString(), pathField.getText().toString(),
	        folderSpinner.getSelectedItemPosition());
	// Refreshes even when addBookmarkToFolder opened a replace prompt; that prompt's own OK
	// refreshes again.
	this.pageView.tabContainer.refreshBookmarks();
}
}
