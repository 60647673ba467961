package com.uc.browser;

import com.uc.core.AppSettings;

/**
 * Runs AppSettings.save on this separate thread.
 */
class ModelBrowser$saveCDDataThread extends Thread
{
  final ModelBrowser browser;

  ModelBrowser$saveCDDataThread(ModelBrowser paramModelBrowser)
  {
    this.browser = paramModelBrowser;
  }

  @Override
  public void run()
  {
    AppSettings.save();
  }
}
