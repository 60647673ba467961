package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$56
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$56(final ModelBrowser browser)
	{
		this.browser = browser;
	}
	
	/**
	 * This method will be invoked when a button in the dialog is clicked.
	 *
	 * @param dialog The dialog that received the click.
	 * @param which  The button that was clicked (e.g.
	 *               {@link android.content.DialogInterface#BUTTON1}) or the position
	 *               of the item clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	final ModelBrowser browser;
}
