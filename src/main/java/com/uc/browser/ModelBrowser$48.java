/*
 * Stores the clicked position in browser.uploadChoice, which the confirm listener ModelBrowser$49
 * later reads to pick an upload source.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$48
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$48(final ModelBrowser browser)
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
