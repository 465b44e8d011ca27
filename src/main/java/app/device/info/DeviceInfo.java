/*
 * Static helpers that read screen, package, locale, process and device-identity data from an
 * Android Context and from system properties via AdTracker.getProp. After the first successful
 * lookup, several values are kept in static volatile fields: deviceId, cachedChannel,
 * screenMinSide, screenMaxSide and userAgent. The device id and channel are also saved through the
 * PrefsStore that getPrefs builds lazily. getDeviceIdMd5 goes through getDeviceId, which tries
 * prefs, then hasPhonePermission, then TelephonyManager. getChannel falls back from prefs to an
 * MD5 of getMacAddress, which uses getMacFromInterfaces on API 23 and above. Many lookups catch
 * exceptions and return null, an empty string, -1 or false.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.FileProvider;

import app.ad.util.AppLog;
import app.ad.util.Md5Utils;
import app.ad.util.PrefsStore;
import app.ad.util.SdkContext;
import app.ad.util.StringUtils;
import app.crypto.strings.StringDecoder2;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Device info helpers collect runtime metadata needed by the SDK.
 */
@SuppressLint({"MissingPermission", "HardwareIds", "WifiManagerPotentialLeak"})
public final class DeviceInfo {
    // Cached device id; null or empty means not yet resolved, so getDeviceId looks it up again.
    // Filling it takes no lock, so concurrent first callers may each run the lookup.
    public static volatile String deviceId;
    // Built lazily by getPrefs; volatile so the double-checked locking there publishes a fully
    // constructed store to other threads.
    public static volatile PrefsStore prefs;
    // Channel value cached by getChannel; stays empty until prefs or a MAC hash supplies one.
    public static volatile String cachedChannel;
    // Zero means not measured yet. Once set, it is reused for the life of the process; because it
    // is a min of both sides, rotation does not change it.
    public static volatile int screenMinSide;
    public static volatile int screenMaxSide;
    // Starts empty so getUserAgent treats it as unresolved; if the WebView lookup fails it stays
    // empty and later calls try again.
    public static String userAgent = "";

