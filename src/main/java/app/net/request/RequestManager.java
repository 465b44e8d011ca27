/*
 * Tells whether this run is the first since the installed version code changed. It compares that
 * code with the one saved by the last run, then saves the current one.
 */
package app.net.request;

import android.content.Context;
import android.content.SharedPreferences;

import ad.bridge.AdBridge;

/** Whether this run is the first of a newly installed or updated version (compared with the last run's). */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private Boolean newVersion;

    public static RequestManager getInstance() {
        return instance;
    }

    public synchronized boolean isNewVersion() {
        // The answer is kept after the first call, so later calls in this run return the same
        // value even though the stored code has already been updated.
        if (newVersion == null) {
            Context context = AdBridge.sharedInstance().getContext();
            long current;
            try {
                current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } catch (Exception e) {
                // Nothing is cached on this path, so the next call tries again.
                return false;
            }
            SharedPreferences prefs = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
            // The default of -1 means a first install also counts as new.
            newVersion = prefs.getLong("last_version", -1) != current;
            prefs.edit().putLong("last_version", current).apply();
        }
        return newVersion;
    }
}
