package com.uc.browser;

import android.content.DialogInterface;

import sdk.stat.core.StatManager;

import com.uc.core.AppSettings;
import com.uc.engine.ModelManager;

class ModelBrowser$57
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$57(final ModelBrowser browser)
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
		
		// Indices 0 to 2 are saved as the model setting and applied; only 0 and 2 are recorded in
		// stats. Message 66 is sent for any value before the dialog is cancelled.
		if (which == 0) {
			AppSettings.getInstance().getPreferences().setValue("uc_pref_browser_model",
					String.valueOf(0));
			ModelManager.getInstance().setModel(0);
			StatManager.addCount(0, StatManager.EVENT_MODEL_FIRST);
		} else if (1 == which) {
			AppSettings.getInstance().getPreferences().setValue("uc_pref_browser_model",
					String.valueOf(1));
			ModelManager.getInstance().setModel(1);
		} else if (2 == which) {
			AppSettings.getInstance().getPreferences().setValue("uc_pref_browser_model",
					String.valueOf(2));
			ModelManager.getInstance().setModel(2);
			StatManager.addCount(0, StatManager.EVENT_MODEL_THIRD);
		}
		browser.sendMessageToHandler(66);
		
		if (dialog != null)
			dialog.cancel();
	}

	final ModelBrowser browser;
}
