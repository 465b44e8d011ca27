/*
 * Holds static switches for reporting. shouldReport combines remote credentials with a restriction
 * check, isReady reflects network availability, and getInterval looks up a per-level interval.
 * enabled is a flag written elsewhere and read through synchronized accessors.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PhoneInfoUtil;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

/**
 * 控制打点是否启用
 * <p>
 * Control the enable of onetrack.
 */
public class OneTrackConfig {

    private static String TAG = StringDecoder.decode(new byte[]{}, 164);

    private static volatile boolean enabled = false;
    private static volatile boolean ready = true;

    //两个凭据都非空且未被限制时返回true，出错时返回false
    public static boolean shouldReport() {
        boolean shouldReport = false;
        try {
            // Reporting needs two non-empty credential strings and no restriction. Any exception,
            // including a null or too-short array, is logged and yields false.
            String[] credentials = RemoteConfig
                    .getInstance().getCredentials();
            boolean validCredentials = !TextUtils.isEmpty(credentials[0])
                    && !TextUtils.isEmpty(credentials[1]);
            boolean restricted = PhoneInfoUtil.isRestricted(TAG);
            shouldReport = validCredentials && !restricted;
        } catch (Exception e) {
            Logger2.log(TAG, StringDecoder.decode(new byte[]{}, 138), e);
        }

        return shouldReport;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static boolean isReady() {
        return NetworkUtils.isNetworkAvailable();
    }

    public static int getInterval(int level) {
        // In debug mode the result is 0 whatever the level.
        if (Logger2.debugMode) {
            Logger2.log(TAG, StringDecoder2.decode(new byte[]{}, 104));
            return 0;
        }
        int interval;
        try {
            // The map is keyed by level + 1, so level 0 reads key 1. A missing key gives null,
            // whose unboxing throws and falls back to 60,000, one minute in milliseconds.
            interval = (Integer) ConfigManager2.getIntervalMap().get(level + 1);
        } catch (Exception e) {
            interval = 1 * 60 * 1000;
        }
        Logger2.log(TAG, StringDecoder.decode(new byte[]{}, 187) + interval);
        return interval;
    }


    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

}
