/*
 * Static upload gates for tracking: whether upload is allowed, a shared pause flag, a network
 * check and the upload interval per type.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.CompatUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public class TrackConfig {
    private static String TAG = XorCipher.xorDecode(new byte[]{
    }, 248);
    private static volatile boolean ready = true;
    private static volatile boolean paused = false;

    /**
     * Returns true only when the first two cached ids are both non-empty and the compat check for
     * TAG is false.
     */
    public static boolean canUpload() {
        try {
            String[] ids = ConfigManager.getInstance().getCachedIds();
            boolean hasIds = !TextUtils.isEmpty(ids[0]) && !TextUtils.isEmpty(ids[1]);
            boolean isCompat = CompatUtils.isCompat(TAG);
            return hasIds && !isCompat;
        } catch (Exception e) {
            Logger2.logError(TAG, XorCipher.xorDecode(new byte[]{
            }, 184), e);
        }
        return false;
    }

    /**
     * The flag is volatile, and the getter and setter are synchronized, so a change from one
     * thread is seen by others.
     */
    public static synchronized boolean getPaused() {
        return paused;
    }

    public static boolean isStatisticsEnabled() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * In debug mode it returns 0 with no remote lookup.
     */
    public static int getInterval(int type) {
        if (Logger2.debugEnabled) {
            Logger2.log(TAG, StringDecryptor.decrypt2(new byte[]{
            }, 204));
            return 0;
        }
        int fallback = 60000;
        try {
            // The entry is read at type + 1, so type 0 reads entry 1; a missing, null or
            // non-Integer entry keeps 60000.
            fallback = (Integer) RemoteConfigManager.getIntervals().get(type + 1);
        } catch (Exception e) { }
        Logger2.log(TAG, XorCipher.xorDecode(new byte[]{
        }, 2) + fallback);
        return fallback;
    }

    public static synchronized void setPaused(boolean val) {
        paused = val;
    }
}
