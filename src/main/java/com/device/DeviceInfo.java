package com.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.nativebridge.NativeBridge;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ad.bridge.AdBridge;
import app.cache.util.LogUtils;
import app.loader.DeviceId;
import app.util.KvStore;

/**
 * Static facade of the device and app facts the SDK reports: app identity (from the config that the
 * native layer serves), package and version, device ids, battery, volume, network and values kept in
 * the app's key-value store (some of them overridable from the debug INI file).
 */
public final class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private static final String STORE = "device_info.";
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private static int runCount = -1;
    private static boolean runCounted = false;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** Forgets the values read once per process, so they are read again. */
    public void refreshAll() {
        runCount = -1;
    }

    private static Context context() {
        return AdBridge.sharedInstance().getContext();
    }

    // ---- app identity (config of the native layer) ----

    /** A value of the config that the native layer serves ("" when absent). */
    public static String config(String key) {
        String body = NativeBridge.getConfigString();
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        try {
            return new JSONObject(body).optString(key, "");
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "config: " + e);
            return "";
        }
    }

    /** The app id (Unity getAppid). */
    public static String getApplicationId() {
        return config("appid");
    }

    public static String getAppLabel() {
        return getApplicationId();
    }

    /** The app key (Unity getAppKey). */
    public static String getAppId() {
        return config("appkey");
    }

    public static String getClientId() {
        return getAppId();
    }

    /** The project id (Unity getPrjid). */
    public static String getAppKey() {
        return config("prjid");
    }

    public static String getAppSecret() {
        return config("appsecret");
    }

    public static String getChannel() {
        String override = getStored("T");
        return TextUtils.isEmpty(override) ? config("channel") : override;
    }

    /** The buy channel when one is known, else the channel. */
    public static String getEffectiveChannel() {
        String buyChannel = getStoredSpecialId();
        return TextUtils.isEmpty(buyChannel) ? getChannel() : buyChannel;
    }

    /** The app's name as the launcher shows it. */
    public static String getAppDisplayName() {
        Context context = context();
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String getAppName() {
        return getAppDisplayName();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = context();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    // ---- device ids ----

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device's own id (Unity getAndroidId). */
    public static String getDeviceIdentifier() {
        return getAndroidId();
    }

    public static String getHashedDeviceId() {
        return md5(getAndroidId());
    }

    /** The IMEI (Unity getImei); readable only up to Android 9 with the phone permission. */
    public static String getPreferredDeviceId() {
        return app.cache.util.DeviceInfo.getDeviceId(context());
    }

    /** The IMSI (Unity getImsi); readable only up to Android 9 with the phone permission. */
    public static String getCachedDeviceKey() {
        return app.cache.util.DeviceInfo.getSubscriberId(context());
    }

    /** The stable device id of app/loader/DeviceId (Unity getDnid). */
    public static String getLibraryVersion() {
        return getDeviceId();
    }

    public static String getDeviceId() {
        String id = DeviceId.getInstance().getDeviceId();
        return id == null ? "" : id;
    }

    /** A random id made on first use and kept (Unity getUuid). */
    public static String getUuid() {
        String uuid = KvStore.getString(STORE + "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            KvStore.putString(STORE + "uuid", uuid);
        }
        return uuid;
    }

    /** The OAID once one was stored (Unity getOaid). */
    public static String getStoredAndroidId() {
        return getStored("oaid");
    }

    public static String getStoredAndroidIdValue() {
        return getStoredAndroidId();
    }

    /** The buy channel (Unity getBuyChannel). */
    public static String getStoredSpecialId() {
        return getStored("A");
    }

    /** The buy user id (Unity getBuyUserId). */
    public static String getStoredValueC() {
        return getStored("B");
    }

    /** The lsn (Unity getLsn). */
    public static String getLegacyDeviceId() {
        return getStored("D");
    }

    public static String getStoredMarket() {
        return getStored("N");
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getHardware() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID == null ? "" : Build.ID;
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        String serial = getStored("serial");
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }
        try {
            return Build.getSerial();
        } catch (Throwable e) {
            return Build.UNKNOWN;
        }
    }

    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** Wall-clock time of the last boot, in seconds. */
    public static long getBootTimeOffset() {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** 1 on HarmonyOS, else 0. */
    public static int checkRootClass() {
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            Object brand = c.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand)) ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /** How many times the app has started, this start included. */
    public static int getRunCount() {
        if (runCount < 0) {
            int override = KvStore.getInt(STORE + "count.override", 0);
            runCount = KvStore.getInt(STORE + "count", 0) + (runCounted ? 0 : 1);
            KvStore.putInt(STORE + "count", runCount);
            runCounted = true;
            if (override > 0) {
                runCount = override;
            }
        }
        return runCount;
    }

    // ---- battery, sound, network ----

    private static Intent batteryIntent() {
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery charge in percent. */
    public static int getBatteryLevel() {
        Intent battery = batteryIntent();
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                return level * 100 / scale;
            }
        }
        BatteryManager manager = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** BatteryManager.BATTERY_PLUGGED_* (0 when not charging). */
    public static int getPlugType() {
        Intent battery = batteryIntent();
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    /** BatteryManager.BATTERY_STATUS_*. */
    public static int getBatteryStatus() {
        Intent battery = batteryIntent();
        return battery == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /** Music stream volume. */
    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile data, 3 another network. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** The SSID of the Wi-Fi network, without quotes; "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getWifiSsid() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    // ---- signing and text helpers ----

    /**
     * Opens a value the app ships sealed: Base64 text, AES/CBC with the key (zero-padded to 16 bytes)
     * also as IV. "" when it cannot be opened.
     */
    public static String computeSignature(String sealed, String key) {
        if (TextUtils.isEmpty(sealed) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            byte[] k = java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return new String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "computeSignature: " + e);
            return "";
        }
    }

    public static String encryptData(String sealed, String key) {
        return computeSignature(sealed, key);
    }

    public static String getServerUrl(String sealed, String key) {
        return computeSignature(sealed, key);
    }

    /** MD5 (hex) of the text followed by the key. */
    public static String buildSignedToken(String text, String key) {
        return md5(text + key);
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDate(long millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMapValue(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    // ---- stored values (the debug INI file may set them) ----

    private static String getStored(String name) {
        return KvStore.getString(STORE + name, "");
    }

    private static void setStored(String name, String value) {
        KvStore.putString(STORE + name, value);
    }

    public static void setStoredCount(int count) {
        KvStore.putInt(STORE + "count.override", count);
        runCount = -1;
    }

    public static void setStoredSerial(String value) { setStored("serial", value); }
    public static void setStoredValueT(String value) { setStored("T", value); }
    public static void setStoredValueA(String value) { setStored("A", value); }
    public static void setStoredValueB(String value) { setStored("B", value); }
    public static void setStoredValueD(String value) { setStored("D", value); }
    public static void setStoredValueN(String value) { setStored("N", value); }
    public static void setStoredValueQ(String value) { setStored("Q", value); }
    public static void setStoredValueO(String value) { setStored("O", value); }
    public static void setStoredValueK(String value) { setStored("K", value); }
    public static void setStoredValueL(String value) { setStored("L", value); }
}
