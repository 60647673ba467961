/*
 * Cancel listener that passes a cancellation of the yes-or-no dialog to the captured data's
 * listener as onCancel, apart from the onYes and onNo button paths.
 */
package com.uc.browser;

import android.app.Dialog;

class ModelBrowser$47$1 implements Runnable {

  final ModelBrowser$47 owner;

  ModelBrowser$47$1(ModelBrowser$47 owner) {
    this.owner = owner;
  }

  public void run() {
    try {
      if(owner.dialog != null) {
        Dialog current = owner.dialog;
        owner.dialog = null;
        current.dismiss();
      }
    } catch (Exception e) {
    }
  }
}
