/*
 * Fetches a remote configuration, caches a successful response body in KvStore and hands one array
 * from the configuration to the MenuLoader singleton. start calls initialize, which takes one of
 * three paths. If the stored flag reads true, it only notifies MenuLoader. If a cached body
 * exists, it parses that body locally. Otherwise it starts requestWithRetry on TaskExecutor, which
 * tries up to three signed GET requests and, if none returns 200, falls back to requestConfig. The
 * event lookups delegate to MenuLoader, and reportCountedEvent keeps one KvStore counter per list
 * type and event.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.obvara.EventTracker;
import com.device.DeviceInfo;

import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.StringCodec;
import app.common.strings.SecondaryStringDecoder;
import app.common.strings.StringDecoder;
import app.http.client.HttpClientManager;
import app.http.client.HttpResponse;
import app.messaging.executor.TaskExecutor;
import app.service.callback.MenuLoader;

import org.json.JSONObject;

/**
 * 远程配置管理器。
 *
 * 负责从服务器拉取配置，支持本地缓存和失败重试。
 */
public class RemoteConfigManager {

    public static RemoteConfigManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * 带重试策略的配置请求。
     * 最多请求 3 次，每次失败后间隔 2 秒；均未成功时改用 requestConfig()。
     */
    public void requestWithRetry() {
        // The loop blocks on network calls and sleeps, so it runs on the executor rather than on
        // the caller's thread.
        TaskExecutor.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // If all three attempts fail, there are three 2000 ms sleeps, about 6 s plus
                    // request time, before the fallback runs.
                    int maxRetry = 3;
                    while (maxRetry > 0) {
                        EventTracker.recordEventName(StringDecoder.decode(new byte[]{}, 55));
                        // The request text is rebuilt on every attempt; if building fails, the
                        // empty string it returns is still sent.
                        String reqBody = buildRequestBody();
                        HttpResponse resp = HttpClientManager.getInstance().get(reqBody);
                        int code = resp.getCode();
                        String respBody = resp.getBody();
                        LogUtils.logDebugMessage(SecondaryStringDecoder.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 72) + reqBody
                                + StringDecoder.decode(new byte[]{}, 81) + code
                                + StringDecoder.decode(new byte[]{}, 73) + respBody);

                        // Only an exact 200 counts as success; any other status, including other
                        // 2xx codes, uses up an attempt.
                        if (code == 200) {
                            EventTracker.recordEventName(StringDecoder.decode(new byte[]{}, 227));
                            // Returning here skips both the remaining attempts and the
                            // requestConfig fallback.
                            applyResponse(resp);
                            return;
                        }

                        EventTracker.recordEventName(SecondaryStringDecoder.decode(new byte[]{}, 135));
                        maxRetry--;
                        // The sleep also follows the last failed attempt, so the fallback starts 2
                        // s after it.
                        Thread.sleep(2000);
                    }
                    requestConfig();
                } catch (Throwable e) {
                    String msg = StringDecoder.decode(new byte[]{}, 75) + e;
                    LogUtils.logDebug(SecondaryStringDecoder.decode(new byte[]{}, 189), msg);
                    markInitialized();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化配置，判断是否需要重新拉取。
     */
    public void initialize() {
        // If the flag is already set, no network request or cache parse happens at all.
        if (!isInitialized()) {
            if (!hasCachedConfig()) {
                requestWithRetry();
            } else {
                // Parsing the cache runs synchronously on the caller's thread.
                loadCachedConfig();
            }
        } else {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 103), SecondaryStringDecoder.decode(new byte[]{}, 236));
            markInitialized();
        }
    }

    /**
     * 启动远程配置。
     */
    public void start() {
        // initialize can return before the background fetch finishes, so the log line below runs
        // right away.
        initialize();
        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 116), SecondaryStringDecoder.decode(new byte[]{}, 128));
    }

    /**
     * 是否已初始化过。
     */
    public final boolean isInitialized() {
        // A missing key reads as false, so a fresh install takes the cache or fetch path.
        return KvStore.getBoolean(StringDecoder.decode(new byte[]{}, 104), false);
    }

    /**
     * 从本地缓存加载配置。
     */
    public final void loadCachedConfig() {
        try {
            // The "" default makes the JSONObject constructor throw; the catch below swallows it,
            // so MenuLoader receives nothing.
            String cached = KvStore.getString(StringDecoder.decode(new byte[]{}, 73), "");
            String label = StringDecoder.decode(new byte[]{}, 112);
            LogUtils.logDebugMessage(label, StringDecoder.decode(new byte[]{}, 88) + cached);
            JSONObject config = new JSONObject(cached);
            if (config.has(SecondaryStringDecoder.decode(new byte[]{}, 68))) {
                // optJSONArray gives null when the entry is missing or is not an array, and that
                // null is passed on as it is.
                MenuLoader.getInstance().handleResponse(config.optJSONArray(SecondaryStringDecoder.decode(new byte[]{}, 183)), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否有缓存的配置。
     */
    public final boolean hasCachedConfig() {
        String cached = KvStore.getString(StringDecoder.decode(new byte[]{}, 145), "");
        // Both null and "" count as having no cache.
        if (!TextUtils.isEmpty(cached)) {
            String msg = SecondaryStringDecoder.decode(new byte[]{}, 174) + cached;
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 161), msg);
            return true;
        }
        return false;
    }

    /**
     * 从服务器拉取配置。
     */
    public final void requestConfig() {
        String url = SecondaryStringDecoder.decode(new byte[]{}, 174);
        String token;
        try {
            // The signed token returned by DeviceInfo is itself parsed as the configuration JSON
            // below.
            token = DeviceInfo.buildSignedToken(SecondaryStringDecoder.decode(new byte[]{}, 99) + url, SecondaryStringDecoder.decode(new byte[]{}, 23));
            LogUtils.logDebugMessage(SecondaryStringDecoder.decode(new byte[]{}, 216), StringDecoder.decode(new byte[]{}, 52) + token);
            // An empty token still notifies MenuLoader, so the fallback path always ends with a
            // state call unless parsing throws.
            if (TextUtils.isEmpty(token)) {
                LogUtils.logDebugMessage(SecondaryStringDecoder.decode(new byte[]{}, 134), SecondaryStringDecoder.decode(new byte[]{}, 28));
                markInitialized();
                return;
            }

            // A token that is not valid JSON throws here and is only printed; markInitialized is
            // not called on that path.
            JSONObject config = new JSONObject(token);
            if (config.has(StringDecoder.decode(new byte[]{}, 254))) {
                MenuLoader.getInstance().handleResponse(config.optJSONArray(StringDecoder.decode(new byte[]{}, 189)), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用服务器返回的配置，并缓存到本地。
     */
    public final void applyResponse(HttpResponse response) {
        try {
            String body = response.getBody();
            JSONObject config = new JSONObject(body);
            // A 200 body without this entry is neither cached nor applied, and requestWithRetry
            // has already returned, so no further attempt is made.
            if (config.has(StringDecoder.decode(new byte[]{}, 147))) {
                EventTracker.recordEventName(StringDecoder.decode(new byte[]{}, 74));
                // The raw body is stored, so loadCachedConfig parses it again on a later start.
                KvStore.putString(SecondaryStringDecoder.decode(new byte[]{}, 39), body);
                MenuLoader.getInstance().handleResponse(config.optJSONArray(SecondaryStringDecoder.decode(new byte[]{}, 103)), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知菜单加载器状态为 true。
     */
    public final void markInitialized() {
        MenuLoader.getInstance().notifyState(true);
    }

    /** Whether the config's rules name the event. */
    public boolean isInKnownList(String eventName) {
        return MenuLoader.getInstance().contains(eventName);
    }

    /** The counted-list type of the event, -1 when it is in none. */
    public int getListType(String eventName) {
        return MenuLoader.getInstance().getListType(eventName);
    }

    /** Counts an event of a counted list (it is not stored): one counter per list type and event. */
    public void reportCountedEvent(int listType, String eventName, java.util.Map<String, Object> eventData) {
        // For example, listType 2 and eventName "login" give "counted_2_login"; the first call
        // stores 1 and the second stores 2.
        String key = "counted_" + listType + "_" + eventName;
        KvStore.putInt(key, KvStore.getInt(key, 0) + 1);
        // eventData is only written to the log.
        LogUtils.logDebugMessage("RemoteConfigManager", key + " " + eventData);
    }

    /**
     * 构造请求体。
     */
    public final String buildRequestBody() {
        try {
            JSONObject body = new JSONObject();
            body.put(StringDecoder.decode(new byte[]{}, 137), DeviceInfo.getAppLabel());
            body.put(SecondaryStringDecoder.decode(new byte[]{}, 77), DeviceInfo.getAppKey());
            body.put(SecondaryStringDecoder.decode(new byte[]{}, 192), DeviceInfo.getEffectiveChannel());
            String sig = DeviceInfo.computeSignature(SecondaryStringDecoder.decode(new byte[]{}, 143), SecondaryStringDecoder.decode(new byte[]{}, 178));
            // The signature and the encoded JSON are joined directly, with no separator between
            // them.
            return sig + StringCodec.encode(body.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure the caller receives "" instead of an exception.
            return "";
        }
    }
}
