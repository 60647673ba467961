/*
 * The confirm listener for the repeated-download question; it keeps the download's item array and
 * passes it on unchanged.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ModelBrowser$17 implements DialogInterface.OnClickListener {

  final ModelBrowser browser;
  final String[] items;

  ModelBrowser$17(ModelBrowser browser, String[] items) {
    this.browser = browser;
    this.items = items;
  }

  /**
   * The URL is already among the downloads and the user wants it again: go on to the save step.
   */
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // The false argument goes through to the save step unchanged.
    this.browser.showSaveFileDialog(this.items, false);
  }
}
