/*
 * Plain holder for a yes/no dialog's title and message and the YesOrNoCallback passed with them.
 */
package com.uc.browser;

import com.uc.core.YesOrNoCallback;

public class ModelBrowser$YesOrNoDlgData
{
  YesOrNoCallback listener;
  String message;
  String title;

  public ModelBrowser$YesOrNoDlgData(String title, String message, YesOrNoCallback listener)
  {
    this.title = title;
    this.message = message;
    this.listener = listener;
  }
}
