package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;

class ModelBrowser$52
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$52(final ModelBrowser browser)
	{
		this.browser = browser;
	}
	
	long lastClickTime;
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Ignores clicks within 500 ms of the last accepted one.
		if(System.currentTimeMillis() - lastClickTime < 500L)
			return;
		lastClickTime = System.currentTimeMillis();
		// Choice 2 (take a photo) opens the camera and 1 (picture from gallery) asks for an image,
		// both with request code 5. Choice 0 (file on memory card) opens the file list with code 6.
		if (2 == browser.uploadChoice) {
			Intent intent = new Intent(browser.activity
					.getBaseContext(), ActivityCamera.class);
			browser.activity.startActivityForResult(intent, 5);
		} else if (1 == browser.uploadChoice) {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			browser.activity.startActivityForResult(intent, 5);
		} else {
			Intent intent = new Intent(browser.activity, com.uc.browser.
					ActivityChooseFile.class);
			intent.putExtra("file_choose_state", 1);
			browser.activity.startActivityForResult(intent, 6);
			
		}
		
	}
	
	final ModelBrowser browser;
}
