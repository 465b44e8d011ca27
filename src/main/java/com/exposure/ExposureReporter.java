package com.exposure;

import android.text.TextUtils;

import com.device.DeviceInfo;
import com.logging.LogHelper;

/**
 * Exposure statistics (Unity exposure): each event goes as JSON {"event", "extra", "time"} by POST
 * to the statistics server that the config names ("exposure_url"); without one it is dropped.
 */
public final class ExposureReporter {
    private ExposureReporter() {
    }

    /** Returns false when the event was dropped (no statistics server configured). */
    public static boolean report(String event, String extra) {
        String url = DeviceInfo.config("exposure_url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(event)) {
            return false;
        }
        org.json.JSONObject record = new org.json.JSONObject();
        try {
            record.put("event", event);
            record.put("extra", extra == null ? "" : extra);
            record.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        LogHelper.post(url, record.toString());
        return true;
    }
}
