/*
 * Implements DriftEditTextBinder for the browser and holds the browser so it can find whichever
 * page is current when the text arrives.
 */
package com.uc.browser;

class ModelBrowser$11 implements DriftEditTextBinder {

  final ModelBrowser browser;

  ModelBrowser$11(ModelBrowser browser) {
    this.browser = browser;
  }

  /**
   * The finished text goes back into the page field the box was opened over.
   */
  public void onTextSubmitted(CharSequence text) {
    WebViewJUC webView = this.browser.getCurrentWebView();
    // With no current page the text is dropped.
    if (webView != null) {
      webView.setEditText(text.toString());
    }
  }
}
