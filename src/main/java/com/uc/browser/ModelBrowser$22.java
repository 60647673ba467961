/*
 * Button handler that asks the browser to add a shortcut for any button index, without dismissing
 * the dialog here.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$22 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$22(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.browser.addShortcut();
  }
}
