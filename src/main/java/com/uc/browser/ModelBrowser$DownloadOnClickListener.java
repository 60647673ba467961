/*
 * Abstract click listener base that keeps the browser and a URL array for subclasses, which supply
 * onClick.
 */
package com.uc.browser;

import android.view.View;

abstract class ModelBrowser$DownloadOnClickListener
  implements View.OnClickListener
{
  final ModelBrowser browser;
  protected String[] urls = null;

  ModelBrowser$DownloadOnClickListener(ModelBrowser browser, String[] urls)
  {
    this.browser = browser;
    this.urls = urls;
  }
}
