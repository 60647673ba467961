package com.uc.browser;

import android.view.View;

class ModelBrowser$71
  implements View.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$71(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void onClick(View paramView)
  {
    // Acts only when the current view is a WebViewJUC.
    if ((this.browser.currentView == null) || (!(this.browser.currentView instanceof WebViewJUC)))
      return;
    WebViewJUC localWebViewJUC = (WebViewJUC)this.browser.currentView;
    // Tail type 0 loads the next page, 1 and 2 retry, 3 falls through to exit reading mode, and
    // any other value does nothing.
    switch (this.browser.readingPageTail.type)
    {
    default:
      return;
    case 0:
      localWebViewJUC.loadNextReadingPage();
      return;
    case 1:
      localWebViewJUC.retryReadingPage();
      return;
    case 2:
      localWebViewJUC.retryReadingPage();
      return;
    case 3:
    }
    this.browser.multiWindowManager.onPause();
  }
}
