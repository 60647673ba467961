/*
 * Broadcast receiver for connectivity changes and Wi-Fi scan results. On a connectivity change it
 * removes any pending message 153 and posts a new one with arg 1 after 2000 ms, so a burst of
 * broadcasts yields one message two seconds after the last. When isWifiConnected returns false, it
 * also tells a new GeoLocationManager the network was lost.
 */
package com.uc.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ModelBrowser$8 extends BroadcastReceiver
{
  final ModelBrowser browser;

  ModelBrowser$8(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
    {
      boolean connected = this.browser.isWifiConnected();
      this.browser.mHandler.removeMessages(153);
      this.browser.sendMessageDelayed(153, 1, 2000L);
      if (!connected)
        new GeoLocationManager(this.browser.activity).onNetworkLost();
    }
    else if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction()))
    {
      new GeoLocationManager(this.browser.activity).onWifiScanResults();
    }
  }
}
