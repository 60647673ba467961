/*
 * Button handler that only closes the dialog it belongs to, whatever button index arrives.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$18 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$18(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
