/*
 * Static helpers that report device and app facts: locale and country, screen size and density,
 * installed-package data, process and thread checks, and several device identifiers. The unique
 * id, phone id, user agent and screen sides are kept in static fields after the first successful
 * lookup. The unique id and phone id are also written to a lazily created PrefsStore, and later
 * calls read that store before querying the system. Service names, preference keys and log text
 * are decoded at call time by StringDecoder or StringCipher, and many lookups go through
 * ReflectiveInvoker. Failures are mostly swallowed and returned as null, empty, -1 or a decoded
 * default string.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.FileProvider;

import app.strings.StringCipher;
import app.strings.StringDecoder;
import app.util.AppLog;
import app.util.AppContext;
import app.util.Md5Utils;
import app.util.StringUtils;
import app.util.PrefsStore;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

@SuppressLint({"HardwareIds", "MissingPermission", "WifiManagerPotentialLeak"})
public final class DeviceUtils {

    // Holds the id from getUniqueId; a null or empty value makes the next call look it up again.
    // Being volatile makes the value visible across threads, but two threads can still both
    // compute it.
    public static volatile String uniqueId;
    // Starts empty so the first getUserAgent call computes it; it stays empty when that lookup
    // fails, so the next call tries again.
    public static String userAgent = "";
    // Holds the id from getImei; null or empty means it has not been found yet.
    public static volatile String imei;

    // A value of 0 means "not measured yet", so a display that really reported 0 would be measured
    // again on every call.
    public static volatile int minScreenSideCache;
    public static volatile int maxScreenSideCache;

    // Created once by getPrefsInstance; volatile is what makes its double-checked locking publish
    // a fully built store.
    public static volatile PrefsStore prefsCache;

    // Locale.toString joins language and country, so a US English default gives "en_US".
    public static String getLocale() {
        if(Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        }
        return "";
    }

    public static String getRomProperty() {
        // The result is whatever ReflectiveInvoker.invokeStatic returns for the two decoded
        // arguments; the other property getters below pass an empty string as the second argument.
        return ReflectiveInvoker.invokeStatic(StringDecoder.decode(new byte[]{}, 28), StringCipher.decode(new byte[]{}, 48));
    }


    // Returns true only when one running process entry has exactly the package name as its process
    // name and also has this process's pid; secondary processes have a different name and fail the
    // match. Returns false when the service is missing or the process list is null or empty.
    public static boolean isMainProcess(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(StringDecoder.decode(new byte[]{}, 62));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info == null) {
                    continue;
                }
                String processName = info.processName;
                if (!TextUtils.isEmpty(processName)) {
                    if (TextUtils.equals(processName, app.getPackageName())) {
                        if (info.pid == android.os.Process.myPid()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getAndroidVersion(Context ctx) {
        return Build.VERSION.RELEASE;
    }

    // Prefers the application context and falls back to the given context, so a null argument
    // returns null.
    public static Context getAppContext(Context ctx){
        if(ctx != null && ctx.getApplicationContext() != null){
            return ctx.getApplicationContext();
        }else {
            return ctx;
        }
    }

    // Rounds by adding 0.5 before truncating, for example 10 dp at density 2.75 gives 27.5 + 0.5 =
    // 28.0, so 28 px.
    public static int dpToPx(Context context, float dpValues) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValues * scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    // -1.0f is the sentinel callers see when the resources cannot be read; the exception is logged
    // first.
    public static float getDensity(Context ctx) {
        try {
            return ctx.getResources().getDisplayMetrics().density;
        } catch (Exception ex) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 10), StringCipher.decode(new byte[]{}, 107), ex);
        }
        return -1.0f;
    }

    // Lookup order is the memoised field, then the stored preference, then an MD5 hash of the MAC
    // address, which is saved for later runs. When no MAC address is found, nothing is stored and
    // the method returns null or empty, so every call retries. The id is logged on each call.
    public static String getUniqueId(Context app) {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getPrefsInstance().getString(StringDecoder.decode(new byte[]{}, 59), null);
            if (TextUtils.isEmpty(uniqueId)) {
                String macAddress = getMacAddressCompat(app);
                if (!TextUtils.isEmpty(macAddress)) {
                    uniqueId = Md5Utils.md5(macAddress);
                    getPrefsInstance().putString(StringCipher.decode(new byte[]{}, 50), uniqueId);
                }
            }
        }
        AppLog.infoChunked(StringCipher.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 9) + uniqueId);
        return uniqueId;
    }

    // Scans the network interfaces for the one whose name equals the decoded interface name, and
    // formats its hardware address byte by byte with a decoded format. Returns null when there is
    // no such interface, when it has no address, or when anything throws.
    public static String getMacAddress2() {
           String macSerial = null;
           Enumeration enumeration;
           try {
               enumeration = NetworkInterface.getNetworkInterfaces();
               String interfaceName = StringCipher.decode(new byte[]{}, 21);

            // getNetworkInterfaces can return null when the device has no interfaces, so this
            // guard keeps the loop from dereferencing it.
            if (enumeration == null) {
                return null;
            }
               while (true) {
                   if(!enumeration.hasMoreElements()) {
                       break;
                   }

                   NetworkInterface current = (NetworkInterface) enumeration.nextElement();
                   if (current == null) {
                       continue;
                   }

                   if (!TextUtils.equals(interfaceName, current.getName())) {
                       continue;
                   }

                   // A matching interface with a null or empty address does not end the search;
                   // the loop moves on to later interfaces.
                   byte[] addr = current.getHardwareAddress();
                   if (addr != null && addr.length > 0) {
                       StringBuilder buf = new StringBuilder();
                       for (byte b : addr) {
                           buf.append(String.format(StringCipher.decode(new byte[]{}, 252), b));
                       }
                       // drop the trailing separator
                       int len = buf.length();
                       if (len > 0) {
                           // This assumes the format leaves exactly one separator character after
                           // each byte. With a six-byte address, six pieces are joined and the
                           // last character is dropped.
                           buf.deleteCharAt(len - 1);
                       }
                       macSerial = buf.toString();
                       break;
                   }
               }
           } catch (Exception e) {

           }
           return macSerial;
       }

    // Returns the MD5 of the decoded secure setting; any exception from the lookup or the hash
    // turns into an empty string.
    public static String getAndroidId(Context app) {
        try {
            String androidId = Settings.Secure.getString(app.getContentResolver(), StringDecoder.decode(new byte[]{}, 89));
            return Md5Utils.md5(androidId);
        } catch (Exception ex) {
            return "";
        }
    }

    // Logs two decoded debug messages, then returns the first decoded result only when both
    // reflective probes return null; if either probe yields a value, it returns the second.
    public static String getRootStatus() {
        AppLog.debugObject(StringDecoder.decode(new byte[]{}, 113));
        AppLog.debugObject(StringCipher.decode(new byte[]{}, 188));
        if (ReflectiveInvoker.invokeStaticWithDefault(StringDecoder.decode(new byte[]{}, 244)) == null &&
            ReflectiveInvoker.invokeStaticWithDefault(StringDecoder.decode(new byte[]{}, 210)) == null) {
            return StringCipher.decode(new byte[]{}, 54);
        }else {
            return StringDecoder.decode(new byte[]{}, 189);
        }


    }

    // Measured once per process and never refreshed. On API 19 and above the display's real
    // metrics are used, which include system bar areas; older devices use resource metrics. Taking
    // the smaller of both sides makes the result the same in portrait and landscape.
    public static int getMinScreenSide(Context ctx) {
        if (minScreenSideCache == 0) {
            int minSize;
            if (Build.VERSION.SDK_INT >= 19) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, 68));
                wm.getDefaultDisplay().getRealMetrics(dm);
                minSize = Math.min(dm.heightPixels, dm.widthPixels);
            } else {
                minSize = Math.min(ctx.getResources().getDisplayMetrics().widthPixels, ctx.getResources().getDisplayMetrics().heightPixels);
            }
            minScreenSideCache = minSize;
        }
        return minScreenSideCache;
    }

    // Mirrors getMinScreenSide with the larger side and its own cache field; the two caches are
    // filled independently.
    public static int getMaxScreenSide(Context ctx) {
        if (maxScreenSideCache == 0) {
            int maxSize;
            if (Build.VERSION.SDK_INT >= 19) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) ctx.getSystemService(StringCipher.decode(new byte[]{}, 239));
                wm.getDefaultDisplay().getRealMetrics(dm);
                maxSize = Math.max(dm.heightPixels, dm.widthPixels);
            } else {
                maxSize = Math.max(ctx.getResources().getDisplayMetrics().widthPixels, ctx.getResources().getDisplayMetrics().heightPixels);
            }
            maxScreenSideCache = maxSize;
        }
        return maxScreenSideCache;
    }

    // A package counts as installed only when its PackageInfo and its applicationInfo are both
    // present.
    public static boolean isAppInstalled(Context ctx, String pkgName) {
        PackageInfo pkgInfo = getPackageInfoSafe(ctx, pkgName, 0);
        return pkgInfo != null && pkgInfo.applicationInfo != null;
    }

    // Returns false when the package has no launcher intent or when starting the activity throws;
    // the failure is logged.
    public static boolean launchApp(Context ctx, String packageName) {
        try {
            Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                ctx.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 114), StringCipher.decode(new byte[]{}, 197), e );
        }
        return false;
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfoSafe(context, packageName, 0);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    // Returns -1 when the package is not found, -2 when it is found but disabled, and otherwise
    // its versionCode.
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfoSafe(context, packageName, 0);
        if (packageInfo == null) {
            return -1;
        }
        return packageInfo.applicationInfo.enabled ? packageInfo.versionCode : -2;
    }

    public static int getVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    // Every exception, including a package that is not found, becomes null, and the four package
    // helpers above rely on that null.
    public static PackageInfo getPackageInfoSafe(Context ctx, String pkgName, int flags) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkgName, flags);
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String getHardwareProperty() {
        return ReflectiveInvoker.invokeStatic(StringCipher.decode(new byte[]{}, 30),  "");
    }

    public static String getBuildProperty() {
        return ReflectiveInvoker.invokeStatic(StringCipher.decode(new byte[]{}, 76),"");
    }

    public static String getSystemMeta() {
        return ReflectiveInvoker.invokeStatic(StringDecoder.decode(new byte[]{}, 41), "");
    }

    // Tries three sources in order: a reflective property, then on API 24 and above a reflective
    // chain that reads the country of SIM slot 0, then the default locale's country.
    public static String getCountryCode() {
        String countryiso = ReflectiveInvoker.invokeStatic(StringDecoder.decode(new byte[]{}, 248),"");

        try {
            if(TextUtils.isEmpty(countryiso)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // any reflection failure ends the lookup with the current value
                    Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, 245));
                    Object obj = clazz.getMethod(StringDecoder.decode(new byte[]{}, 207)).invoke(null);
                    Object tm = obj.getClass().getMethod(StringDecoder.decode(new byte[]{}, 171)).invoke(obj);
                    if (tm instanceof Integer) {
                        int simState = (int) tm;
                        // Slot 0 is queried only when the reflected state value is a positive
                        // Integer.
                        if (simState > 0) {
                            Object sim = obj.getClass().getMethod(StringCipher.decode(new byte[]{}, 112), int.class).invoke(obj, 0);
                            Object cn = sim.getClass().getMethod(StringDecoder.decode(new byte[]{}, 31)).invoke(sim);
                            if(cn instanceof String) {
                                countryiso = (String)cn;
                            }
                        }
                    }
                }
            }

            // This fallback sits inside the same try block, so an exception in the reflective
            // chain skips it and returns the value found so far.
            if (TextUtils.isEmpty(countryiso)) {
                countryiso = Locale.getDefault().getCountry();
            }
        } catch (Exception e) {
        }

        return countryiso;
    }

    // Returns the MD5 of the phone id, or null when getImei finds none.
    public static String getImeiHash(Context ctx) {
        String deviceId = getImei(ctx);
        if (!TextUtils.isEmpty(deviceId)) {
            return Md5Utils.md5(deviceId);
        }
        return null;
    }

    // Lookup order is the memoised field, then the stored preference, then the telephony service.
    // A value read from the service is stored only when it is non-empty.
    public static String getImei(Context ctx) {
        if(TextUtils.isEmpty(imei)) {
            // first get from preferences
            PrefsStore prefs = getPrefsInstance();

            imei = prefs.getString(StringDecoder.decode(new byte[]{}, 36), null);
            if (TextUtils.isEmpty(imei)) {
                // otherwise read it from the telephony service
                try {
                    // A null context or a missing permission returns null even if an empty value
                    // was just read from preferences, so callers see null rather than an empty
                    // string.
                    if(ctx == null) return null;
                    if (DeviceUtils.hasPhonePermission(ctx) == false) {
                        return null;
                    }

                    TelephonyManager tm = (TelephonyManager)ctx.getSystemService(StringCipher.decode(new byte[]{}, 220));
                    if(tm != null){
                        imei = tm.getDeviceId();
                    }

                    // store a non-empty id
                    if(TextUtils.isEmpty(imei) == false) {
                        prefs.putString(StringCipher.decode(new byte[]{}, 58), imei);
                    }
                } catch(Exception ex) {
                    // ignore
                }
            }
        }

        return imei;
    }

    // Double-checked locking: the unsynchronised read avoids locking once the store exists, and
    // the second check inside the lock stops two threads from both creating one.
    public static PrefsStore getPrefsInstance() {
        if (prefsCache == null) {
            synchronized (DeviceUtils.class) {
                if (prefsCache == null) {
                    prefsCache = new PrefsStore(StringCipher.decode(new byte[]{}, 40));
                }
            }
        }
        return prefsCache;
    }

    // Always false above API 28. On API 28, a matching reflective value switches the check to one
    // decoded permission; otherwise API 28 and below check a second decoded permission for the
    // current pid and uid.
    public static boolean hasPhonePermission(Context context) {
        if (Build.VERSION.SDK_INT <= 28) {
            if(Build.VERSION.SDK_INT == 28) {
                String result = ReflectiveInvoker.invokeStaticWithDefault(StringCipher.decode(new byte[]{}, 133));
                if (StringDecoder.decode(new byte[]{}, 194).equals(result)) {
                    int pid = android.os.Process.myPid();
                    int uid = android.os.Process.myUid();
                    return context.checkPermission(StringDecoder.decode(new byte[]{}, 44), pid, uid) == PackageManager.PERMISSION_GRANTED;
                }
            }
            int pid = android.os.Process.myPid();
            int uid = android.os.Process.myUid();
            return context.checkPermission(StringDecoder.decode(new byte[]{}, 195), pid, uid) == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }

    public static String getBuildIncremental() {
        // When INCREMENTAL is empty, a decoded default is returned instead.
        return  TextUtils.isEmpty(Build.VERSION.INCREMENTAL) ? StringCipher.decode(new byte[]{}, 115) : Build.VERSION.INCREMENTAL;
    }

    // Below API 23 the address comes from the Wi-Fi connection info; from API 23 on it comes from
    // the interface scan in getMacAddress2. In either case failures give null.
    public static String getMacAddressCompat(Context context) {
        String macAddr = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringCipher.decode(new byte[]{}, 144));
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddr =  wifiInfo.getMacAddress();
            } catch (Exception ex2) {
            }
        } else {
            macAddr = getMacAddress2();
        }

        return macAddr;
    }

    // Builds a view intent for the APK and starts it. From API 24 on, the file is shared through a
    // content URI with a read grant. If that URI cannot be built, the error is logged and nothing
    // is launched. Older versions use a plain file URI. Any other failure is logged at debug
    // level.
    public static void installApk(Context context, String apkPath) {
        try
        {
            AppLog.debugValues(StringCipher.decode(new byte[]{}, 162), StringCipher.decode(new byte[]{}, 247));

            Intent intent = new Intent(StringCipher.decode(new byte[]{}, 61));

            //判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces any earlier flags, so both flags are set here together rather
                // than added one at a time.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // The authority is the package name plus a decoded suffix, and it must match a
                    // provider the app declares, or getUriForFile throws.
                    Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + StringCipher.decode(new byte[]{}, 102), new File(apkPath));

                    intent.setDataAndType(apkUri, StringCipher.decode(new byte[]{}, 224));
                } catch (Exception ex) {
                    AppLog.error(StringDecoder.decode(new byte[]{}, 23), StringDecoder.decode(new byte[]{}, 217), ex);
                    return;
                }
            } else {
                Uri the_apk = Uri.fromFile(new File(apkPath));
                intent.setDataAndType(the_apk, StringDecoder.decode(new byte[]{}, 126));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
        catch (Exception ex)
        {
            AppLog.debug(StringDecoder.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 2), ex);
        }
    }


    // Uses the reflective value first and falls back to the default locale's language when that is
    // empty.
    public static String getLanguage2()
    {
        String language = ReflectiveInvoker.invokeStatic(StringDecoder.decode(new byte[]{}, 220), "");
        if(TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    // Returns the cached agent once it is non-empty. Otherwise it reads the platform default:
    // through the static WebSettings call on API 17 and above, or by creating a WebView on older
    // versions. Exceptions leave the field empty, so the next call tries again.
    public static String getUserAgent(){

        if (StringUtils.isNotEmpty(userAgent)){
            return userAgent;
        }

        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a looper, so it runs only when none
            // exists; this gives a background caller a looper before the WebView-related calls.
            Looper.prepare();
        }

        try {

            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(AppContext.getContext());
            } else {
                WebView webview = new WebView(AppContext.getContext());
                userAgent = webview.getSettings().getUserAgentString();
            }

        }catch (Exception e){
        }

        return userAgent;
    }
}
