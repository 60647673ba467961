/*
 * Records the clicked position in browser.uploadChoice; it takes effect only when another listener
 * later reads that value.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$51
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$51(final ModelBrowser browser)
	{
		this.browser = browser;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		browser.uploadChoice = which;
	}

	final ModelBrowser browser;
}
