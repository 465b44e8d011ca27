/*
 * Keeps one shared object that holds stats state and forwards events to AdTracker. It stores a
 * config id and version filled by an asynchronous POST, plus a pending-parameter map and a session
 * map that are each saved to KvStore as a JSON string. The load methods read those maps back,
 * cacheParams and setSessionData change them in memory, and the save methods write them again.
 * reportEvent gives selected event names a category and sends renamed events with typed
 * parameters. buildReportParams builds a timing map from TimeSync, AdTracker.baseTime and
 * StatsReporter's start time, and gzip and gunzip convert between strings and gzip bytes.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cipher.DataCipher;
import com.umeng.commonsdk.UMConfigure;

import app.http.HttpClient;
import app.http.HttpClientManager;
import app.http.HttpResponse;
import app.util.LogUtils;
import app.util.KvStore;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.strings.StringConstants;
import app.tracking.AdTracker;
import app.util.TimeSync;
import adsdk.activity.StatsReporter;
import app.util2.Counter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class StatsManager {

    /**
     * Both start empty and are set only inside the requestConfig callback, on whatever thread the
     * HTTP client uses for its response.
     */
    public String configId = "";
    public String configVersion = "";

    /**
     * pendingData keeps adding keys across cacheParams and loadPendingParams calls, and a later
     * value for the same key replaces the earlier one; sessionData is replaced as a whole by
     * setSessionData.
     */
    public HashMap<String, Object> pendingData = new HashMap<>();
    public HashMap<String, Object> sessionData = new HashMap<>();

    public static StatsManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static StatsManager getInstance() {
        if (null == instance) {
            instance = new StatsManager();
        }
        return instance;
    }

    /**
     * Inflates the input in 1024-byte reads. If anything fails, for example input that is not gzip
     * or null data, ubuf stays null and null is returned after the error is logged. A failure
     * while closing the streams is only logged and does not change the result.
     */
    public static byte[] gunzip(byte[] data) {
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPInputStream gzip = null;
        byte[] buf;
        byte[] ubuf = null;
        try {
            bis = new ByteArrayInputStream(data);
            gzip = new GZIPInputStream(bis);
            buf = new byte[1024];
            int num = -1;
            bos = new ByteArrayOutputStream();
            // read returns -1 at the end of the stream, and only num bytes of each read are copied
            // because the last chunk is often shorter than buf.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }
            ubuf = bos.toByteArray();
            bos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(StringDecryptor.decrypt2(new byte[]{}, 134),
                    StringDecryptor.decrypt2(new byte[]{}, 163) + e);
        } finally {
            try {
                if (null != bos) bos.close();
                if (null != gzip) gzip.close();
                if (null != bis) bis.close();
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.error(StringDecryptor.decrypt2(new byte[]{}, 52),
                        StringDecryptor.decrypt2(new byte[]{}, 101) + e);
            }
        }
        return ubuf;
    }

    /**
     * If the stored value is missing or empty, StringConstants.label is returned instead.
     */
    public String getCachedConfigId() {
        String configId = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 234), "");
        if (TextUtils.isEmpty(configId)) {
            configId = StringConstants.label;
        }
        return configId;
    }

    /**
     * Returns the cached id if there is one; otherwise asks UMConfigure and caches a non-empty
     * answer. An empty answer from the SDK returns "" and stores nothing. An exception is printed,
     * and the value held at that point is returned.
     */
    public String getUmengZid(Context context) {
        String umengZID = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 236), "");
        try {
            if (TextUtils.isEmpty(umengZID)) {
                umengZID = UMConfigure.getUmengZID(context);
                if (TextUtils.isEmpty(umengZID)) {
                    return "";
                }
                KvStore.putString(XorCipher.decrypt(new byte[]{}, 81), umengZID);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return umengZID;
    }

    /**
     * Posts with a null body. configId comes from a nested object in the response, while
     * configVersion comes from the top-level object. If getJSONObject finds no nested object it
     * throws, so neither field is updated.
     */
    public void requestConfig() {
        XorCipher.decrypt(new byte[]{}, 111);
        String url = StringDecryptor.decrypt2(new byte[]{}, 135);
        HttpClientManager.getInstance().postAsync(url, null, new HttpClient.ResponseCallback() {

            @Override
            public void onResponse(HttpResponse httpResponse) {
                // An empty body is only logged, so both fields keep their earlier values.
                if (!TextUtils.isEmpty(httpResponse.getBody())) {
                    try {
                        JSONObject result = new JSONObject(httpResponse.getBody());
                        JSONObject data = result.getJSONObject(XorCipher.decrypt(new byte[]{}, 118));
                        configId = data.optString(XorCipher.decrypt(new byte[]{}, 6));
                        configVersion = result.optString(StringDecryptor.decrypt2(new byte[]{}, 131));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.error(XorCipher.decrypt(new byte[]{}, 11),
                                XorCipher.decrypt(new byte[]{}, 79) + e.getMessage());
                    }
                } else {
                    LogUtils.debug(XorCipher.decrypt(new byte[]{}, 104),
                            XorCipher.decrypt(new byte[]{}, 31));
                }
            }
        }, XorCipher.decrypt(new byte[]{}, 14));
    }

    public void saveInt(String key, int value) {
        KvStore.putInt(key, value);
    }

    /**
     * Falls back to 30 when nothing is stored.
     */
    public int getReportInterval() {
        return KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 158), 30);
    }

    public boolean isFlagSet() {
        return KvStore.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 90), false);
    }

    /**
     * isOk starts true, so an exception during the lookup still reports the network as available.
     * false is returned only when there is no ConnectivityManager or no active, available network.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isOk = true;
        try {
            Context appContext = context.getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager)
                    appContext.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 141));
            if (null == cm) {
                isOk = false;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (null == info || !info.isAvailable()) {
                    isOk = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(XorCipher.decrypt(new byte[]{}, 132),
                    StringDecryptor.decrypt2(new byte[]{}, 126) + e);
        }
        return isOk;
    }

    /**
     * The value computed by DataCipher is not stored here, so it is computed again on every call
     * for as long as the stored channel is empty.
     */
    public String getChannel() {
        String channel = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 142), "");
        if (TextUtils.isEmpty(channel)) {
            channel = DataCipher.encryptData(XorCipher.decrypt(new byte[]{}, 94),
                    XorCipher.decrypt(new byte[]{}, 188));
        }
        return channel;
    }

    /**
     * Merges the top-level keys of the JSON text into pendingData, keeping org.json value types
     * such as nested JSONObject. If the JSON is malformed, the constructor throws before any key
     * is merged, and saving is skipped.
     */
    public void cacheParams(String params) {
        LogUtils.debug(XorCipher.decrypt(new byte[]{}, 44),
                StringDecryptor.decrypt2(new byte[]{}, 104) + params);
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObj = new JSONObject(params);
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObj.get(key);
                    pendingData.put(key, value);
                    LogUtils.debug(XorCipher.decrypt(new byte[]{}, 161),
                            XorCipher.decrypt(new byte[]{}, 31) + key
                            + StringDecryptor.decrypt2(new byte[]{}, 115) + value);
                }
            }
            // This also runs when params is empty, so it saves whatever pendingData already holds.
            savePendingParams();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 138),
                    XorCipher.decrypt(new byte[]{}, 153) + e);
        }
    }

    public String getStoredConfig() {
        return KvStore.getString(XorCipher.decrypt(new byte[]{}, 220), "");
    }

    /**
     * eventName and params must not be null, because both are used without checks. Six event names
     * select a category; any other name is forwarded unchanged with the converted parameters.
     */
    public void reportEvent(String eventName, HashMap<String, String> params) {
        String bizCategory = "";
        // 根据事件名确定业务类别
        if (eventName.equals(XorCipher.decrypt(new byte[]{}, 138))) {
            bizCategory = StringDecryptor.decrypt2(new byte[]{},
                    150);
        } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 157))) {
            bizCategory = StringDecryptor.decrypt2(new byte[]{},
                    219);
        } else if (eventName.equals(XorCipher.decrypt(new byte[]{}, 254))) {
            bizCategory = StringDecryptor.decrypt2(new byte[]{},
                    189);
        } else if (eventName.equals(XorCipher.decrypt(new byte[]{}, 5))) {
            bizCategory = XorCipher.decrypt(new byte[]{},
                    193);
        } else if (eventName.equals(XorCipher.decrypt(new byte[]{}, 1))) {
            bizCategory = XorCipher.decrypt(new byte[]{},
                    240);
        } else if (eventName.equals(XorCipher.decrypt(new byte[]{}, 72))) {
            bizCategory = XorCipher.decrypt(new byte[]{},
                    24);
        }
        // Copies params while skipping one key. A value whose key contains a given substring
        // becomes an Integer when it parses, so "12" becomes 12, while "abc" or "1.5" stays a
        // String through the catch.
        HashMap<String, Object> objParams = new HashMap<>();
        Iterator<String> keyIter = params.keySet().iterator();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            if (StringDecryptor.decrypt2(new byte[]{}, 44).equals(key)) {
                continue;
            }
            String value = params.get(key);
            if (key.contains(StringDecryptor.decrypt2(new byte[]{}, 100)) && !TextUtils.isEmpty(value)) {
                try {
                    objParams.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    objParams.put(key, value);
                }
            } else {
                objParams.put(key, value);
            }
        }
        // When a category matched, three of the names also send a first renamed event made of a
        // prefix, one parameter, a separator and the category. Every categorized event then sends
        // a second event. A missing parameter is concatenated as the text "null".
        if (bizCategory.length() > 0) {
            if (eventName.equals(XorCipher.decrypt(new byte[]{}, 251))
                    || eventName.equals(XorCipher.decrypt(new byte[]{}, 111))
                    || eventName.equals(XorCipher.decrypt(new byte[]{}, 194))) {
                String putAFEventName = StringDecryptor.decrypt2(new byte[]{},
                        143) + params.get(XorCipher.decrypt(new byte[]{}, 78))
                        + XorCipher.decrypt(new byte[]{}, 149)
                        + bizCategory;
                AdTracker.getInstance().trackEvent(putAFEventName, objParams);
            }
            String tId = params.get(XorCipher.decrypt(new byte[]{}, 196));
            // When the category contains a given substring, the parameter value for tId is
            // replaced by a fixed value.
            if (bizCategory.contains(XorCipher.decrypt(new byte[]{}, 153))) {
                tId = StringDecryptor.decrypt2(new byte[]{}, 58);
            }
            String eventNameReportKit = XorCipher.decrypt(new byte[]{},
                        160) + params.get(StringDecryptor.decrypt2(new byte[]{}, 71))
                        + XorCipher.decrypt(new byte[]{}, 199) + tId
                        + StringDecryptor.decrypt2(new byte[]{}, 155) + bizCategory;
                AdTracker.getInstance().trackEvent(eventNameReportKit, objParams);
        } else {
            AdTracker.getInstance().trackEvent(eventName, objParams);
        }
    }

    /**
     * 使用gzip进行压缩
     */
    public byte[] gzip(String data) {
        // getBytes uses the platform default charset. bout is sized to the input length only as
        // its starting capacity. On IOException, null is returned.
        byte[] bt = data.getBytes();
        byte[] bytResult = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream(bt.length);
        GZIPOutputStream out = null;
        try {
            out = new GZIPOutputStream(bout);
            out.write(bt);
            // The stream must be closed before toByteArray so the gzip trailer is written; reading
            // the bytes earlier would give truncated output.
            out.close();
            bytResult = bout.toByteArray();
            bout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytResult;
    }

    /**
     * tRate is the number of milliseconds since AdTracker.baseTime, cast to int, and any negative
     * result is clamped to 0.
     */
    public HashMap<String, Object> buildReportParams(String eventId, int duration) {
        HashMap<String, Object> params = new HashMap<>();
        int tRate = (int) (TimeSync.getInstance().currentDate().getTime() - AdTracker.getInstance().baseTime);
        if (tRate < 0) {
            tRate = 0;
        }
        params.put(StringDecryptor.decrypt2(new byte[]{}, 143), tRate);
        // A duration of 0 means it is derived from StatsReporter's start time. The cast applies
        // before the division by 1000, so 12,345 ms gives (int)12345 / 1000 = 12 seconds.
        if (0 == duration) {
            long now = TimeSync.getInstance().currentDate().getTime();
            duration = (int) (now - StatsReporter.getStartTime()) / 1000;
        }
        // Durations above 40 are capped: 75 stores 40 under two keys and adds a third marker
        // entry, while 25 stores 25 under the two keys of the else branch. Negative values reach
        // the else branch unchanged.
        if (duration > 40) {
            params.put(StringDecryptor.decrypt2(new byte[]{}, 17), 40);
            params.put(StringDecryptor.decrypt2(new byte[]{}, 216), 40);
            params.put(XorCipher.decrypt(new byte[]{}, 107), XorCipher.decrypt(new byte[]{}, 169));
        } else {
            params.put(XorCipher.decrypt(new byte[]{}, 26), duration);
            params.put(XorCipher.decrypt(new byte[]{}, 54), duration);
        }
        return params;
    }

    /**
     * Writes only when the map is non-empty, so emptying pendingData never erases JSON that was
     * stored earlier.
     */
    public void savePendingParams() {
        if (null != pendingData && pendingData.size() > 0) {
            JSONObject json = new JSONObject(pendingData);
            KvStore.putString(XorCipher.decrypt(new byte[]{}, 195), json.toString());
        }
    }

    /**
     * Falls back to 60 when nothing is stored.
     */
    public int getUploadInterval() {
        return KvStore.getInt(StringDecryptor.decrypt2(new byte[]{},
                55), 60);
    }

    /**
     * Null or empty input is ignored, so this cannot clear the session. Otherwise the old contents
     * are replaced and the map is saved at once.
     */
    public void setSessionData(Map<String, Object> data) {
        try {
            if (null == data || data.size() <= 0) return;
            LogUtils.debug(XorCipher.decrypt(new byte[]{}, 159),
                    StringDecryptor.decrypt2(new byte[]{}, 216) + data);
            if (null != sessionData) {
                sessionData.clear();
                sessionData.putAll(data);
                saveSessionData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 58),
                    StringDecryptor.decrypt2(new byte[]{}, 135) + e);
        }
    }

    /**
     * Merges stored JSON into pendingData without clearing it. Keys only in memory survive, and
     * stored values replace in-memory values for the same key. A parse error is only logged, and
     * keys read before it stay merged.
     */
    public void loadPendingParams() {
        try {
            String dataStr = KvStore.getString(XorCipher.decrypt(new byte[]{}, 23), "");
            if (!TextUtils.isEmpty(dataStr)) {
                LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 231),
                        XorCipher.decrypt(new byte[]{}, 233) + dataStr);
                JSONObject json = new JSONObject(dataStr);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    pendingData.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 206),
                    XorCipher.decrypt(new byte[]{}, 24) + e);
        }
    }

    /**
     * Works like loadPendingParams, but for sessionData: it merges without clearing, and errors
     * are only logged.
     */
    public void loadSessionData() {
        try {
            String dataStr = KvStore.getString(XorCipher.decrypt(new byte[]{}, 247), "");
            if (!TextUtils.isEmpty(dataStr)) {
                LogUtils.debug(
                        StringDecryptor.decrypt2(new byte[]{}, 122),
                        StringDecryptor.decrypt2(new byte[]{}, 198) + dataStr);
                JSONObject json = new JSONObject(dataStr);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    sessionData.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(XorCipher.decrypt(new byte[]{}, 168),
                    StringDecryptor.decrypt2(new byte[]{}, 154) + e);
        }
    }

    /**
     * As with pendingData, an empty map writes nothing and leaves the stored value in place.
     */
    public void saveSessionData() {
        if (null != sessionData && sessionData.size() > 0) {
            JSONObject json = new JSONObject(sessionData);
            KvStore.putString(StringDecryptor.decrypt2(new byte[]{}, 38), json.toString());
        }
    }

    /**
     * Stores wall-clock milliseconds from System.currentTimeMillis, not TimeSync time.
     */
    public void markStartTime() {
        Counter.getInstance().value = System.currentTimeMillis();
    }

    /**
     * synchronized on the shared instance, so two calls through this method cannot both read the
     * same old value and lose an increment. Writes made directly through KvStore are not covered.
     * A missing counter counts as 0; stored 5 with delta 3 stores and returns 8.
     */
    public synchronized int addToCounter(String counterKey, int delta) {
        int oldVal = KvStore.getInt(counterKey, 0);
        int newVal = oldVal + delta;
        KvStore.putInt(counterKey, newVal);
        return newVal;
    }

    /**
     * Falls back to 1 when no count is stored.
     */
    public int getLaunchCount() {
        return KvStore.getInt(XorCipher.decrypt(new byte[]{}, 180), 1);
    }
}
