/*
 * Fetches remote configuration over HTTP, keeps it in AppPrefs and exposes per-type intervals
 * taken from it. refresh posts device details to the server URL only when the stored config is
 * missing or its expiry is out of range, while forceRefresh always posts. parseConfig stores the
 * returned config, applies its endpoint block to ServerConfig and sets a new expiry one to two
 * days ahead. getIntervals reads the stored config once into a shared static map and falls back to
 * built-in defaults.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.AppPrefs;
import com.xiaomi.onetrack.util.CompatUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.ServerConfig;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import com.xiaomi.onetrack.network.HttpRequester;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.app.AppContext;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {

    public static final String CONFIG_PATH = XorCipher.xorDecode(new byte[]{}, 0xF9);
    private static final String CONFIG_KEY = XorCipher.xorDecode(new byte[]{}, 0x70);
    private static final String KEY_VERSION = StringDecryptor.decrypt2(new byte[]{}, 0xE9);
    private static final String KEY_SIGNATURE = XorCipher.xorDecode(new byte[]{}, 0x3D);
    private static final String KEY_LAST_FETCH = StringDecryptor.decrypt2(new byte[]{}, 0x86);
    private static final long CACHE_EXPIRE_MS = 172800000L;
    /**
     * Filled lazily by getIntervals and not cleared in this class, so a config saved later does
     * not change intervals already cached in this process.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap();

    public static void registerListener() {
        // The fetch runs on TaskExecutor, not on the caller's thread.
        TaskExecutor.execute(new ConfigFetchTask());
    }

    public static void refresh() {
        if (isConfigExpired()) {
            reportDeviceInfo();
            return;
        }
        // Also reached when there is no network, since isConfigExpired returns false offline.
        Logger2.info(XorCipher.xorDecode(new byte[]{}, 0xBC), XorCipher.xorDecode(new byte[]{}, 0x68));
    }

    public static Map<Integer, Integer> getIntervals() {
        try {
            if (!intervalCache.isEmpty()) {
                // The shared map itself is returned, not a copy.
                return intervalCache;
            }
            String cached = AppPrefs.getRemoteConfig();
            if (!TextUtils.isEmpty(cached)) {
                JSONArray arr = new JSONObject(cached).optJSONArray(XorCipher.xorDecode(new byte[]{}, 0x2F));
                // If the stored config lacks this array, optJSONArray gives null and the length
                // call throws into the catch below, so the defaults are returned.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    int type = item.optInt(StringDecryptor.decrypt2(new byte[]{}, 0xE1));
                    int interval = item.optInt(StringDecryptor.decrypt2(new byte[]{}, 0x91));
                    // Entries with a type or interval of zero or below are skipped, and so are
                    // missing keys, which optInt reads as 0.
                    if (type > 0 && interval > 0) {
                        intervalCache.put(type, interval);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.info(StringDecryptor.decrypt2(new byte[]{}, 0x6C), StringDecryptor.decrypt2(new byte[]{}, 0x55) + e.toString());
        }
        // An empty cache gives a fresh default map on every call, and that map is not stored in
        // intervalCache. This happens when there is no stored config, no valid entry or a parse
        // error.
        return intervalCache.isEmpty() ? defaultIntervals() : intervalCache;
    }

    public static void forceRefresh() {
        reportDeviceInfo();
    }

    private static boolean isConfigExpired() {
        if (!NetworkUtils.isNetworkConnected()) {
            Logger2.warn(StringDecryptor.decrypt2(new byte[]{}, 0x0C), XorCipher.xorDecode(new byte[]{}, 0x98));
            // Offline counts as not expired, so refresh sends nothing without a network.
            return false;
        }
        if (TextUtils.isEmpty(AppPrefs.getRemoteConfig())) {
            return true;
        }
        // Expired when the expiry time has passed or lies more than two days ahead
        long expire = AppPrefs.getConfigExpireTime();
        if (expire < System.currentTimeMillis()) {
            return true;
        }
        // For example, an expiry three days ahead gives a gap over 172,800,000 ms (two days), so
        // it counts as expired even though it has not yet passed.
        return (expire - System.currentTimeMillis()) > 172800000L;
    }

    private static void reportDeviceInfo() {
        // When the check on the given key reports blocked, no device details are sent.
        if (CompatUtils.isBlocked(XorCipher.xorDecode(new byte[]{}, 0xFB))) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        try {
            Context ctx = AppContext.getContext();
            params.put(XorCipher.xorDecode(new byte[]{}, 0x94), OaidManager.getInstance().getOaid(ctx));
            params.put(XorCipher.xorDecode(new byte[]{}, 0x2C), CompatUtils.getDeviceModel());
            params.put(StringDecryptor.decrypt2(new byte[]{}, 0x43), CompatUtils.getOsVersion());
            params.put(XorCipher.xorDecode(new byte[]{}, 0xFD), CompatUtils.isMiuiDevice() ? XorCipher.xorDecode(new byte[]{}, 0x58) : XorCipher.xorDecode(new byte[]{}, 0x8D));
            params.put(StringDecryptor.decrypt2(new byte[]{}, 0xEC), XorCipher.xorDecode(new byte[]{}, 0x3F));
            params.put(XorCipher.xorDecode(new byte[]{}, 0x9C), AppContext.getPackageName());
            params.put(XorCipher.xorDecode(new byte[]{}, 0xC3), CompatUtils.getRomVersion());
            params.put(XorCipher.xorDecode(new byte[]{}, 0xF3), DeviceUtil.getMacAddress());
            params.put(XorCipher.xorDecode(new byte[]{}, 0x80), CompatUtils.getLanguage());
            params.put(StringDecryptor.decrypt2(new byte[]{}, 0xE1), StringDecryptor.decrypt2(new byte[]{}, 0xC3));

            String serverUrl = ServerConfig.getInstance().getServerUrl();
            // The response body goes straight to parseConfig, and only an IOException from the
            // request is caught here.
            String resp = HttpRequester.postForm(serverUrl, params, true);
            Logger2.info(StringDecryptor.decrypt2(new byte[]{}, 0x6C), StringDecryptor.decrypt2(new byte[]{}, 0x46) + serverUrl + XorCipher.xorDecode(new byte[]{}, 0x7A) + resp);
            parseConfig(resp);
        } catch (IOException e) {
            Logger2.info(StringDecryptor.decrypt2(new byte[]{}, 0x30), StringDecryptor.decrypt2(new byte[]{}, 0xCF) + e.toString());
        }
    }

    private static void parseConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(data);
            // Only a status of 0 leads to saving, and optInt also returns 0 when the key is
            // absent. Any other value leaves the stored config and expiry unchanged.
            if (root.optInt(StringDecryptor.decrypt2(new byte[]{}, 0x7D)) == 0) {
                String sig = root.optString(XorCipher.xorDecode(new byte[]{}, 0x04));
                JSONObject cfg = root.optJSONObject(XorCipher.xorDecode(new byte[]{}, 0x9E));
                // Without a config object the signature is not saved, but the expiry below is
                // still advanced.
                if (cfg != null) {
                    JSONObject endpoints = cfg.optJSONObject(XorCipher.xorDecode(new byte[]{}, 0xD7));
                    if (endpoints != null) {
                        ServerConfig.getInstance().applyConfig(endpoints);
                    }
                    AppPrefs.saveRemoteConfig(cfg.toString());
                    AppPrefs.saveConfigSignature(sig);
                }
                // Next expiry between one and two days from now
                AppPrefs.setConfigExpireTime(System.currentTimeMillis()
                    + 86400000L + new Random().nextInt(86400000));
            }
        } catch (JSONException e) {
            Logger2.info(XorCipher.xorDecode(new byte[]{}, 0xD9), StringDecryptor.decrypt2(new byte[]{}, 0xBD) + e.toString());
        }
    }

    private static HashMap<Integer, Integer> defaultIntervals() {
        // A new map is built on each call, so a caller changing it does not affect later calls.
        HashMap<Integer, Integer> defaults = new HashMap<>();
        defaults.put(1, 1000);
        defaults.put(2, 15000);
        defaults.put(3, 900000);
        return defaults;
    }
}
