package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$42 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$42(ModelBrowser browser) {
    this.browser = browser;
  }

  /**
   * The click is ignored; nothing is stored or changed here.
   */
  public void onClick(DialogInterface dialog, int which) {
  }
}
