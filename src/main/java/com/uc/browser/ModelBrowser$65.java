/*
 * Dialog click handler with no body; every click it gets is accepted and has no effect here.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$65
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$65(final ModelBrowser browser)
	{
		this.browser = browser;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	final ModelBrowser browser;
}
