/*
 * Click listener for the reading-page tail, acting only when the current view is a WebViewJUC,
 * subclasses included. By the tail's type, 0 loads the next reading page, 1 and 2 retry, 3 leaves
 * the switch and pauses the multi-window manager, and any other value does nothing.
 */
package com.uc.browser;

import android.view.View;

class ModelBrowser$71
  implements View.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$71(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(View view)
  {
    if ((this.browser.currentView == null) || (!(this.browser.currentView instanceof WebViewJUC)))
      return;
    WebViewJUC webView = (WebViewJUC)this.browser.currentView;
    switch (this.browser.readingPageTail.type)
    {
    default:
      return;
    case 0:
      webView.loadNextReadingPage();
      return;
    case 1:
      webView.retryReadingPage();
      return;
    case 2:
      webView.retryReadingPage();
      return;
    case 3:
    }
    this.browser.multiWindowManager.onPause();
  }
}