    // Reads from resource display metrics, so the value follows the current orientation, unlike
    // the cached real-metrics values in getScreenMinSide and getScreenMaxSide.
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Returns -1 when the package lookup yields null (not installed or any exception), -2 when the
    // package is installed but disabled, and otherwise its versionCode.
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName, 0);
        if (pi == null) {
            return -1;
        }
        return !pi.applicationInfo.enabled ? -2 : pi.versionCode;
    }

    public static int getVersionCodeOfSelf(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    // Disabled packages still count as installed here, whereas getVersionCode reports them as -2.
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName, 0);
        if (pi != null && pi.applicationInfo != null) {
            return true;
        }
        return false;
    }

    // Returns null instead of propagating any exception from getPackageName.
    public static String getPackageNameSafe(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    // The property key comes from StringDecoder2; the empty string is returned when the property
    // is absent.
    public static String getSystemProperty1() {
        return AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 103), "");
    }

    public static String getSystemProperty2() {
        return AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 62), "");
    }

    // Unlike the other three property getters, the fallback here is a StringDecoder2 value rather
    // than the empty string.
    public static String getSystemProperty3() {
        return AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 32), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 172));
    }

    public static String getSystemProperty4() {
        return AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 235), "");
    }

    // Divides by density and adds 0.5 before the int cast to round half up; for example, px 3 at
    // density 2.0 gives 1.5 + 0.5 = 2.0, so the result is 2.
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    // Falls back to the given context, which may itself be null, when no application context is
    // available.
    public static Context getAppContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return context;
    }

    // Null when the package lookup fails; a found package can still report a null versionName.
    public static String getVersionName(Context paramContext, String paramString) {
        PackageInfo pi = getPackageInfo(paramContext, paramString, 0);
        if (pi != null) {
            return pi.versionName;
        }
        return null;
    }

    // Every exception, including a missing package, becomes null, and callers in this class treat
    // null as not installed.
    public static PackageInfo getPackageInfo(Context context, String packageName, int flag) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flag);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    // Logs two messages, then returns one of two fixed StringDecoder2 values. The first is chosen
    // when either of two system properties is present, meaning the single-argument getProp result
    // is non-null.
    public static String getRomType() {
        AppLog.debugJoined(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 7));
        AppLog.debugJoined(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 239));
        if (AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 152)) != null || AdTracker.getProp(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 200)) != null) {
            return StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 54);
        }
        return StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 226);
    }

    // A null context gives false. The configuration is read from the application context, so a
    // night-mode override applied to a single activity is not seen.
    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // On KitKat and above, real metrics include system bar areas. Taking the min makes the result
    // independent of orientation; for example, 1080x2340 gives 1080 in either rotation.
    public static int getScreenMinSide(Context context) {
        if (screenMinSide == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Display display = ((WindowManager) context.getSystemService(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 190))).getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                screenMinSide = Math.min(dm.heightPixels, dm.widthPixels);
            } else {
                screenMinSide = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return screenMinSide;
    }

    // Same approach as getScreenMinSide but keeps the larger side; for example, 1080x2340 gives
    // 2340.
    public static int getScreenMaxSide(Context context) {
        if (screenMaxSide == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Display display = ((WindowManager) context.getSystemService(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 211))).getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                screenMaxSide = Math.max(dm.heightPixels, dm.widthPixels);
            } else {
                screenMaxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return screenMaxSide;
    }

    // -1 signals that density could not be read, for example when the context is null and the
    // resulting exception is caught and logged.
    public static float getDensity(Context context) {
        float density = -1;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 140), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 153), e);
        }
        return density;
    }

    // Multiplies by density and adds 0.5 before the int cast; for example, 16dp at density 2.75
    // gives 44.0 + 0.5 = 44.5, which truncates to 44.
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // A fixed StringDecoder2 value replaces an incremental version that is null or empty.
    public static String getIncrementalVersion() {
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL) ? StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 53) : Build.VERSION.INCREMENTAL;
    }

    // The result depends only on Build.VERSION.RELEASE; the context argument is not read.
    public static String getOsRelease(Context context) {
        return Build.VERSION.RELEASE;
    }

    // True only when a running-process entry has exactly the package name and the current pid.
    // Secondary processes named like package:suffix do not match. A null ActivityManager or an
    // empty process list gives false.
    public static boolean isMainProcess(Application application) {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 115));
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess == null) {
                    continue;
                }

                String processName = appProcess.processName;
                if (TextUtils.isEmpty(processName)) {
                    continue;
                }

                if (TextUtils.equals(processName, application.getPackageName())) {
                    int pid = appProcess.pid;
                    if (pid == Process.myPid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Returns an MD5 text of the secure setting whose key comes from StringDecoder2; any exception
    // yields the empty string.
    public static String getAndroidId(Context context) {
        try {
            String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 176));
            return Md5Utils.md5Text(ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    // Looks up the country in three steps: a system property, then on API 24 and above a
    // reflective locale lookup, then Locale.getDefault. Any exception is swallowed, and whatever
    // country holds at that point is returned, possibly the empty property value.
    public static String getCountry() {
        String country = AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 108), "");
        try {
            if (!TextUtils.isEmpty(country)) {
                return country;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The class and method names come from StringDecoder2. A static no-argument method
                // supplies an object, and a count is then read from that object.
                Class cls = Class.forName(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 196));
                Method getDefaultLocale = cls.getMethod(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 90));
                Object localeObj = getDefaultLocale.invoke(null);
                Method method = localeObj.getClass().getMethod(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 246));
                Object size = method.invoke(localeObj);

                // The indexed lookup runs only when the count is a positive Integer, and it always
                // takes element 0. Otherwise country stays empty and Locale.getDefault supplies it
                // below.
                if (size instanceof Integer && (Integer) size > 0) {
                    Method indexLocale = localeObj.getClass().getMethod(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 62), int.class);
                    Object locale = indexLocale.invoke(localeObj, 0);
                    Method getCountry = locale.getClass().getMethod(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 37));
                    Object result = getCountry.invoke(locale);
                    if (result instanceof String) {
                        country = (String) result;
                    }
                }
            }
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry();
            }
        } catch (Exception ignored) {
        }
        return country;
    }

    // Above API 28 this always returns false, so getDeviceId never queries TelephonyManager there
    // and relies only on prefs. On API 28, a matching system property switches the check to a
    // different permission name. Both checks use this process's own pid and uid.
    public static boolean hasPhonePermission(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return false;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            String flyModel = AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 164));
            if (StringDecoder2.XorCipher.xorDecode(new byte[]{}, 228).equals(flyModel)) {
                int pid = Process.myPid();
                int uid = Process.myUid();
                return context.checkPermission(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 65), pid, uid) == PackageManager.PERMISSION_GRANTED;
            }
        }
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 104), pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    // Below API 23 the address comes from WifiManager connection info; otherwise from
    // getMacFromInterfaces. Any exception leaves the result null.
    public static String getMacAddress(Context context) {
        String address = null;
        try {
            if (Build.VERSION.SDK_INT < 23) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 199));
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                address = wifiInfo.getMacAddress();
            } else {
                address = getMacFromInterfaces();
            }
        } catch (Exception ignored) {
        }
        return address;
    }

    // Only the interface whose name equals the fixed StringDecoder2 value is used. The first such
    // interface with a non-empty hardware address produces the result; if none qualifies, or on
    // any exception, the result is null.
    public static String getMacFromInterfaces() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return null;
            }
            String interfaces = StringDecoder2.XorCipher.xorDecode(new byte[]{}, 53);
            NetworkInterface networkInterface;
            while (networkInterfaces.hasMoreElements()) {
                networkInterface = networkInterfaces.nextElement();
                if (networkInterface == null) {
                    continue;
                }

                if (!TextUtils.equals(interfaces, networkInterface.getName())) {
                    continue;
                }

                byte[] bMacAddress = networkInterface.getHardwareAddress();
                if (bMacAddress == null || bMacAddress.length <= 0) {
                    continue;
                }

                StringBuilder sMacAddress = new StringBuilder();
                for (byte b : bMacAddress) {
                    // Each byte is formatted with the same StringDecoder2 pattern, so a 6-byte
                    // address yields six formatted pieces before the final character is removed.
                    sMacAddress.append(String.format(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 132), b));
                }
                // drop the trailing separator
                int len = sMacAddress.length();
                if (len > 0) {
                    sMacAddress.deleteCharAt(len - 1);
                }
                return sMacAddress.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Resolution order: the cached field, then prefs, then an MD5 of the MAC address, which is
    // written back to prefs. When no MAC is available the value stays empty, and the next call
    // retries. Every call logs the current value.
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(cachedChannel)) {
            cachedChannel = getPrefs().getString(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 98), null);
            if (TextUtils.isEmpty(cachedChannel)) {
                String mac = getMacAddress(context);
                if (!TextUtils.isEmpty(mac)) {
                    cachedChannel = Md5Utils.md5Text(mac);
                    getPrefs().putString(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 217), cachedChannel);
                }
            }
        }
        AppLog.info(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 69), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 5) + cachedChannel);
        return cachedChannel;
    }

    // Null when getDeviceId yields nothing; otherwise the MD5 text of the id.
    public static String getDeviceIdMd5(Context context) {
        String id = getDeviceId(context);
        if (!TextUtils.isEmpty(id)) {
            return Md5Utils.md5Text(id);
        }
        return null;
    }

    // Starts an activity for the file at path; all failures are logged, never thrown.
    public static void installApk(Context context, String path) {
        try {
            AppLog.debug(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 20), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 24));
            Intent i = new Intent(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 251));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    Uri uri = FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 2),
                            new File(path)
                    );
                    i.setDataAndType(uri, StringDecoder2.XorCipher.xorDecode(new byte[]{}, 186));
                } catch (Exception e) {
                    AppLog.errorWithThrowable(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 41), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 230), e);
                    return;
                }
            } else {
                i.setDataAndType(Uri.fromFile(new File(path)), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 89));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        } catch (Exception e) {
            AppLog.debugWithThrowable(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 207), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 9), e);
        }
    }

    // Returns the cached value when it is non-empty. Otherwise it reads the default user agent
    // from SdkContext's context, not from a caller-supplied one.
    public static String getUserAgent() {
        if (StringUtils.isNotEmpty(userAgent)) {
            return userAgent;
        }

        // A WebView needs a Looper on the calling thread, so one is prepared on threads that lack
        // it. That thread then keeps its Looper after this call.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(SdkContext.getContext());
            } else {
                WebView webView = new WebView(SdkContext.getContext());
                userAgent = webView.getSettings().getUserAgentString();
            }
        } catch (Exception e) {
        }
        return userAgent;
    }

    // Locale.toString yields forms such as en_US; the empty string is used only if no default
    // locale exists.
    public static String getLocaleString() {
        if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        }
        return "";
    }

    // A non-empty system property wins; otherwise the default locale's language code, for example
    // en, is used.
    public static String getLanguage() {
        final String language = AdTracker.getProp(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 222), "");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    // Also false on threads that have no Looper, because myLooper is then null.
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // The stored value in prefs is tried first; the telephony lookup runs only when prefs has
    // nothing.
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            PrefsStore prefs = getPrefs();
            deviceId = prefs.getString(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 30), null);
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    // Returns null without caching when the context is null or hasPhonePermission
                    // is false, so later calls run the whole lookup again.
                    if (context == null || !hasPhonePermission(context)) {
                        return null;
                    }
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 78));
                    if (tm != null) {
                        deviceId = tm.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        // Persisting the id lets later processes find it in prefs even when the
                        // permission check fails then.
                        prefs.putString(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 168), deviceId);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return deviceId;
    }

    // False when the package has no launch intent or when startActivity throws; the exception is
    // logged.
    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 41), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 50), e);
        }
        return false;
    }

    // Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
    // check inside the lock stops two threads from each creating a store.
    public static PrefsStore getPrefs() {
        if (prefs == null) {
            synchronized (DeviceInfo.class) {
                if (prefs == null) {
                    prefs = new PrefsStore(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 191));
                }
            }
        }
        return prefs;
    }
}
