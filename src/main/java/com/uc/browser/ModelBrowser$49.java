/*
 * Starts the upload source chosen earlier in browser.uploadChoice when the confirm button is
 * clicked. With multiChoice, 0 calls AppSettings.chooseUploadFile, 1 opens the file list, 2 picks
 * a gallery image and 3 opens the camera. Without it, the indices shift down by one and there is
 * no chooseUploadFile option. Request codes are 2 for the file list, 9 for the gallery and 3 for
 * the camera; the file list gets the maximum length and file type. A click within 500 ms of the
 * last accepted one is ignored.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;

import com.uc.core.AppSettings;

class ModelBrowser$49
	implements android.content.DialogInterface.OnClickListener
{

	ModelBrowser$49(final ModelBrowser browser, final boolean multiChoice, final int maxLength, final String fileType)
	{
		this.browser = browser;
		this.multiChoice = multiChoice;
		this.maxLength = maxLength;
		this.fileType = fileType;
	}
	
	/**
	 * Time of the last accepted click; it starts at zero, so the first click always passes.
	 */
	long lastClickTime;
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Example: with clicks at 1000 and 1300 ms, the second is dropped. A dropped click does
		// not update the timestamp, so the gap is measured from the last accepted click.
		if(System.currentTimeMillis() - lastClickTime < 500L)
			return;
		lastClickTime = System.currentTimeMillis();
		if (multiChoice) {
			if (browser.uploadChoice == 0) {
				AppSettings.getInstance().chooseUploadFile();
			} else if (1 == browser.uploadChoice) {
				Intent intent = new Intent(browser.activity, com.uc.browser.ActivityChooseFile.class);
				intent.putExtra("file_choose_state", 1);
				intent.putExtra("file_maxlength", maxLength);
				intent.putExtra("file_type", fileType);
				intent.putExtra("file_should_filt", false);
				browser.activity.startActivityForResult(intent, 2);
			} else if (2 == browser.uploadChoice) {
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.setType("image/*");
				browser.activity.startActivityForResult(intent, 9);
			} else if (3 == browser.uploadChoice) {
				Intent intent = new Intent(browser.activity
						.getBaseContext(), ActivityCamera.class);
				intent.putExtra("file_maxlength", maxLength);
				browser.activity.startActivityForResult(intent, 3);
			}
		} else if (browser.uploadChoice == 0) {
			Intent intent = new Intent(browser.activity, com.uc.browser.
					ActivityChooseFile.class);
			intent.putExtra("file_choose_state", 1);
			intent.putExtra("file_maxlength", maxLength );
			intent.putExtra("file_type", fileType);
			intent.putExtra("file_should_filt", false);
			browser.activity.startActivityForResult(intent, 2);
		} else if (1 == browser.uploadChoice) {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			browser.activity.startActivityForResult(intent, 9);
		} else if (2 == browser.uploadChoice) {
			Intent intent = new Intent(browser.activity
					.getBaseContext(), ActivityCamera.class);
			browser.activity.startActivityForResult(intent, 3);
		}
	
	}

	final ModelBrowser browser;
	final boolean multiChoice;
	final int maxLength;
	final String fileType;
}
