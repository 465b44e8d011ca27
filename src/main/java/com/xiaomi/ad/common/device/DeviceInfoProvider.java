/*
 * Supplies a device identifier by delegating to ReflectiveDeviceIdLoader, whose result may be
 * null.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.PropertyUtils;

import guard.strings.runtime.codec.impl.StringCipher;

public class DeviceInfoProvider extends DeviceIdProvider {

    @Override
    public String getDeviceId(Context context) {
        return ReflectiveDeviceIdLoader.getDeviceId(context);
    }

    /**
     * The result is true only when both properties read through PropertyUtils are non-empty. A
     * null or empty value for either one gives false.
     */
    public static boolean isDeviceIdAvailable() {
        return !TextUtils.isEmpty(PropertyUtils.getProperty(StringCipher.decode(new byte[]{},
                67))) && !TextUtils.isEmpty(PropertyUtils.getProperty(StringCipher.decode(new byte[]{}, 187)));
    }
}
