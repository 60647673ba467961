package com.uc.browser;

import android.content.DialogInterface;

import com.uc.core.AppSettings;

class ModelBrowser$55
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$55(final ModelBrowser browser)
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
		// Only items 0 to 2 are saved, as their index text, and applied at once. Any other value
		// just closes the dialog.
		if (which >= 0 && which <= 2) {
			AppSettings.getInstance().setValue("uc_pref_auto_landscape_lock",
					String.valueOf(which));

			ActivityBrowser.applyOrientation(browser.activity);
		}

		if (dialog != null)
			dialog.cancel();
	}

	final ModelBrowser browser;
}
