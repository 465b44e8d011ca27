/*
 * Detects whether the installed app version differs from the one last saved in PrefsStore.
 * getVersionCode reads the package's version once and caches both code and name in static fields.
 * needsUpdate and saveVersion both depend on that cache. needsUpdate reports true when either
 * stored key is missing or either value differs; saveVersion writes the current pair back under
 * decoded keys.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.PrefsStore;

public class AppVersion {
    /**
     * -1 marks "not yet read or lookup failed", so getVersionCode retries while it stays -1.
     */
    public static long versionCode = -1;

    /**
     * Filled only as a side effect of getVersionCode.
     */
    public static String versionName = "";

    public static boolean needsUpdate(Context context) {
        // 本地存储中是否存在数值
        if (PrefsStore.hasKey(XorCipher.xorDecode(new byte[]{}, 20), "") == false ||
                PrefsStore.hasKey(StringDecryptor.decrypt2(new byte[]{}, 182), "") == false) {
            return true;
        }
        // This call must come before the name comparison below, because on first use it is what
        // loads versionName.
        long versionCode = AppVersion.getVersionCode(context);
        long savedVersionCode = PrefsStore.getLongValue(XorCipher.xorDecode(new byte[]{}, 201), "", -1L);
        String savedVersionName = PrefsStore.getStringValue(XorCipher.xorDecode(new byte[]{}, 169), "", "");
        // A matching code with a different name still counts as needing an update, for example
        // code 12 saved as name "1.2" against "1.2.1".
        return (versionCode == savedVersionCode && versionName.equals(savedVersionName)) ? false : true;
    }
    
    public static void saveVersion(Context context) {
        long versionCode = getVersionCode(context);
        PrefsStore.putLongValue(XorCipher.xorDecode(new byte[]{}, 179), "", versionCode);
        // versionName is current here because getVersionCode ran on the line above.
        String str = versionName;
        PrefsStore.putStringValue(XorCipher.xorDecode(new byte[]{}, 169), "", str);
    }


    /**
     * 获取当前版本，即VersionCode（首次获取后缓存，同时记录 versionName）
     * @param context
     * @return
     */
    public static long getVersionCode(Context context) {
        if (versionCode != -1) {
            return versionCode;
        }
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            // API 28 added getLongVersionCode; older releases expose only the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Keeps the "unknown" marker so the next call tries the lookup again.
            versionCode = -1;
        }
        return versionCode;
    }
}
