/*
 * Starting this thread calls the static AppSettings.save once on it, so the starting thread does
 * not wait for it.
 */
package com.uc.browser;

import com.uc.core.AppSettings;

/**
 * Runs AppSettings.save on this separate thread.
 */
class ModelBrowser$saveCDDataThread extends Thread
{
  final ModelBrowser browser;

  ModelBrowser$saveCDDataThread(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void run()
  {
    AppSettings.save();
  }
}
