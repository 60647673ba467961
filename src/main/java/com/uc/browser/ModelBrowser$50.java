/*
 * Finishes the upload on the current web view when a click arrives; if there is no web view, the
 * click does nothing.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$50
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$50(final ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		WebViewJUC wv = browser.getCurrentWebView();
		if(wv != null)
			wv.finishUpload();
	}

	final ModelBrowser browser;
}
