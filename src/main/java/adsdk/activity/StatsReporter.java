package adsdk.activity;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.zalvilix.EventDispatcher;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.http.HttpResponse;
import app.http.HttpClient;
import app.launch.BackgroundExecutor;
import app.util.FirstLaunchTimer;
import app.util.KvStore;
import app.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class StatsReporter {
    public static long startTime = 0L;

    public static int currentLevel = -1;

    public static long getStartTime() {
        return startTime;
    }

    public static void report(int level) {
        String eventName;
        if (level <= currentLevel)
            return;
        currentLevel = level;
        if (startTime == 0L)
            startTime = System.currentTimeMillis();
        switch (currentLevel) {
            case 1:
                eventName = StringDecryptor.decrypt2(new byte[]{}, 212);
                break;
            case 2:
                eventName = StringDecryptor.decrypt2(new byte[]{}, 205);
                break;
            case 3:
                eventName = XorCipher.xorDecode(new byte[]{}, 8);
                break;
            default:
                eventName = "";
                break;
        }
        if (eventName.length() > 0) {
            ArrayMap<String, String> params = new ArrayMap(1);
            params.put(XorCipher.xorDecode(new byte[]{}, 207), Build.CPU_ABI);
            long time = System.currentTimeMillis() - startTime;
            // elapsed time rounded down to 100 ms, capped at 10 minutes, -1 if negative
            time = time > 600000L ? 600000L : (time < 0L ? -1L : time / 100L * 100L);
            params.put(StringDecryptor.decrypt2(new byte[]{}, 207), "" + time);
            if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 160)))
                send(XorCipher.xorDecode(new byte[]{}, 78), params);
            send(eventName, params);
            if (TextUtils.equals(eventName, XorCipher.xorDecode(new byte[]{}, 49))) {
                int status = KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 42), 0);
                if (status == 0) {
                    Map<String, String> obtainData = new HashMap<>();
                    String duration = "" + FirstLaunchTimer.getInstance().getMillisSinceFirstLaunch();
                    obtainData.put(StringDecryptor.decrypt2(new byte[]{}, 38), duration);
                    KvStore.putInt(XorCipher.xorDecode(new byte[]{}, 187), 1);
                    send(StringDecryptor.decrypt2(new byte[]{}, 17), obtainData);
                }
            }
        }
    }

    public static void reportSingle(String id) {
        reportPair(id, id);
    }

    public static void sendSimpleEvent(String id) {
        reportSingle(id);
    }

    public static void fetchConfig(String remote, Callback callback) {
        fetchRemote(remote, callback);
    }

    public static void fetchRemote(String remote, final Callback callback) {
        LogUtils.d(XorCipher.xorDecode(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 218) + remote);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = new HttpClient().request(remote, "");
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    LogUtils.d(XorCipher.xorDecode(new byte[]{}, 244), XorCipher.xorDecode(new byte[]{}, 141) + response.getBody());
                    if (callback != null)
                        callback.onResult(response.getBody());
                    return;
                }
                if (callback != null)
                    callback.onResult("");
                LogUtils.d(StringDecryptor.decrypt2(new byte[]{}, 111), XorCipher.xorDecode(new byte[]{}, 49));
            }
        });
    }

    public static void send(String event, Map<String, String> params) {
        sendWithFlag(event, params, false);
    }

    public static void sendWithFlag(String event, Map<String, String> params, boolean flag) {
        HashMap<String, String> eventParams = new HashMap<>();
        if (params != null) {
            for (String s : params.keySet())
                eventParams.put(s, params.get(s));
        }
        LogUtils.d(XorCipher.xorDecode(new byte[]{}, 37), StringDecryptor.decrypt2(new byte[]{}, 45) + event);
        EventDispatcher.trackEventWithParams(event, eventParams);
    }

    public static void reportPair(String id, String value) {
        ArrayMap<String, String> data = new ArrayMap(1);
        data.put(id, value);
        send(id, data);
    }

    public static interface Callback {
        void onResult(String result);
    }
}
