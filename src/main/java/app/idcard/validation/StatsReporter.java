package app.idcard.validation;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ad.bridge.AdBridge;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the game server (the URL the game sets with setGameSystemUrl) for the register screen
 * and the play-time reports; keeps today's played seconds (totalCount).
 */
public class StatsReporter {

    /** status 0 = done; otherwise content tells why. */
    public interface UpdateCallback {
        void onUpdate(int status, String content, int extra);
    }

    public static StatsReporter instance;

    /** Seconds played today. */
    public int totalCount;
    public String day = "";
    public SharedPreferences prefs;
    public final OkHttpClient client = new OkHttpClient();

    public static synchronized StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    /** Reads today's played seconds kept on the device. */
    public synchronized void load(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences("play_time", Context.MODE_PRIVATE);
            day = prefs.getString("day", "");
            totalCount = prefs.getInt("total", 0);
        }
        rollDay();
    }

    public final void rollDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(day)) {
            day = today;
            totalCount = 0;
        }
    }

    /** Adds played seconds to today's total, keeps it, and reports it to the game server. */
    public synchronized void addAndReport(int seconds, UpdateCallback callback) {
        rollDay();
        totalCount += seconds;
        if (prefs != null) {
            prefs.edit().putString("day", day).putInt("total", totalCount).apply();
        }
        post("playtime", new FormBody.Builder()
                .add("account", AdBridge.sharedInstance().account)
                .add("seconds", String.valueOf(seconds))
                .add("total", String.valueOf(totalCount)).build(), callback);
    }

    /** Registers an account (mail, password, ID number) on the game server. */
    public void sendEventWithParam(String account, String password, String idNumber, UpdateCallback callback) {
        post("register", new FormBody.Builder()
                .add("account", account)
                .add("password", password)
                .add("idcard", idNumber).build(), callback);
    }

    public void post(String path, FormBody body, final UpdateCallback callback) {
        post(path, body, false, callback);
    }

    /**
     * Posts a form to the game server; it answers JSON {"code": 0 when done, "msg": text}. The callback
     * gets the code and the msg, or the whole answer when raw.
     */
    public void post(String path, FormBody body, final boolean raw, final UpdateCallback callback) {
        Request request;
        try {
            String base = AdBridge.sharedInstance().appId;
            request = new Request.Builder().url(base + (base.endsWith("/") ? "" : "/") + path).post(body).build();
        } catch (Exception e) {
            if (callback != null) {
                callback.onUpdate(-1, String.valueOf(e.getMessage()), totalCount);
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                if (callback != null) {
                    callback.onUpdate(-1, String.valueOf(e.getMessage()), totalCount);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws java.io.IOException {
                String text = response.body() != null ? response.body().string().trim() : "";
                response.close();
                int status = response.isSuccessful() ? -1 : response.code();
                String message = text;
                try {
                    JSONObject json = new JSONObject(text);
                    status = response.isSuccessful() ? json.optInt("code", -1) : status;
                    message = raw ? text : json.optString("msg");
                } catch (JSONException ignored) {
                }
                if (callback != null) {
                    callback.onUpdate(status, message, totalCount);
                }
            }
        });
    }
}
