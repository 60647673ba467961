/*
 * Item 0 restores the normal screen. Any other item opens the navigation editor with the current
 * window's title, URL and page type and item id -1, or shows a toast instead if AppSettings has no
 * instance. The dialog is dismissed in every case.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.uc.core.AppSettings;

class ModelBrowser$5
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$5(final ModelBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which == 0)
		{
			browser.restoreNormalScreen();
		} else
		if(AppSettings.getInstance() != null)
		{
			Intent intent = new Intent(browser.activity, com.uc.browser.ActivityEditMyNavi.class);
			intent.putExtra("title", browser.currentWindow.getTitle());
			intent.putExtra("url", browser.currentWindow.getUrl());
			intent.putExtra("pagetype", browser.currentWindow.getPageType());
			intent.putExtra("itemid", -1);
			browser.activity.startActivity(intent);
		} else
		{
			Toast toast = Toast.makeText(browser.activity, com.browser.R.string.navi_full, 300);
			toast.show();
		}
		dialog.dismiss();
	}

	final ModelBrowser browser;
}
