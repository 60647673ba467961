/*
 * Button handler that cancels the current dialog and then builds and shows a new brightness dialog
 * with the context captured at construction.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$34 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final Context context;

  ModelBrowser$34(ModelBrowser browser, Context context) {
    this.browser = browser;
    this.context = context;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    this.browser.createBrightnessDialog(this.context).show();
  }
}
