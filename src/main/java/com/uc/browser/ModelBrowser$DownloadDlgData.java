package com.uc.browser;

/**
 * Holder for a download dialog. Constructor argument order is title, message, url, then the
 * positive and negative button labels.
 */
public class ModelBrowser$DownloadDlgData
{
  final ModelBrowser browser;
  String url;
  String message;
  String negativeLabel;
  String title;
  String positiveLabel;

  public ModelBrowser$DownloadDlgData(ModelBrowser browser, String title, String message, String url, String positiveLabel, String negativeLabel)
  {
    this.browser = browser;
    this.title = title;
    this.message = message;
    this.url = url;
    this.positiveLabel = positiveLabel;
    this.negativeLabel = negativeLabel;
  }
}
