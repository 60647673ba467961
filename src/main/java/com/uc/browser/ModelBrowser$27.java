/*
 * Click handler for a view inside a dialog. It cancels that dialog, which, unlike dismiss, also
 * runs any cancel listener set on it.
 */
package com.uc.browser;

import android.app.Dialog;
import android.view.View;

class ModelBrowser$27 implements View.OnClickListener {

  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$27(ModelBrowser browser, Dialog dialog) {
    this.browser = browser;
    this.dialog = dialog;
  }

  public void onClick(View view) {
    this.dialog.cancel();
  }
}
