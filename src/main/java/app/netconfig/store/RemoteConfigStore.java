/*
 * Holds configuration for a statistics module: a remote and a local parameter map that are loaded
 * from and saved to KvStore as JSON text, plus two host strings fetched over HTTP. Remote
 * parameters arrive as a JSON string through parseRemoteParams, are merged into remoteParams and
 * written back by persistRemoteParams, while setLocalParams replaces localParams and persists it.
 * Other methods read single settings from KvStore with fixed defaults, report events to
 * SessionTracker under composed names, build a timing map for a stats point, and gzip or gunzip
 * payloads. Callers share one instance obtained through getInstance.
 */
package app.netconfig.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.device.DeviceInfo;
import com.umeng.commonsdk.UMConfigure;

import adsdk.activity.StatsReporter;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.ServerTime;
import app.http.client.HttpClientManager;
import app.http.client.HttpClientFacade;
import app.http.client.HttpResponse;
import app.sdk.module.stats.defaults.HostConfig;
import app.sdk.module.stats.session.SessionHolder;
import analytics.session.SessionTracker;
import app.text.codec.string.decode.StringDecoder;
import app.text.codec.string.decode.StringDecoder2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class RemoteConfigStore {

    /**
     * Created on first getInstance call; being public, it can also be read or replaced directly.
     */
    public static RemoteConfigStore instance;

    /**
     * Set only by the fetchRemoteConfig callback, from the nested data object of the response;
     * stays empty until a response parses.
     */
    public String primaryHost;
    /**
     * Read from the top level of the response, not from the nested data object that supplies
     * primaryHost.
     */
    public String fallbackHost;

    /**
     * Only ever added to or overwritten here, never cleared; persistRemoteParams writes the whole
     * map as one JSON string.
     */
    public HashMap<String, Object> remoteParams;
    /**
     * Cleared and refilled by setLocalParams, but only merged into by loadLocalParams.
     */
    public HashMap<String, Object> localParams;

    public RemoteConfigStore() {
        primaryHost = "";
        fallbackHost = "";
        remoteParams = new HashMap<String, Object>();
        localParams = new HashMap<String, Object>();
    }

    /**
     * Decompresses a whole gzip payload in 1024-byte chunks and returns the bytes, or null when
     * decompression throws, since the result is assigned only after the read loop ends; a null
     * argument also ends up as null through the catch.
     */
    public static byte[] gunzip(byte[] data) {
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPInputStream gis = null;
        byte[] gzip = null;
        // close failures are logged differently depending on how decompression ended
        boolean failed = false;
        // Set only after the catch block's log call returns, so the third branch in the close
        // handler runs only when decompression failed and that log call itself threw.
        boolean logged = false;
        try {
            bis = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num;
            bos = new ByteArrayOutputStream();
            // read returns -1 at end of stream, and a chunk may be shorter than the buffer, so
            // only num bytes are copied each pass.
            while ((num = gis.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }
            gzip = bos.toByteArray();
            bos.flush();
        } catch (Throwable e) {
            failed = true;
            e.printStackTrace();
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 21) + e);
            logged = true;
        } finally {
            // Streams are closed inside one try, so an exception from an earlier close skips the
            // closes after it.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (gis != null) {
                    gis.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (!failed) {
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 5), StringDecoder2.decode(new byte[]{}, 251) + e);
                } else if (logged) {
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 17), StringDecoder2.decode(new byte[]{}, 194) + e);
                } else {
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 207) + e);
                }
            }
        }
        return gzip;
    }


    public static RemoteConfigStore getInstance() {
        if (instance == null) {
            instance = new RemoteConfigStore();
        }
        return instance;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network, or the active
     * network is not available; if anything throws, it falls through and reports true, so a failed
     * check counts as online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            Context appCtx = context.getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) appCtx.getSystemService(StringDecoder2.decode(new byte[]{}, 199));
            if (cm == null) {
                return false;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isAvailable();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 51),
                    StringDecoder.decode(new byte[]{}, 86) + e);
        }
        return true;
    }

    public void persistRemoteParams() {
        // An empty map writes nothing, so the JSON stored earlier stays in place.
        if (remoteParams != null && remoteParams.size() > 0) {
            JSONObject jsonObject = new JSONObject(remoteParams);
            KvStore.putString(StringDecoder.decode(new byte[]{}, 10), jsonObject.toString());
        }
    }

    public int getSyncInterval() {
        // Falls back to 30 when KvStore has no value.
        return KvStore.getInt(StringDecoder2.decode(new byte[]{}, 46), 30);
    }



    public String getHost() {
        String host = KvStore.getString(StringDecoder.decode(new byte[]{}, 178), "");
        // A missing or empty stored host falls back to HostConfig.defaultHost.
        if (TextUtils.isEmpty(host)) {
            return HostConfig.defaultHost;
        }
        return host;
    }

    public void markUpdateTime() {
        // Uses device wall-clock time, not ServerTime as buildStatsMap does.
        SessionHolder.getInstance().timestamp = System.currentTimeMillis();
    }

    /**
     * Merges stored entries into the current map without clearing it, so stored values overwrite
     * same-named keys and other keys survive; malformed JSON fails in the JSONObject constructor
     * before any put, leaving the map unchanged.
     */
    public void loadLocalParams() {
        try {
            String localJson = KvStore.getString(StringDecoder2.decode(new byte[]{}, 244), "");
            if (!TextUtils.isEmpty(localJson)) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 228),
                        StringDecoder2.decode(new byte[]{}, 243) + localJson);
                JSONObject paramsObj = new JSONObject(localJson);
                Iterator<String> keyList = paramsObj.keys();
                String localKey;
                Object localValue;
                while (keyList.hasNext()) {
                    localKey = keyList.next();
                    localValue = paramsObj.get(localKey);
                    localParams.put(localKey, localValue);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 89),
                    StringDecoder2.decode(new byte[]{}, 173) + e);
        }
    }

    /**
     * Same merge as loadLocalParams but for remoteParams: existing keys are overwritten, others
     * kept, and unparsable JSON leaves the map untouched.
     */
    public void loadRemoteParams() {
        try {
            String remoteJson = KvStore.getString(StringDecoder2.decode(new byte[]{},
                    159), "");
            if (!TextUtils.isEmpty(remoteJson)) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 253),
                        StringDecoder.decode(new byte[]{}, 131)
                        + remoteJson);
                JSONObject paramsObj = new JSONObject(remoteJson);
                Iterator<String> keyList = paramsObj.keys();
                String remoteKey;
                Object remoteValue;
                while (keyList.hasNext()) {
                    remoteKey = keyList.next();
                    remoteValue = paramsObj.get(remoteKey);
                    remoteParams.put(remoteKey, remoteValue);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 199),
                    StringDecoder.decode(new byte[]{}, 80) + e);
        }
    }

    /**
     * 解析 json 串并保存
     * @param jsonData 内容
     */
    public void parseRemoteParams(String jsonData) {
        // The raw input is logged before any checks, including when it is empty or null.
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 109),
                StringDecoder.decode(new byte[]{}, 18) + jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject paramsObj = new JSONObject(jsonData);
                Iterator<String> keyList = paramsObj.keys();
                String remoteKey;
                Object remoteValue;
                while (keyList.hasNext()) {
                    remoteKey = keyList.next();
                    remoteValue = paramsObj.get(remoteKey);
                    // Incoming keys overwrite existing entries one by one, so a key present both
                    // in memory and in jsonData ends with the incoming value.
                    remoteParams.put(remoteKey, remoteValue);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 163),
                            StringDecoder2.decode(new byte[]{}, 161) + remoteKey
                            + StringDecoder2.decode(new byte[]{}, 179) + remoteValue);
                }
            }
            // Runs even when jsonData is empty, rewriting the stored JSON from the current map if
            // that map is non-empty.
            persistRemoteParams();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 237),
                    StringDecoder.decode(new byte[]{}, 105) + e);
        }
    }

    /**
     * The parameter shadows the field, so this.localParams is the stored map; a null or empty
     * argument is ignored, which means this method cannot be used to empty the local parameters.
     */
    public void setLocalParams(Map<String, Object> localParams) {
        try {
            if (localParams != null && localParams.size() > 0) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 200), StringDecoder2.decode(new byte[]{}, 16) + localParams);
                if (this.localParams != null) {
                    this.localParams.clear();
                    this.localParams.putAll(localParams);
                    persistLocalParams();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 17) + e);
        }
    }



    public boolean isFeatureEnabled() {
        // Defaults to false when unset.
        return KvStore.getBoolean(StringDecoder2.decode(new byte[]{}, 218), false);
    }

    public int getRefreshInterval() {
        // Defaults to 60 when unset.
        return KvStore.getInt(StringDecoder.decode(new byte[]{}, 151), 60);
    }



    /**
     * Maps actionType through six fixed comparisons to an event name, copies statsParams into an
     * Object map, then sends the event to SessionTracker; an unmatched actionType leaves
     * mappedEvent empty and the event is tracked under the raw actionType. Both arguments must be
     * non-null, since nothing here catches the resulting exception.
     */
    public void reportEvent(String actionType, HashMap<String, String> statsParams) {
        HashMap<String, Object> umengParams = new HashMap<String, Object>();
        String mappedEvent = "";
        if (actionType.equals(StringDecoder2.decode(new byte[]{}, 12))) {
            mappedEvent = StringDecoder2.decode(new byte[]{}, 210);
        } else if (actionType.equals(StringDecoder.decode(new byte[]{}, 47))) {
            mappedEvent = StringDecoder2.decode(new byte[]{}, 225);
        } else if (actionType.equals(StringDecoder2.decode(new byte[]{}, 4))) {
            mappedEvent = StringDecoder2.decode(new byte[]{}, 80);
        } else if (actionType.equals(StringDecoder.decode(new byte[]{}, 135))) {
            mappedEvent = StringDecoder.decode(new byte[]{}, 146);
        } else if (actionType.equals(StringDecoder2.decode(new byte[]{}, 39))) {
            mappedEvent = StringDecoder2.decode(new byte[]{}, 78);
        } else if (actionType.equals(StringDecoder.decode(new byte[]{}, 231))) {
            mappedEvent = StringDecoder2.decode(new byte[]{}, 63);
        } else {
            mappedEvent = "";
        }
        //将数值参数转换为 Integer
        String key;
        String value;
        Set<String> keys = statsParams.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            // One specific key is left out of the tracked parameters entirely.
            if (StringDecoder.decode(new byte[]{}, 50).equals(key)) {
                continue;
            }
            value = statsParams.get(key);
            // Only keys containing the marker substring are converted: a value of "12" is stored
            // as Integer 12, while "abc" throws NumberFormatException, is caught, and stays the
            // string "abc"; empty values stay strings.
            if (key.contains(StringDecoder.decode(new byte[]{}, 232)) && !TextUtils.isEmpty(value)) {
                try {
                    umengParams.put(key, Integer.valueOf(value));
                } catch (Exception ex) {
                    umengParams.put(key, value);
                }
            } else {
                umengParams.put(key, value);
            }
        }
        if (mappedEvent.length() > 0) {
            // For three further action types an extra event is sent first, under a name joining a
            // prefix, one statsParams value and mappedEvent, so these actions are tracked twice.
            if (actionType.equals(StringDecoder.decode(new byte[]{}, 107)) || actionType.equals(StringDecoder.decode(new byte[]{}, 11)) || actionType.equals(StringDecoder.decode(new byte[]{}, 158))) {
                SessionTracker.getInstance().trackEvent(StringDecoder.decode(new byte[]{}, 101) + statsParams.get(StringDecoder.decode(new byte[]{}, 20)) + StringDecoder2.decode(new byte[]{}, 247) + mappedEvent, umengParams);
            }
            // 获取实际的参数
            String pageName = statsParams.get(StringDecoder.decode(new byte[]{}, 8)) ;
            // When mappedEvent contains the marker, the page name from statsParams is replaced
            // with a fixed value.
            if(mappedEvent.contains(StringDecoder2.decode(new byte[]{}, 79) )){
                pageName = StringDecoder.decode(new byte[]{}, 82) ;
            }
            // String concatenation turns a missing statsParams entry into the text "null" inside
            // the event name rather than failing.
            String finalKey = StringDecoder.decode(new byte[]{}, 192) + statsParams.get(StringDecoder2.decode(new byte[]{}, 49)) + StringDecoder2.decode(new byte[]{}, 18) + pageName + StringDecoder2.decode(new byte[]{}, 153) + mappedEvent;
            SessionTracker.getInstance().trackEvent(finalKey, umengParams);
        } else {
            SessionTracker.getInstance().trackEvent(actionType, umengParams);
        }
    }

    public void fetchRemoteConfig() {
        StringDecoder2.decode(new byte[]{}, 195);
        // The request is asynchronous: this method returns at once and the hosts keep their
        // previous values until the callback runs.
        HttpClientManager.getInstance().getAsync(StringDecoder2.decode(new byte[]{},
                73), null, new HttpClientFacade.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (!TextUtils.isEmpty(response.getBody())) {
                    try {
                        JSONObject resultObj = new JSONObject(response.getBody());
                        // getJSONObject throws when the data object is missing, which skips both
                        // assignments; if data exists but lacks the key, optString yields "" and
                        // primaryHost is cleared.
                        JSONObject dataObj = resultObj.getJSONObject(StringDecoder.decode(new byte[]{}, 52));
                        primaryHost = dataObj.optString(StringDecoder2.decode(new byte[]{}, 154));
                        fallbackHost = resultObj.optString(StringDecoder2.decode(new byte[]{}, 76));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtils.logDebug(StringDecoder2.decode(new byte[]{},
                                187), StringDecoder2.decode(new byte[]{}, 181) + ex.getMessage());
                    }
                } else {
                    LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 120),
                            StringDecoder.decode(new byte[]{},
                                    80));
                }
            }
        }, StringDecoder2.decode(new byte[]{}, 237));
    }

    public void persistLocalParams() {
        // Like persistRemoteParams, an empty map leaves the stored JSON unchanged.
        if (localParams != null && localParams.size() > 0) {
            JSONObject jsonObject = new JSONObject(localParams);
            KvStore.putString(StringDecoder2.decode(new byte[]{}, 129), jsonObject.toString());
        }
    }

    public int getConfigVersion() {
        // Defaults to 1 when unset.
        return KvStore.getInt(StringDecoder2.decode(new byte[]{}, 148), 1);
    }

    /**
     * Returns the stored id when present; otherwise asks UMConfigure.getUmengZID, returns ""
     * without storing anything if that is empty, and stores a non-empty result. If the lookup
     * throws, the value read from KvStore, which was empty, is returned.
     */
    public String getDeviceId(Context context) {
        String duid = KvStore.getString(StringDecoder.decode(new byte[]{},
                193), "");
        try {
            if (TextUtils.isEmpty(duid)) {
                duid = UMConfigure.getUmengZID(context);
                if (TextUtils.isEmpty(duid)) {
                    return "";
                }
                KvStore.putString(StringDecoder.decode(new byte[]{}, 1), duid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return duid;
    }

    public void putIntValue(String key, int value) {
        // Writes straight through without the lock used by addToIntValue.
        KvStore.putInt(key, value);
    }



    public String getStoredString() {
        // Returns "" when unset.
        return KvStore.getString(StringDecoder.decode(new byte[]{}, 198), "");
    }

    public String getChannel() {
        String channel = KvStore.getString(StringDecoder.decode(new byte[]{}, 51), "");
        if (TextUtils.isEmpty(channel)) {
            // The computed channel is not stored, so DeviceInfo.computeSignature runs again on
            // every call while the stored value is empty.
            channel = DeviceInfo.computeSignature(StringDecoder2.decode(new byte[]{},
                    96), StringDecoder2.decode(new byte[]{}, 41));
        }
        return channel;
    }

    /**
     * Compresses the string's bytes in the platform default charset and returns the gzip bytes, or
     * null on IOException; the output buffer starts at the input length.
     */
    public byte[] gzip(String info) {
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(info.getBytes().length);

        // 使用默认缓冲区大小创建新的输出流
        GZIPOutputStream gzipOutputStream;
        byte[] gzip = null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(info.getBytes());
            // 关闭此输出流并释放与此流有关的所有系统资源
            gzipOutputStream.close();
            // toByteArray must come after closing the gzip stream, because close finishes
            // compression and writes the gzip trailer; reading earlier would give an incomplete
            // stream.
            gzip = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gzip;
    }

    /**
     * synchronized makes the read-add-write step atomic for callers of this method on the same
     * instance. A missing key starts at 0, so with 5 stored and addVal 3 it stores and returns 8.
     */
    public synchronized int addToIntValue(String keyStr, int addVal) {
        int prevVal = KvStore.getInt(keyStr, 0);
        int currentVal = prevVal + addVal;
        KvStore.putInt(keyStr, currentVal);
        return currentVal;
    }

    public HashMap<String, Object> buildStatsMap(String serverGpsStr, int countSeconds) {
        HashMap<String, Object> pointData = new HashMap<String, Object>();
        //计算当前时间和上次活跃时间的差值
        int timeDiff = (int) ((ServerTime.getInstance().getServerDate().getTime() - SessionTracker.getInstance().lastActiveTime));
        // 小于0 则归0
        if (timeDiff < 0) {
            timeDiff = 0;
        }
        pointData.put(StringDecoder.decode(new byte[]{}, 165), timeDiff);
        // Zero means the caller has no count, so seconds since StatsReporter's start time are
        // used: 100000 ms elapsed gives 100. A negative count is not recomputed and lands in the
        // else branch as is.
        if (countSeconds == 0) {
            //计算当前时间和起始时间的差值 单位是秒
            countSeconds = (int) ((ServerTime.getInstance().getServerDate().getTime() - StatsReporter.getStartTime()) / 1000);
        }
        int maxSeconds = 40;
        // Counts above 40 are capped: two entries get 40 and a third entry is added, so 100
        // becomes 40 while 25 is stored unchanged under the other two keys, which come from
        // separate decode calls.
        if (countSeconds > maxSeconds) {
            pointData.put(StringDecoder2.decode(new byte[]{}, 72), maxSeconds);
            pointData.put(StringDecoder.decode(new byte[]{}, 149), maxSeconds);
            pointData.put(StringDecoder2.decode(new byte[]{}, 94), StringDecoder.decode(new byte[]{}, 138));
        } else {
            pointData.put(StringDecoder2.decode(new byte[]{}, 134), countSeconds);
            pointData.put(StringDecoder2.decode(new byte[]{}, 234), countSeconds);
        }
        return pointData;
    }

}
