package com.exposure;

import android.text.TextUtils;

import com.cash.GameServer;
import com.logging.LogHelper;

/**
 * Exposure statistics (Unity exposure): each event goes as JSON {"event", "extra", "time"} by POST
 * to the game server that Unity named with setGameSystemUrl (base + "/exposure"); without one it is dropped.
 */
public final class ExposureReporter {
    private ExposureReporter() {
    }

    /** Returns false when the event was dropped (no statistics server configured). */
    public static boolean report(String event, String extra) {
        String base = GameServer.baseUrl();
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(event)) {
            return false;
        }
        org.json.JSONObject record = new org.json.JSONObject();
        try {
            record.put("event", event);
            record.put("extra", extra == null ? "" : extra);
            record.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        LogHelper.post(base + "/exposure", record.toString());
        return true;
    }
}
