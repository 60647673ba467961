/*
 * Static device facts. deviceId is public and may already hold a value, which init keeps unless it
 * is null or empty. getDeviceLevel measures the screen, and getPlatformType is a fixed answer.
 */
package com.uc.device;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * What the browser knows of the device: its id (IMEI where telephony gives one) and its level.
 */
public class DeviceInfo {
    public static String deviceId;

    /** Falls back to the Android id when telephony gave no device id. */
    public static void init(Context context) {
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /** The screen's diagonal in whole inches: a level of 7 or more is a tablet. */
    public static int getDeviceLevel() {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        // Pixels divided by dots per inch give each side in inches. For example, 1080 by 1920 at
        // 480 dpi is 2.25 by 4 inches, a diagonal of about 4.59, cast down to 4.
        return (int) Math.hypot(screen.widthPixels / screen.xdpi, screen.heightPixels / screen.ydpi);
    }

    /** 1: Android, which has a system share chooser. */
    public static int getPlatformType() {
        return 1;
    }
}
