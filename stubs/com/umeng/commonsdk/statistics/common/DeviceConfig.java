// Stand-in for the Umeng SDK's device helper (com.umeng.commonsdk.statistics.common.DeviceConfig):
// the device id is Android's ANDROID_ID; the MAC address is not readable on current Android, so it answers null.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return null;
    }
}
