package com.uc.browser;

import android.content.DialogInterface;

import sdk.stat.core.StatManager;

class ModelBrowser$60
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$60(final ModelBrowser browser)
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
			
		// Only records the cancel, under group 2, the same group the open event uses.
		StatManager.addCount(2,	StatManager.EVENT_TRAFFIC_CANCEL);	
	}

	final ModelBrowser browser;
}
