/*
 * Reads the installed package's version code through the package manager and answers -1 when the
 * lookup throws.
 */
package com.landeno.privacyview;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtil {

    /** The app's version code, -1 when unknown. */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int versionCode widens to long, so a code of 42 comes back as 42L.
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
