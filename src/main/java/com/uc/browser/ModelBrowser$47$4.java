/*
 * Dialog callback that opens the stored path in the flash plugin when confirmed. setPath returns
 * the callback itself so it can be set up inline.
 */
package com.uc.browser;

import android.content.Intent;

import com.uc.core.DialogCallback;

class ModelBrowser$47$4 extends DialogCallback {

  final ModelBrowser$47 owner;

  ModelBrowser$47$4(ModelBrowser$47 owner) {
    this.owner = owner;
  }

  @Override
  public void onYes() {
    Intent intent = new Intent(this.owner.browser.getContext(), ActivityDownload.class);
    this.owner.browser.activity.startActivity(intent);
  }
}
