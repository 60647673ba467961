/*
 * Cancel listener that passes a cancellation of the yes-or-no dialog to the captured data's
 * listener as onCancel, apart from the onYes and onNo button paths.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$4 implements DialogInterface.OnCancelListener {

  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dlgData;

  ModelBrowser$4(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dlgData) {
    this.browser = browser;
    this.dlgData = dlgData;
  }

  public void onCancel(DialogInterface dialog) {
    ModelBrowser$YesOrNoDlgData data = this.dlgData;
    data.listener.onCancel();
  }
}
