/*
 * Runnable that builds and shows a titled message dialog from the progress layout. It then stores
 * the dialog in the owner's dialog field, where the companion dismiss runnable looks for it.
 */
package com.uc.browser;

import com.uc.core.DialogCallback;
import com.uc.plugin.PluginManager;

class ModelBrowser$47$3 extends DialogCallback {

  String path;
  final ModelBrowser$47 owner;

  ModelBrowser$47$3(ModelBrowser$47 owner) {
    this.owner = owner;
  }

  @Override
  public void onYes() {
    // path is null here if setPath was never called.
    String target = this.path;
    PluginManager.getPlugin("flash").open(target);
  }

  public DialogCallback setPath(String path) {
    this.path = path;
    return this;
  }
}
