/*
 * Builds three JSON objects: one for the device, one for the calling app or a named package, and
 * one for the screen and build. Each is filled from device, network and ID helper classes under
 * keys obtained by decoding byte arrays. The methods share no state and can be called in any
 * order. Each catches any exception while filling, logs it and returns the fields put before the
 * failure, so callers may get a partial object. Only the two app-info methods return null, on a
 * null context or an empty package name.
 */
package app.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.clientinfo.AdvertisingIdHelper;

import app.strings.StringCipher;
import app.strings.StringDecoder;
import app.util.AppContext;
import app.util.AppLog;
import app.util.DeviceInfo;
import app.util.IdGenerator;
import app.device.DeviceUtils;
import ads.core.net.NetworkUtils;

import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfoCollector {

    /**
     * Reports OS, ROM, language, network, carrier, a generated ID and the stats flag. It then adds
     * either the advertising ID with its limit-tracking flag or the hardware and OAID-style
     * identifiers, as useAdvertisingId decides, and finally the region.
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject deviceJsonObject = new JSONObject();
        try {
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 245), DeviceUtils.getOsVersionName());
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 213), DeviceUtils.getOsVersionCode());
            deviceJsonObject.put(StringCipher.decode(new byte[]{}, 252), DeviceUtils.getRomVersion());
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 168), DeviceUtils.getLanguage());
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 147), NetworkUtils.getNetworkType(context));
            deviceJsonObject.put(StringCipher.decode(new byte[]{}, 80), NetworkUtils.getOperator(context));
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 82), NetworkUtils.getCellularType(context));
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 76), IdGenerator.randomId());
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 35), AppContext.isStatsEnabled());
            // Either the advertising ID or the individual device identifiers are reported
            if (DeviceInfo.useAdvertisingId()) {
                deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 200), AdvertisingIdHelper.d().c());
                deviceJsonObject.put(StringCipher.decode(new byte[]{}, 206), DeviceInfo.isLimitAdTracking(context));
            } else {
                deviceJsonObject.put(StringCipher.decode(new byte[]{}, 207), DeviceUtils.getImei(context));
                deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 108), DeviceUtils.getImeiMd5(context));
                deviceJsonObject.put(StringCipher.decode(new byte[]{}, 84), DeviceInfo.getAndroidId(context));
                deviceJsonObject.put(StringCipher.decode(new byte[]{}, 158), DeviceUtils.getMacAddress(context));
                deviceJsonObject.put(StringCipher.decode(new byte[]{}, 245), NetworkUtils.getIpAddress());
                deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 201), DeviceInfo.getOaid(context));
                deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 113), DeviceInfo.getVaid(context));
                deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 5), DeviceInfo.getAaid(context));
            }
            // The region is put after the branch, so an exception inside either branch leaves it
            // out of the result.
            deviceJsonObject.put(StringDecoder.decode(new byte[]{}, 30), DeviceUtils.getRegion());
        } catch (Exception e) {
            // Exceptions from any helper end up here, and the fields already put stay in the
            // returned object.
            AppLog.error(StringCipher.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 109), e);
        }
        return deviceJsonObject;
    }

    public static JSONObject getCurrentAppInfo(Context context) {
        // A null context gives null rather than an empty object, unlike getDeviceInfo.
        if (context == null) {
            return null;
        }
        return getAppInfo(context, context.getPackageName());
    }

    /**
     * Puts the SDK version name, the package name and that package's version code. The SDK version
     * name takes no arguments, so it does not vary with pkg.
     */
    public static JSONObject getAppInfo(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        JSONObject appJsonObject = new JSONObject();
        try {
            appJsonObject.put(StringCipher.decode(new byte[]{}, 70), DeviceUtils.getSdkVersionName());
            appJsonObject.put(StringDecoder.decode(new byte[]{}, 148), pkg);
            appJsonObject.put(StringDecoder.decode(new byte[]{}, 59), DeviceUtils.getPackageVersionCode(context, pkg));
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 96), e);
        }
        return appJsonObject;
    }

    public static JSONObject getSystemInfo(Context context) {
        JSONObject systemJsonObject = new JSONObject();
        try {
            systemJsonObject.put(StringDecoder.decode(new byte[]{}, 44), DeviceUtils.getScreenWidth(context));
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 31), DeviceUtils.getScreenHeight(context));
            // The int cast truncates toward zero, so a density of 2.75 is reported as 2.
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 169), (int) DeviceUtils.getScreenDensity(context));
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 29), Build.MODEL);
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 71), Build.DEVICE);
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 91), DeviceUtils.getDeviceType(context));
            systemJsonObject.put(StringDecoder.decode(new byte[]{}, 189), DeviceUtils.getCountry());
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 176), DeviceUtils.getTimeZone());
            systemJsonObject.put(StringDecoder.decode(new byte[]{}, 59), DeviceInfo.getSystemVersion());
            // Lowercasing with Locale.US keeps the result independent of the device locale, so the
            // Turkish dotless i cannot appear.
            systemJsonObject.put(StringDecoder.decode(new byte[]{}, 242), Build.MANUFACTURER.toLowerCase(Locale.US));
            // The same useAdvertisingId check is reported here and also decides below whether the
            // fingerprint and brand are added.
            systemJsonObject.put(StringCipher.decode(new byte[]{}, 127), DeviceInfo.useAdvertisingId());
            // Both the key and the value here are decoded constants, not readings from the device.
            systemJsonObject.put(StringDecoder.decode(new byte[]{}, 110), StringCipher.decode(new byte[]{}, 200));
            if (DeviceInfo.useAdvertisingId()) {
                systemJsonObject.put(StringDecoder.decode(new byte[]{}, 157), DeviceUtils.getBuildFingerprint());
                systemJsonObject.put(StringDecoder.decode(new byte[]{}, 80), DeviceUtils.getBrand());
            }
        } catch (Exception e) {
            // On failure the screen and build fields put so far are still returned.
            AppLog.error(StringCipher.decode(new byte[]{}, 52), StringCipher.decode(new byte[]{}, 91), e);
        }
        return systemJsonObject;
    }
}
