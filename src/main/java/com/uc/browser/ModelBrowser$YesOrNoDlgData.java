package com.uc.browser;

import com.uc.core.YesOrNoCallback;

/**
 * Holds the title, message and callback for a yes/no dialog.
 */
public class ModelBrowser$YesOrNoDlgData
{
  YesOrNoCallback listener;
  String message;
  String title;

  public ModelBrowser$YesOrNoDlgData(String paramString1, String paramString2, YesOrNoCallback paramCallback)
  {
    this.title = paramString1;
    this.message = paramString2;
    this.listener = paramCallback;
  }
}
