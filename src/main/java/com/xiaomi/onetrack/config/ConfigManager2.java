/*
 * Fetches remote configuration over HTTP, stores it through AppInfo, and exposes an event-interval
 * map read from the stored JSON. refreshIfNeeded and fetchNow both reach fetchConfig, which posts
 * device and app fields to the URL from AppConfigProvider and passes the response to saveConfig.
 * saveConfig stores the config JSON, a message and a next-fetch time that isFetchDue later checks.
 * scheduleFetch only hands a ConfigFetchTask to TaskExecutor. getIntervalMap fills the static
 * intervalMap once from the stored JSON and returns that cache afterwards, so configs saved later
 * in the same process do not change it.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppConfigProvider;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PhoneInfoUtil;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import com.xiaomi.onetrack.core.AppContext;

import obfuscation.runtime.strings.decoder.impl.StringDecoder;
import obfuscation.runtime.strings.decoder.impl.StringDecoder2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置的拉取与缓存管理
 */
public class ConfigManager2 {
    private static final String CONFIG_TAG = StringDecoder.decode(new byte[]{}, 150);
    public static final String CONFIG_KEY = StringDecoder.decode(new byte[]{}, 7);
    private static final String CONFIG_LIST_KEY = StringDecoder.decode(new byte[]{}, 96);
    private static final String CONFIG_ID_KEY = StringDecoder2.decode(new byte[]{}, 197);
    private static final String CONFIG_VALUE_KEY = StringDecoder.decode(new byte[]{}, 131);

    /**
     * 48 hours in milliseconds (48 × 60 × 60 × 1000 = 172,800,000); isFetchDue treats a stored
     * next-fetch time further ahead than this as due.
     */
    private static final long DEFAULT_CACHE_DURATION = 48 * 60 * 60 * 1000L;

