/*
 * Dismiss listener that builds and shows a new shortcut dialog when the browser's installCount is
 * zero or negative. With a positive count nothing more is shown.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class ModelBrowser$26 implements DialogInterface.OnDismissListener {

  final ModelBrowser browser;
  final Context context;

  ModelBrowser$26(ModelBrowser browser, Context context) {
    this.browser = browser;
    this.context = context;
  }

  public void onDismiss(DialogInterface dialog) {
    if(this.browser.installCount <= 0) {
      this.browser.createShortcutDialog(this.context).show();
    }
  }
}
