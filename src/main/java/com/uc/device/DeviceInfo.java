package com.uc.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the browser knows of the device: its id (IMEI where telephony gives one) and platform level.
 */
public class DeviceInfo {
    public static String deviceId;

    /** Falls back to the Android id when telephony gave no device id. */
    public static void init(Context context) {
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /** The platform API level. */
    public static int getDeviceLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** 1: Android, which has a system share chooser. */
    public static int getPlatformType() {
        return 1;
    }
}
