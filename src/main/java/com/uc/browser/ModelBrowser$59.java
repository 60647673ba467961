package com.uc.browser;

import android.content.DialogInterface;

import sdk.stat.core.StatManager;

class ModelBrowser$59
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$59(final ModelBrowser browser)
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
			
		// Uses the shared instance, not the field. Without one, nothing opens and nothing is
		// recorded.
		if(ModelBrowser.getInstance() != null)
		{
			ModelBrowser.getInstance().sendMessage(11, "ext:trafficstatpage");
			
			StatManager.addCount(2,	StatManager.EVENT_TRAFFIC_OPEN);
		}
	}

	final ModelBrowser browser;
}
