/*
 * Button handler that writes "0" to the should_show_nightmode_tips preference and then cancels the
 * dialog, for whichever button it is attached to.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.core.AppSettings;

class ModelBrowser$35 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$35(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
    AppSettings.getInstance().getPreferences().setValue("should_show_nightmode_tips", "0");
    dialog.cancel();
  }
}
