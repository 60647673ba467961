/*
 * Dismiss listener that asks the browser to show its pending dialog each time this dialog goes
 * away, whether by button, cancel or code.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$21 implements DialogInterface.OnDismissListener {

  final ModelBrowser browser;

  ModelBrowser$21(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onDismiss(DialogInterface dialog) {
    this.browser.showPendingDialog();
  }
}
