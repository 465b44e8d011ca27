/*
 * requestConfig builds the query URL and sends it with OkHttp's enqueue. The answer is handled on
 * OkHttp's callback thread, so AdTracker.setConfig and the listeners it notifies run there, not on
 * the caller's thread. Transport failures, non-2xx answers and refused answers are only logged or
 * dropped, and nothing is retried.
 */
package app.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONObject;

import app.cache.util.LogUtils;
import com.cash.GameServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the mini-game (xyx) config of a platform from the game server that Unity named with setGameSystemUrl
 * (base + "/xyx"; it answers {"code":0,"data":config}) and hands the config to AdTracker (Unity reads it with
 * getXyxConfigString). Without a server the request is not made.
 */
public class XyxConfigManager {
    private static final String TAG = "XyxConfigManager";
    private static XyxConfigManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized XyxConfigManager getInstance() {
        if (instance == null) {
            instance = new XyxConfigManager();
        }
        return instance;
    }

    public void requestConfig(Context context, String platformId) {
        // HttpUrl.parse returns null when the base plus "/xyx" is not a valid http or https URL,
        // which is how a missing server is caught here.
        HttpUrl base = HttpUrl.parse(GameServer.baseUrl() + "/xyx");
        if (base == null || TextUtils.isEmpty(platformId)) {
            LogUtils.logDebug(TAG, "no mini-game config server");
            return;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("platform", platformId)
                .addQueryParameter("package", context == null ? "" : context.getPackageName())
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug(TAG, "mini-game config failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully before close(), because a closed body can't be read. The
                // status code stays available afterwards for isSuccessful.
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (!response.isSuccessful() || TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject config;
                try {
                    JSONObject answer = new JSONObject(body);
                    // A "code" other than 0 (a missing "code" reads as -1) or a missing or
                    // non-object "data" gives null. Malformed JSON is caught below and ends the
                    // same way.
                    config = answer.optInt("code", -1) == 0 ? answer.optJSONObject("data") : null;
                } catch (Exception e) {
                    config = null;
                }
                if (config == null) {
                    LogUtils.logDebug(TAG, "mini-game config refused: " + body);
                    return;
                }
                // "appId" defaults to "", which setConfig treats as no app id, so the config is
                // stored but no listener is told.
                AdTracker.getInstance().setConfig(config.toString(), config.optString("appId", ""));
            }
        });
    }
}
