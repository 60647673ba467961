/*
 * Button handler that cancels its dialog for any button, so cancel listeners run as well as the
 * dismissal.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$29 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$29(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
