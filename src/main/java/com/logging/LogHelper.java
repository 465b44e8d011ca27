/*
 * Uploads log records to the game server: report builds a JSON record from the id, the content and
 * the current time and hands it to post, which sends it asynchronously through one lazily created
 * HTTP client. The server base comes from GameServer.baseUrl; when it is empty nothing is sent.
 * Upload results only reach the debug log.
 */
package com.logging;

import android.text.TextUtils;

import com.cash.GameServer;

import org.json.JSONObject;

import java.io.IOException;

import app.cache.util.LogUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Remote log upload (Unity kafkaReport): each record goes as JSON {"logId", "content", "time"} by
 * POST to the game server that Unity named with setGameSystemUrl (base + "/log"); without one the record is dropped.
 */
public final class LogHelper {
    private static final String TAG = "LogHelper";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient client;

    private LogHelper() {
    }

    /**
     * Synchronized so that concurrent first calls share one client and its connection pool rather
     * than each creating its own.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Returns false when the record was dropped (no log server configured). */
    public static boolean report(int logId, String content) {
        String base = GameServer.baseUrl();
        if (TextUtils.isEmpty(base)) {
            LogUtils.logDebug(TAG, "no log server, dropped " + logId);
            return false;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("logId", logId);
            record.put("content", content == null ? "" : content);
            record.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        post(base + "/log", record.toString());
        return true;
    }

    public static void post(String url, String json) {
        Request request;
        try {
            // A malformed URL makes the builder throw IllegalArgumentException; it is logged and
            // the record is lost, although report has already decided to return true.
            request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        } catch (IllegalArgumentException e) {
            LogUtils.logDebug(TAG, "bad url: " + e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug(TAG, "upload failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.logDebug(TAG, "upload: " + response.code());
                // The response must be closed, or its connection is not handed back to the
                // client's pool.
                response.close();
            }
        });
    }
}
