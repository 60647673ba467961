/*
 * Each instance keeps the string it was built with, so several buttons can each copy a different
 * text; the copying is done by ModelBrowser.copyToClipboard.
 */
package com.uc.browser;

import android.view.View;

/**
 * Copy button of the page attributes dialog: copies the text it was made with.
 */
class ModelBrowser$12 implements View.OnClickListener {

  final ModelBrowser browser;
  final String text;

  ModelBrowser$12(ModelBrowser browser, String text) {
    this.browser = browser;
    this.text = text;
  }

  public void onClick(View v) {
    this.browser.copyToClipboard(this.text);
  }
}
