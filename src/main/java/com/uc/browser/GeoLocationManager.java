/*
 * Stands in for the product's network positioning service, which located the phone from Wi-Fi
 * scans and the cell network through the product's own servers. It keeps no state and asks for
 * no position.
 */
package com.uc.browser;

import android.app.Activity;

public class GeoLocationManager {

    public GeoLocationManager(Activity activity) {
    }

    /**
     * Both flags are ignored, and nothing is returned or called back.
     */
    public void request(boolean savePicture, boolean transSSL) {
    }

    /**
     * Does nothing, whenever it is called, like the other methods here.
     */
    public void onNetworkLost() {
    }

    public void onWifiScanResults() {
    }
}
