/*
 * Button handler that routes a yes-or-no dialog's answer to the listener held in the captured
 * dialog data.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$44 implements DialogInterface.OnCancelListener {

  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dlgData;

  ModelBrowser$44(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dlgData) {
    this.browser = browser;
    this.dlgData = dlgData;
  }

  public void onCancel(DialogInterface dialog) {
    ModelBrowser$YesOrNoDlgData data = this.dlgData;
    data.listener.onCancel();
  }
}
