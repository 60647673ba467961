/*
 * OK listener for the rename-folder dialog. It hands the typed name to renameFolder, which
 * validates the name and refreshes the bookmark tab itself.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

class BookmarkPageView$8
implements DialogInterface.OnClickListener
{
final BookmarkPageView pageView;
final EditText nameField;

BookmarkPageView$8(BookmarkPageView view, EditText nameField)
{
	this.pageView = view;
	this.nameField = nameField;
}

@Override
public void onClick(DialogInterface dialog, int whichButton)
{
	this.pageView.renameFolder(nameField.getText().toString());
}
}
