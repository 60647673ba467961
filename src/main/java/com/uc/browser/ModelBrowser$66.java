/*
 * Reloads settings through AppSettings.refresh and, when built with redrawMainPage true,
 * invalidates the main page. Any Throwable from either step, including one from a null mainPage,
 * is swallowed, so run never throws.
 */
package com.uc.browser;

import com.uc.core.AppSettings;

class ModelBrowser$66
	implements Runnable
{

	ModelBrowser$66(final ModelBrowser browser,final boolean redrawMainPage)
	{
		this.browser = browser;
		this.redrawMainPage = redrawMainPage;
	}

	@Override
	public void run()
	{
		try
		{
			AppSettings.getInstance().refresh();
			if(redrawMainPage)
				browser.mainPage.invalidate();
		}
		catch (Throwable throwable)
		{
		}
	}
	

	final ModelBrowser browser;
	final boolean redrawMainPage;
}
