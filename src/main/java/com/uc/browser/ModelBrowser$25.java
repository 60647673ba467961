/*
 * Button handler that sends message 11 with a fixed portal address to the shared browser instance,
 * whichever button was pressed.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$25 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;

  ModelBrowser$25(ModelBrowser browser) {
    this.browser = browser;
  }

  public void onClick(DialogInterface dialog, int which) {
    ModelBrowser.getInstance().sendMessage(11, "http://wap.portal.example");
  }
}
