/*
 * Button handler with an empty body, so a click runs no browser action for any button index.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$43 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dlgData;

  ModelBrowser$43(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dlgData) {
    this.browser = browser;
    this.dlgData = dlgData;
  }

  public void onClick(DialogInterface dialog, int which) {
    // Negative maps to onNo and positive to onYes. Any other value, such as the neutral button,
    // calls neither.
    switch(which) {
      case DialogInterface.BUTTON_NEGATIVE:
        this.dlgData.listener.onNo();
        break;
      case DialogInterface.BUTTON_POSITIVE:
        this.dlgData.listener.onYes();
    }
  }
}
