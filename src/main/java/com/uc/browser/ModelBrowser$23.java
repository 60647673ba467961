/*
 * Button handler with an empty body, so a click runs no browser action, whatever button index
 * arrives.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$23 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$23(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
