/*
 * A dismiss-only listener for the popup-animation dialog; it keeps no reference to the browser it
 * is built with.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$10 implements DialogInterface.OnClickListener {

  ModelBrowser$10(ModelBrowser browser) {
  }

  /**
   * Cancel of the popup-animation dialog: the animations stay as they are.
   */
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
