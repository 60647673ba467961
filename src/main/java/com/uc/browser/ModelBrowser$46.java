/*
 * Button handler for a three-button dialog that maps each button to the captured listener. For the
 * neutral button it writes the uc_pref_save_psw_juc preference first.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$46 implements DialogInterface.OnCancelListener {

  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dlgData;

  ModelBrowser$46(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dlgData) {
    this.browser = browser;
    this.dlgData = dlgData;
  }

  public void onCancel(DialogInterface dialog) {
    ModelBrowser$YesOrNoDlgData data = this.dlgData;
    data.listener.onCancel();
  }
}
