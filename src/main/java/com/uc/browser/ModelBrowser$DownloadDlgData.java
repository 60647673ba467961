package com.uc.browser;

/**
 * Holder for a download dialog. Constructor argument order is title, message, file name, url, then
 * save path.
 */
public class ModelBrowser$DownloadDlgData
{
  final ModelBrowser browser;
  String fileName;
  String message;
  String savePath;
  String title;
  String url;

  public ModelBrowser$DownloadDlgData(ModelBrowser paramModelBrowser, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    this.browser = paramModelBrowser;
    this.title = paramString1;
    this.message = paramString2;
    this.fileName = paramString3;
    this.url = paramString4;
    this.savePath = paramString5;
  }
}
