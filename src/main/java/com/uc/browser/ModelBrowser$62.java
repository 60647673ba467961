/*
 * On confirm, copies the clear-cache box state into browser.clearDataOnExit and stores "0" under
 * never_tips_exit if the never-ask box is checked, then exits. The flag is set before exitBrowser
 * runs, so the exit sees the current choice. An unchecked never-ask box leaves the stored setting
 * as it was.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.uc.core.AppSettings;

class ModelBrowser$62
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$62(final ModelBrowser browser,final CheckBox clearCache,final CheckBox neverAsk)
	{
		this.browser = browser;
		clearCacheBox = clearCache;
		neverAskBox = neverAsk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		browser.clearDataOnExit = clearCacheBox.isChecked();
		if(neverAskBox.isChecked())
			AppSettings.getInstance().setValue("never_tips_exit", "0");
		browser.exitBrowser();
	}
	
	final ModelBrowser browser;
	final CheckBox clearCacheBox;
	final CheckBox neverAskBox;
	
}
