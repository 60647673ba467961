/*
 * OK listener for the new-folder dialog. It hands the typed name to addFolder, which may reopen
 * the dialog, then refreshes the bookmark tab.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

class BookmarkPageView$6
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final EditText nameField;

BookmarkPageView$6(BookmarkPageView view, EditText nameField)
{
	this.pageView = view;
	this.nameField = nameField;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	this.pageView.addFolder(nameField.getText().toString());
	this.pageView.tabContainer.refreshBookmarks();
}
}
