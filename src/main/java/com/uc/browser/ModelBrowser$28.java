/*
 * Click handler that writes "false" to the should_show_zoom_mode_tips preference and then cancels
 * the dialog. The flag is stored before the dialog closes.
 */
package com.uc.browser;

import android.app.Dialog;
import android.view.View;

import com.uc.core.AppSettings;

class ModelBrowser$28 implements View.OnClickListener {

  final ModelBrowser browser;
  final Dialog dialog;

  ModelBrowser$28(ModelBrowser browser, Dialog dialog) {
    this.browser = browser;
    this.dialog = dialog;
  }

  public void onClick(View view) {
    AppSettings.getInstance().getPreferences().setValue("should_show_zoom_mode_tips", "false");
    this.dialog.cancel();
  }
}
