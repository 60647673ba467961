/*
 * Button handler that asks the browser to apply option 2, whatever button index the dialog
 * reports, without dismissing here.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$40 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$40(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.browser.applyBrowserOption(2);
  }
}
