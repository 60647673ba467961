/*
 * Dialog click listener with an empty onClick: any button or item click it receives changes no
 * state.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$53
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$53(final ModelBrowser browser)
	{
		this.browser = browser;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	final ModelBrowser browser;
}
