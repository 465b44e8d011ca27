/*
 * Fetches per-event configuration from a server and caches each result through ConfigStore as
 * EventRecord entries. A request enters through fetchConfig, which checks network availability and
 * the stored entry's expiry first, or through fetchConfigs, which checks neither.
 * requestFromServer then posts device and app fields plus a JSON body of the requested names, and
 * passes the reply to handleResponse. A successful reply throttles the requested names for thirty
 * minutes, then processItems saves each returned item by version and type, and saves every name
 * the server left out as a bare record. sFetching lets one request run at a time, and
 * ConfigHandler moves main-thread messages onto TaskExecutor.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppConfigProvider;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.LogUtil;
import com.xiaomi.onetrack.util.PhoneInfoUtil;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import guard.strings.runtime.decode.core.StringDecoder;
import guard.strings.runtime.decode.core.StringDecryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the fetch flag and the two maps below are shared by all callers and
 * threads.
 */
public class ConfigManager {
    public static final String CONFIG_PATH = StringDecryptor.decode(new byte[]{}, 234);
    public static final String KEY_ACTION = StringDecoder.decode(new byte[]{}, 247);
    public static final String KEY_DATA = StringDecryptor.decode(new byte[]{}, 176);
    public static final String KEY_DEVICE_ID = StringDecoder.decode(new byte[]{}, 168);
    public static final String KEY_ITEM_ID = StringDecoder.decode(new byte[]{}, 175);
    public static final String KEY_PLATFORM = StringDecoder.decode(new byte[]{}, 172);
    public static final String KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, 158);
    public static final String KEY_VALUE = StringDecoder.decode(new byte[]{}, 73);
    private static final String KEY_CHANNEL = StringDecoder.decode(new byte[]{}, 126);
    private static final String KEY_CODE = StringDecryptor.decode(new byte[]{}, 28);
    private static final String KEY_ENABLE = StringDecoder.decode(new byte[]{}, 253);
    private static final String KEY_EXTRA = StringDecryptor.decode(new byte[]{}, 201);
    private static final String KEY_ITEMS = StringDecoder.decode(new byte[]{}, 34);
    private static final String KEY_MESSAGE = StringDecryptor.decode(new byte[]{}, 238);
    private static final String KEY_SIGN = StringDecryptor.decode(new byte[]{}, 133);
    private static final String KEY_VERSION = StringDecryptor.decode(new byte[]{}, 2);
    private static final int MAX_PERCENT = 100;
    /**
     * Thirty minutes is 30 * 60 * 1000 = 1,800,000 ms; it is both the throttle written by
     * markFetched and the upper bound checked by isCacheExpired.
     */
    private static final long THIRTY_MINUTES_MS = 1800000;
    /**
     * Two days is 2 * 24 * 3600 * 1000 = 172,800,000 ms; it matches the latest expiry that
     * processItems can produce.
     */
    private static final long TWO_DAYS_MS = 172800000;
    /**
     * Set through compareAndSet in requestFromServer; a call that arrives while another request is
     * running returns at once, and its names are not queued for later.
     */
    private static AtomicBoolean sFetching = new AtomicBoolean(false);
    /**
     * Maps a config name to the wall-clock time after which it may be requested again; markFetched
     * fills it only after a reply whose status reads 0.
     */
    private static ConcurrentHashMap<String, Long> sNextFetchTimes = new ConcurrentHashMap<>();
    /**
     * Handed out by getEnabledMap; no method in this class writes to it.
     */
    private static ConcurrentHashMap<String, Boolean> sEnabledMap = new ConcurrentHashMap<>();
    /**
     * Built when the class loads and bound to the main looper, so handleMessage runs on the UI
     * thread.
     */
    private static ConfigHandler sHandler = new ConfigHandler(Looper.getMainLooper(), null);
    private static final int STATE_NONE = 0;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;

    public static ConcurrentHashMap<String, Boolean> getEnabledMap() {
        return sEnabledMap;
    }

    public static ConfigHandler getHandler() {
        return sHandler;
    }

    public static boolean shouldFetch(String str) {
        return isCacheExpired(str);
    }

    /**
     * A missing stored entry counts as due, but only when the network is up. Entries written here
     * expire at most two days ahead, so a stored time further out than that means the clock has
     * moved, and it is treated as due as well.
     */
    private static boolean isFetchDue(String str) {
        if (!NetworkUtils.isNetworkAvailable()) {
            LogUtil.debug(StringDecryptor.decode(new byte[]{}, 141), StringDecryptor.decode(new byte[]{}, 199));
            return false;
        }
        EventRecord entry = ConfigStore.getInstance().getEntry(str);
        if (entry == null) {
            return true;
        }
        long timestamp = entry.timestamp;
        return timestamp < System.currentTimeMillis() || timestamp - System.currentTimeMillis() > TWO_DAYS_MS;
    }

    private static boolean isCacheExpired(String str) {
        Long l = sNextFetchTimes.get(str);
        // Example: a recorded time of now+10 min is not expired; now-1 ms and now+40 min are both
        // expired. A missing entry always counts as expired.
        return l == null || l.longValue() - System.currentTimeMillis() < 0 || l.longValue() - System.currentTimeMillis() > THIRTY_MINUTES_MS;
    }

    /**
     * Goes straight to requestFromServer and skips the network and stored-expiry checks that
     * fetchConfig applies.
     */
    public static void fetchConfigs(List<String> list) {
        requestFromServer(list);
    }

    public static void fetchConfig(String str) {
        // When the name is not due, nothing is requested and only a debug line is logged.
        if (isFetchDue(str)) {
            ArrayList<String> names = new ArrayList<>();
            names.add(str);
            requestFromServer(names);
            return;
        }
        LogUtil.debug(StringDecoder.decode(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 52));
    }

    /**
     * Builds a JSON array text with one object per name, holding the name and the string value
     * ConfigStore has for it. If the loop throws partway, the objects built so far are still
     * returned; ["a","b"] yields two objects.
     */
    private static String buildRequestBody(List<String> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                String str = list.get(i);
                item.put(StringDecryptor.decode(new byte[]{}, 145), str);
                item.put(StringDecryptor.decode(new byte[]{}, 227), ConfigStore.getInstance().getStringValue(str));
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Only hands the name to a ReportTask on TaskExecutor; the caller does not wait for it.
     */
    public static void submitFetch(String str) {
        TaskExecutor.execute(new ReportTask(str));
    }

    /**
     * A null or empty reply is ignored. The status is read with optInt, so a missing field also
     * reads as 0 and is treated as success.
     */
    public static void handleResponse(String str, List<String> list) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            JSONObject response = new JSONObject(str);
            if (response.optInt(StringDecryptor.decode(new byte[]{}, 191)) == 0) {
                // This runs before the items are parsed, so the names stay throttled for thirty
                // minutes even if parsing below throws. A missing data object makes the chained
                // call throw, and the catch only logs it.
                markFetched(list);
                processItems(response.optJSONObject(StringDecoder.decode(new byte[]{}, 97)).optJSONArray(StringDecoder.decode(new byte[]{}, 112)), list);
            }
        } catch (Exception e) {
            LogUtil.debug(StringDecryptor.decode(new byte[]{}, 166), StringDecryptor.decode(new byte[]{}, 60) + e.toString());
        }
    }

    /**
     * Each name gets now + 1,800,000 ms; a name that appears twice is simply overwritten with the
     * same value.
     */
    private static void markFetched(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            sNextFetchTimes.put(list.get(i), System.currentTimeMillis() + THIRTY_MINUTES_MS);
        }
    }

    /**
     * The restriction check runs before the flag is claimed, so a restricted call never blocks
     * another request.
     */
    private static void requestFromServer(List<String> list) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 248) + list.toString());
        if (PhoneInfoUtil.isRestricted(StringDecryptor.decode(new byte[]{}, 162))) {
            return;
        }
        // Only the caller that switches the flag from false to true builds and sends a request.
        if (sFetching.compareAndSet(false, true)) {
            HashMap<String, String> params = new HashMap<>();
            try {
                Context context = AppContext.getContext();
                params.put(StringDecoder.decode(new byte[]{}, 241), OaidManager.getInstance().getOaid(context));
                params.put(StringDecoder.decode(new byte[]{}, 107), PhoneInfoUtil.getModel());
                params.put(StringDecoder.decode(new byte[]{}, 85), PhoneInfoUtil.getManufacturer());
                params.put(StringDecoder.decode(new byte[]{}, 166), PhoneInfoUtil.isInternationalBuild() ? StringDecryptor.decode(new byte[]{}, 124) : StringDecryptor.decode(new byte[]{}, 150));
                params.put(StringDecoder.decode(new byte[]{}, 232), StringDecryptor.decode(new byte[]{}, 223));
                params.put(StringDecoder.decode(new byte[]{}, 183), AppContext.getVersionName());
                params.put(StringDecoder.decode(new byte[]{}, 60), PhoneInfoUtil.getOsVersion());
                params.put(StringDecryptor.decode(new byte[]{}, 238), DeviceUtil.getDeviceId());
                params.put(StringDecoder.decode(new byte[]{}, 197), PhoneInfoUtil.getRegion());
                params.put(StringDecoder.decode(new byte[]{}, 246), buildRequestBody(list));
                params.put(StringDecryptor.decode(new byte[]{}, 60), AppContext.getPackageName());
                params.put(StringDecryptor.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 143));
                params.put(StringDecryptor.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 39));
                String url = AppConfigProvider.getInstance().getConfigUrl();
                LogUtil.debug(StringDecryptor.decode(new byte[]{}, 215), StringDecryptor.decode(new byte[]{}, 20) + url);
                // The reply is handled on this same thread before the finally block clears the
                // flag, so a second request cannot begin until saving has been queued.
                String post = HttpClient.post(url, params, true);
                LogUtil.debug(StringDecoder.decode(new byte[]{91, 43, 91, 24, 119, 25, 127, 22, 113, 36, 84, 48, 81, 37, 64, 50}, 26), StringDecryptor.decode(new byte[]{}, 68) + post);
                handleResponse(post, list);
            } catch (Exception e) {
                LogUtil.error(StringDecryptor.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 48) + e.getMessage());
            } finally {
                // Runs on success and on any exception, so a failed post does not leave fetching
                // locked.
                sFetching.set(false);
            }
        }
    }

    private static void processItems(JSONArray array, List<String> list) throws JSONException {
        LogUtil.debug(StringDecryptor.decode(new byte[]{}, 9), StringDecryptor.decode(new byte[]{}, 24));
        // Expiry lies a random time between one and two days ahead.
        long expireTime = System.currentTimeMillis() + 86400000L + new Random().nextInt(86400000);
        // All records from one reply share a single expiry. A missing or empty items array saves
        // every requested name as a bare record through saveAll.
        if (array != null && array.length() > 0) {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects, or that have an empty name, are skipped and not
                // counted, so pruneMissing treats their names as missing.
                String name = item == null ? "" : item.optString(StringDecoder.decode(new byte[]{}, 152));
                LogUtil.debug(StringDecoder.decode(new byte[]{}, 186), StringDecryptor.decode(new byte[]{}, 138) + name);
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                    processItem(name, item, expireTime);
                }
            }
            // Receives the requested names together with the names actually returned, so that
            // omitted names still get an expiry.
            pruneMissing(list, expireTime, names);
            return;
        }
        saveAll(list, expireTime);
    }

    /**
     * If the item lacks a version, optInt gives 0. The local version comes from
     * ConfigStore.getIntValue for the same name.
     */
    private static void processItem(String str, JSONObject item, long expireTime) throws JSONException {
        int remoteVersion = item == null ? 0 : item.optInt(StringDecoder.decode(new byte[]{}, 26));
        int localVersion = ConfigStore.getInstance().getIntValue(str);
        LogUtil.debug(StringDecryptor.decode(new byte[]{}, 244), StringDecoder.decode(new byte[]{}, 241) + localVersion + StringDecoder.decode(new byte[]{}, 198) + remoteVersion);
        // Example: with local 3, a remote 3 only refreshes the expiry through saveSimpleConfig,
        // while a remote 4 goes on to a full save. A local 0 always leads to a full save.
        if (localVersion > 0 && remoteVersion <= localVersion) {
            saveSimpleConfig(item, expireTime);
            return;
        }
        // A missing type reads as 0, so it takes the saveConfigWithLevel path. The -1 fallback
        // applies only to a null item.
        int type = item != null ? item.optInt(StringDecoder.decode(new byte[]{}, 45)) : -1;
        LogUtil.debug(StringDecryptor.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 190) + type);
        // Types 0 and 1 go to saveConfigWithLevel and type 2 goes to saveConfig; any other type is
        // logged and nothing is saved.
        if (type != 0 && type != 1) {
            if (type == 2) {
                saveConfig(item, expireTime);
                return;
            }
            LogUtil.debug(StringDecryptor.decode(new byte[]{}, 135), StringDecryptor.decode(new byte[]{}, 27));
            return;
        }
        saveConfigWithLevel(item, expireTime, remoteVersion);
    }

    private static void saveConfig(JSONObject item, long expireTime) {
        ArrayList<EventRecord> records = new ArrayList<>();
        // The record is built only when the item has the required key; otherwise the list stays
        // empty and only a debug line is logged.
        if (item != null && item.has(StringDecryptor.decode(new byte[]{}, 61))) {
            EventRecord eventRecord = new EventRecord();
            eventRecord.data = item.optString(StringDecryptor.decode(new byte[]{}, 99));
            String eventId = item.optString(StringDecoder.decode(new byte[]{}, 196));
            eventRecord.eventId = eventId;
            eventRecord.interval = parsePercent(item);
            eventRecord.timestamp = expireTime;
            // mergeCachedItems changes this item and returns it, so params points to the same
            // JSONObject; on failure it returns null and params is null.
            eventRecord.params = mergeCachedItems(eventId, item);
            records.add(eventRecord);
        } else {
            LogUtil.debug(StringDecryptor.decode(new byte[]{}, 94), StringDecryptor.decode(new byte[]{}, 98));
        }
        if (!records.isEmpty()) {
            ConfigStore.getInstance().saveAsync(records);
        } else {
            LogUtil.debug(StringDecryptor.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 16));
        }
    }

    /**
     * The record sets only the event id and the expiry and leaves data, interval and params at
     * their defaults.
     */
    private static void saveSimpleConfig(JSONObject item, long expireTime) {
        ArrayList<EventRecord> records = new ArrayList<>();
        if (item != null) {
            EventRecord eventRecord = new EventRecord();
            eventRecord.eventId = item.optString(StringDecryptor.decode(new byte[]{}, 120));
            eventRecord.timestamp = expireTime;
            records.add(eventRecord);
        }
        if (!records.isEmpty()) {
            ConfigStore.getInstance().saveAsync(records);
        } else {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 174), StringDecryptor.decode(new byte[]{}, 15));
        }
    }

    private static void saveConfigWithLevel(JSONObject item, long expireTime, int level) throws JSONException {
        ArrayList<EventRecord> records = new ArrayList<>();
        if (item != null) {
            EventRecord eventRecord = new EventRecord();
            eventRecord.data = item.optString(StringDecoder.decode(new byte[]{}, 125));
            eventRecord.eventId = item.optString(StringDecoder.decode(new byte[]{}, 11));
            eventRecord.interval = parsePercent(item);
            eventRecord.timestamp = expireTime;
            // When the new item lacks this key, the array stored in the cached entry's params is
            // copied into the item, so the saved record carries the earlier list forward.
            if (!item.has(StringDecoder.decode(new byte[]{}, 121))) {
                EventRecord entry = ConfigStore.getInstance().getEntry(eventRecord.eventId);
                if (entry != null) {
                    JSONObject cachedParams = entry.params;
                    if (cachedParams != null && cachedParams.optJSONArray(StringDecoder.decode(new byte[]{}, 182)) != null) {
                        JSONArray cachedArray = entry.params.optJSONArray(StringDecoder.decode(new byte[]{}, 98));
                        item.put(StringDecoder.decode(new byte[]{}, 201), cachedArray);
                    }
                }
            }
            // The incoming item itself, possibly changed just above, becomes the stored params.
            eventRecord.params = item;
            records.add(eventRecord);
        }
        if (!records.isEmpty()) {
            ConfigStore.getInstance().saveAsync(records);
        } else {
            LogUtil.debug(StringDecryptor.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 3));
        }
    }

    /**
     * optInt falls back to 100 when the field is absent or not numeric. Example: 40 returns 40,
     * while 150 and -5 both return 100.
     */
    private static int parsePercent(JSONObject item) {
        try {
            int percent = item.optInt(StringDecoder.decode(new byte[]{}, 172), 100);
            if (percent >= 0 && percent <= 100) {
                return percent;
            }
            return 100;
        } catch (Exception e) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 140), StringDecryptor.decode(new byte[]{}, 81) + e.getMessage());
            return 100;
        }
    }

    /**
     * Looks up the stored entry by the same id and writes the merged array back into the item. If
     * the stored entry's params is null, the lookup throws and null is returned instead of the
     * item.
     */
    private static JSONObject mergeCachedItems(String str, JSONObject item) {
        try {
            EventRecord entry = ConfigStore.getInstance().getEntry(str);
            JSONArray cachedArray = entry != null ? entry.params.optJSONArray(StringDecoder.decode(new byte[]{}, 191)) : null;
            JSONArray newArray = item.optJSONArray(StringDecoder.decode(new byte[]{}, 167));
            item.put(StringDecryptor.decode(new byte[]{}, 176), mergeArrays(cachedArray, newArray));
            return item;
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decode(new byte[]{}, 217), StringDecryptor.decode(new byte[]{}, 122) + e.toString());
            return null;
        }
    }

    /**
     * The cached array itself is the result and is changed in place. For each new element, the
     * first cached element with the same name is removed, and then the new one is appended when
     * its flags allow.
     */
    private static JSONArray mergeArrays(JSONArray cachedArray, JSONArray newArray) {
        int i = 0;
        JSONArray merged = cachedArray;
        while (newArray != null) {
            try {
                if (i >= newArray.length()) {
                    break;
                }
                JSONObject newItem = newArray.optJSONObject(i);
                String name = newItem.optString(StringDecoder.decode(new byte[]{}, 199));
                int i2 = 0;
                while (true) {
                    if (merged == null || i2 >= merged.length()) {
                        break;
                    } else if (TextUtils.equals(name, merged.optJSONObject(i2).optString(StringDecoder.decode(new byte[]{}, 17)))) {
                        merged.remove(i2);
                        break;
                    } else {
                        i2++;
                    }
                }
                // An element is appended when it lacks the first key, or when it has the second
                // key and its value differs from the fixed string. Otherwise it only deletes the
                // cached element of the same name.
                if (!newItem.has(StringDecryptor.decode(new byte[]{}, 205))
                        || (newItem.has(StringDecryptor.decode(new byte[]{}, 243))
                        && !TextUtils.equals(newItem.optString(StringDecoder.decode(new byte[]{}, 3)), StringDecoder.decode(new byte[]{}, 163)))) {
                    if (merged == null) {
                        merged = new JSONArray();
                    }
                    merged.put(newItem);
                }
                i++;
            } catch (Exception e) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 172) + e.toString());
                return merged;
            }
        }
        return merged;
    }

    /**
     * Example: requested [a,b,c] and returned [a,c] leaves [b], which is saved with the shared
     * expiry. If the two counts are equal, nothing is saved, even when the names differ.
     */
    private static void pruneMissing(List<String> list, long expireTime, List<String> list2) {
        try {
            if (list.size() != list2.size()) {
                // This removes names from the caller's own list, the same list that handleResponse
                // received.
                list.removeAll(list2);
                saveAll(list, expireTime);
            }
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 44), StringDecryptor.decode(new byte[]{}, 85) + e.toString());
        }
    }

    /**
     * Each name becomes a record with interval 100 and the shared expiry. An empty list still
     * calls saveAsync with an empty batch.
     */
    private static void saveAll(List<String> list, long expireTime) {
        try {
            ArrayList<EventRecord> records = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                EventRecord eventRecord = new EventRecord();
                eventRecord.eventId = list.get(i);
                eventRecord.interval = 100L;
                eventRecord.timestamp = expireTime;
                records.add(eventRecord);
            }
            ConfigStore.getInstance().saveAsync(records);
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decode(new byte[]{}, 128), StringDecryptor.decode(new byte[]{}, 62) + e.toString());
        }
    }

    /**
     * Like submitFetch, this only queues a DelayedSendTask and returns at once.
     */
    public static void submitResult(JSONObject jsonObject) {
        TaskExecutor.execute(new DelayedSendTask(jsonObject));
    }

    public static class ConfigHandler extends Handler {
        private ConfigHandler(Looper looper) {
            super(looper);
        }

        public ConfigHandler(Looper looper, ReportTask reportTask) {
            this(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Only what == 0 is acted on. A non-null obj is cast to String, so any other type
            // throws ClassCastException, which is caught and logged. The work is then moved off
            // the main thread through a HandleTask.
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 197) + message.what);
            int i = message.what;
            if (i == 0) {
                Object obj = message.obj;
                if (obj != null) {
                    try {
                        String str = (String) obj;
                        LogUtil.debug(StringDecoder.decode(new byte[]{}, 104), StringDecryptor.decode(new byte[]{}, 81) + str);
                        TaskExecutor.execute(new HandleTask(this, str));
                    } catch (Exception e) {
                        LogUtil.error(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 144) + e.getMessage());
                    }
                } else {
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 90), StringDecryptor.decode(new byte[]{}, 66));
                }
            }
        }
    }
}
