/*
 * Button handler with an empty body, so a click runs no browser action for any button index.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$38 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$38(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
