/*
 * Button handler that first closes its dialog and then passes the item array captured at
 * construction to the browser's download dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$19 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final String[] items;

  ModelBrowser$19(ModelBrowser browser, String[] items) {
    this.browser = browser;
    this.items = items;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.browser.showDownloadDialog(this.items);
  }
}
