/*
 * Cancel listener that passes a cancellation of the yes-or-no dialog to the captured data's
 * listener as onCancel, apart from the onYes and onNo button paths.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.core.AppSettings;

class ModelBrowser$45 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dlgData;

  ModelBrowser$45(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dlgData) {
    this.browser = browser;
    this.dlgData = dlgData;
  }

  public void onClick(DialogInterface dialog, int which) {
    switch(which) {
      case DialogInterface.BUTTON_NEUTRAL:
        // neutral button: store the password preference, then confirm
        AppSettings.getInstance().getPreferences().setValue("uc_pref_save_psw_juc", "2");
        this.dlgData.listener.onYes();
        break;
      // Negative calls onCancel rather than onNo, so this dialog's listener never gets onNo from a
      // button press.
      case DialogInterface.BUTTON_NEGATIVE:
        this.dlgData.listener.onCancel();
        break;
      case DialogInterface.BUTTON_POSITIVE:
        // Positive calls onYes without touching the preference, so only the neutral path stores
        // the value.
        this.dlgData.listener.onYes();
    }
  }
}
