/*
 * Background shutdown routine for the browser. It waits for ActivityBrowser to finish
 * initializing, then either clears browsing data or leaves offline mode. It stops loading, drops
 * pending handler work and runs AppSettings.onExit. Then it releases the wake lock and the
 * singleton, flushes and closes record stores, cancels notifications and finally destroys the
 * activity.
 */
package com.uc.browser;

import android.preference.PreferenceManager;

import data.store.record.RecordStore;

import com.uc.core.AppSettings;
import com.uc.storage.StorageMonitor;

class ModelBrowser$QuitThread extends Thread
{
  final ModelBrowser browser;

  ModelBrowser$QuitThread(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void run()
  {
    // Wait until the browser activity has finished starting up
    try
    {
      // Polls every 200 ms; an interrupt ends the wait early and shutdown goes on anyway.
      while (!ActivityBrowser.initialized)
        Thread.sleep(200L);
    }
    catch (Exception e)
    {
    }
    if (this.browser.clearDataOnExit)
      this.browser.clearBrowsingData();
    else
      this.browser.setOfflineMode(false);
    WebViewJUC.cachedInstance = null;
    this.browser.stopLoading();
    this.browser.mHandler.removeCallbacksAndMessages(null);
    AppSettings.getInstance().onExit();
    if (ModelBrowser.getInstance() != null)
      ModelBrowser.getInstance().releaseWakeLock();
    ModelBrowser.releaseInstance();
    if (RecordStore.exists("StatData", false))
      RecordStore.flush();
    RecordStore.close("ProgramState");
    if (this.browser.notificationMgr != null)
      this.browser.notificationMgr.cancelAll();
    if (this.browser.activity != null)
    {
      try
      {
        // Unregistering a receiver that is not registered throws, so the exception is swallowed to
        // let the remaining steps run.
        this.browser.activity.getApplicationContext().unregisterReceiver(StorageMonitor.getReceiver());
      }
      catch (Exception e)
      {
      }
      // commit writes synchronously, so the flag is stored before the activity is destroyed.
      PreferenceManager.getDefaultSharedPreferences(this.browser.activity).edit().putBoolean("uc_destroy", true).commit();
      this.browser.activity.destroy();
    }
  }
}
