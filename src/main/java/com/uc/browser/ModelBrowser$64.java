/*
 * Calls exitBrowser on any click, whatever button or item index arrives; clearDataOnExit keeps
 * whatever value it already had.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$64
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$64(final ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		browser.exitBrowser();
	}

	final ModelBrowser browser;
}