    /**
     * Holds positive key-to-interval pairs parsed from the stored config; only getIntervalMap
     * writes it, and once it is non-empty it is returned as is.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalMap = new ConcurrentHashMap<>();

    public static void scheduleFetch() {
        TaskExecutor.execute(new ConfigFetchTask());
    }

    /**
     * 初始化或定时刷新配置
     */
    public static void refreshIfNeeded() {
        if (isFetchDue()) {
            fetchConfig();
        } else {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 4), StringDecoder.decode(new byte[]{}, 207));
        }
    }

    /**
     * 获取缓存的事件间隔配置，无配置时返回默认值
     */
    public static Map<Integer, Integer> getIntervalMap() {
        try {
            // Once any pair has been cached, the stored JSON is not parsed again.
            if (!intervalMap.isEmpty()) {
                return intervalMap;
            }
            String l = AppInfo.getConfigJson();
            if (!TextUtils.isEmpty(l)) {
                JSONObject jSONObject = new JSONObject(l);
                JSONArray optJSONArray = jSONObject.optJSONArray(StringDecoder.decode(new byte[]{}, 85));
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                    int optInt = jSONObject2.optInt(StringDecoder2.decode(new byte[]{}, 10));
                    int optInt2 = jSONObject2.optInt(StringDecoder.decode(new byte[]{}, 152));
                    // Pairs where either value is zero, negative or missing are skipped, since
                    // optInt yields 0 for a missing key.
                    if (optInt > 0 && optInt2 > 0) {
                        intervalMap.put(optInt, optInt2);
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing failure is only logged; whatever pairs were cached before the failure
            // are kept.
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 20), StringDecoder2.decode(new byte[]{}, 116) + e.toString());
        }
        // When nothing usable was parsed, a fresh default map is returned instead of the empty
        // cache, so the defaults are never stored in intervalMap.
        return intervalMap.isEmpty() ? defaultIntervals() : intervalMap;
    }

    public static void fetchNow() {
        fetchConfig();
    }

    /**
     * 判断是否需要重新拉取配置
     *
     * @return 网络可用，且无缓存配置、缓存已过期或过期时间距今超过48小时时返回true
     */
    private static boolean isFetchDue() {
        // Without a network no fetch is due, even when no config has ever been stored.
        if (!NetworkUtils.isNetworkAvailable()) {
            Logger2.warn(StringDecoder.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 124));
            return false;
        }
        if (TextUtils.isEmpty(AppInfo.getConfigJson())) {
            return true;
        }
        long l = AppInfo.getNextFetchTime();
        // Due when the stored time has passed or lies more than 48 hours ahead; a time 72 hours
        // ahead counts as due, while times written by saveConfig are at most 172,799,999 ms ahead
        // and do not.
        return l < System.currentTimeMillis() || l - System.currentTimeMillis() > DEFAULT_CACHE_DURATION;
    }

    /**
     * 请求远程配置并保存结果
     */
    private static void fetchConfig() {
        // No request is made when PhoneInfoUtil.isDisabled reports true for this key.
        if (PhoneInfoUtil.isDisabled(StringDecoder.decode(new byte[]{}, 13))) {
            return;
        }
        Map<String, String> hashMap = new HashMap();
        try {
            Context b = AppContext.getContext();
            hashMap.put(StringDecoder.decode(new byte[]{}, 76), OaidManager.getInstance().getOaid(b));
            hashMap.put(StringDecoder2.decode(new byte[]{}, 102), PhoneInfoUtil.getModel());
            hashMap.put(StringDecoder.decode(new byte[]{}, 82), PhoneInfoUtil.getDevice());
            // The value sent here is one of two fixed strings, chosen by
            // PhoneInfoUtil.isInternational().
            hashMap.put(StringDecoder2.decode(new byte[]{}, 122), PhoneInfoUtil.isInternational() ? StringDecoder.decode(new byte[]{}, 30) : StringDecoder.decode(new byte[]{}, 212));
            hashMap.put(StringDecoder.decode(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 173));
            hashMap.put(StringDecoder.decode(new byte[]{}, 11), AppContext.getAppId());
            hashMap.put(StringDecoder.decode(new byte[]{}, 136), PhoneInfoUtil.getVersion());
            hashMap.put(StringDecoder.decode(new byte[]{}, 233), DeviceUtil.getDeviceId());
            hashMap.put(StringDecoder.decode(new byte[]{}, 237), PhoneInfoUtil.getRegion());
            hashMap.put(StringDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 159));
            String d = AppConfigProvider.getInstance().getConfigUrl();
            String post = HttpClient.post(d, hashMap, true);
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 233) + d + StringDecoder2.decode(new byte[]{}, 226) + post);
            // Only IOException is caught here; JSON errors in the response are handled inside
            // saveConfig.
            saveConfig(post);
        } catch (IOException e) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 248) + e.toString());
        }
    }

    private static HashMap<Integer, Integer> defaultIntervals() {
        // Built anew on each call, so a caller changing the returned defaults does not affect
        // later calls.
        HashMap<Integer, Integer> linkedHashMap = new HashMap<>();
        linkedHashMap.put(1, 1000);
        linkedHashMap.put(2, 15000);
        linkedHashMap.put(3, 900000);
        return linkedHashMap;
    }

    /**
     * 存储配置
     */
    private static void saveConfig(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            // Only a status of 0 is treated as success; a missing status also reads as 0 through
            // optInt.
            if (jSONObject.optInt(StringDecoder.decode(new byte[]{}, 202)) == 0) {
                String optString = jSONObject.optString(StringDecoder.decode(new byte[]{}, 127));

                JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder2.decode(new byte[]{}, 139));
                // With no nested object nothing is stored, yet the next-fetch time is still pushed
                // forward; a save at time T gives a time from T + 86,400,000 up to T +
                // 172,799,999.
                if (optJSONObject != null) {
                    JSONObject optJSONObject2 = optJSONObject.optJSONObject(StringDecoder.decode(new byte[]{}, 134));
                    if (optJSONObject2 != null) {
                        // The inner object, when present, is passed to AppConfigProvider before
                        // the outer object is stored for getIntervalMap and isFetchDue.
                        AppConfigProvider.getInstance().update(optJSONObject2);
                    }
                    AppInfo.setConfigJson(optJSONObject.toString());
                    AppInfo.setConfigMessage(optString);
                }
                // 下次拉取时间：1天后再加上0~1天的随机偏移
                AppInfo.setNextFetchTime(86400000 + System.currentTimeMillis() + new Random().nextInt(86400000));
            }
        } catch (JSONException e) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 163), StringDecoder.decode(new byte[]{}, 66) + e.toString());
        }
    }
}
