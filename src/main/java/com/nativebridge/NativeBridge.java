package com.nativebridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.adposition.AdPositionConfig;
import com.config.RemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ad.bridge.AdBridge;
import ad.manager.AdManager2;
import app.cache.core.common.log.LogDispatcher;
import app.cache.util.LogUtils;
import app.cache.util.ThreadUtils;
import app.sdk.bridge.SdkEvent;
import app.util.FileOpener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Java side of the native core (library "nativecore", loaded here): on init() it takes the app's
 * config from the native layer (RemoteConfig.FcPDmtcM), hands its values to the host, and tells
 * the listener that the config is loaded. It also keeps the ad state the game asks about.
 */
public final class NativeBridge {
    private static final String TAG = "NativeBridge";
    public static final String LIBRARY = "nativecore";
    private static boolean libraryLoaded;

    private static String configString = "";
    private static JSONObject config = new JSONObject();
    private static boolean loaded;
    private static boolean sdkInitialized;
    private static boolean debugMode;
    private static int logEnabled;
    private static String gameName = "";
    private static Listener listener;
    private static final Set<String> showing = new HashSet<>();
    private static OkHttpClient httpClient;

    static {
        loadLibrary();
    }

    private NativeBridge() {
    }

    /** Loads the native core; false when it is not on java.library.path. */
    public static synchronized boolean loadLibrary() {
        if (!libraryLoaded) {
            try {
                System.loadLibrary(LIBRARY);
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                // a JVM binds a library to one class loader: another loader (a second test sandbox) loads a copy
                libraryLoaded = String.valueOf(e.getMessage()).contains("another classloader") && loadCopy();
                LogUtils.logDebug(TAG, "loadLibrary: " + e);
            }
        }
        return libraryLoaded;
    }

    private static boolean loadCopy() {
        String name = System.mapLibraryName(LIBRARY);
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File lib = new File(dir, name);
            if (lib.isFile()) {
                try {
                    File copy = File.createTempFile(LIBRARY, name);
                    copy.deleteOnExit();
                    java.nio.file.Files.copy(lib.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getPath());
                    return true;
                } catch (IOException | UnsatisfiedLinkError e) {
                    LogUtils.logDebug(TAG, "loadCopy: " + e);
                }
            }
        }
        return false;
    }

    /** Reads the config from the native layer and reports it loaded. */
    public static void init() {
        String body = "";
        if (loadLibrary()) {
            body = RemoteConfig.FcPDmtcM(null); // null: the whole config
        }
        configString = body == null ? "" : body;
        try {
            config = TextUtils.isEmpty(configString) ? new JSONObject() : new JSONObject(configString);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "config: " + e);
            config = new JSONObject();
        }
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            AdBridge.sharedInstance().putValue(key, config.optString(key));
        }
        loaded = true;
        if (listener != null) {
            listener.onLoaded();
        }
        RemoteConfig.notifyListener();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** The whole config (JSON) the native layer served; "" before init(). */
    public static String getConfigString() {
        return configString;
    }

    /** The update info of the config (Unity getUpdateInfo). */
    public static String getToken() {
        return config.optString("update", "");
    }

    /** How many rewarded videos a day the config allows (Unity getVideoLimitOpenNum). */
    public static int getVideoLimitNum() {
        return config.optInt("video_limit", 0);
    }

    public static void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }

    /** Whether the native core holds this ad back (its only caller, SdkBridge.openAd, shows the ad when false). */
    public static boolean isAllowedAd(String name) {
        return TextUtils.isEmpty(name);
    }

    /** Whether the ad config has a position of that name. */
    public static boolean isAdTypeSupported(String adType) {
        return AdManager2.obtain().config().getPosition(adType) != null;
    }

    public static boolean isAdOpenInLevel(String adType, int level) {
        return isAdTypeSupported(adType) && level >= 0;
    }

    /** Opens the ad of a game place (Unity openAutoPos), the counterpart of AdPositionConfig.closeAutoPosition. */
    public static void setAutoPosition(final String page) {
        ThreadUtils.runOnMainThread(new Runnable() { // Unity calls from its own thread; the ad's views are the main thread's
            @Override
            public void run() {
                String name = AdPositionConfig.queryAdKey(page, 0, 0, 0, 0, 0);
                name = name.isEmpty() ? page : name;
                EventBus.getDefault().post(new SdkEvent(20, AdManager2.obtain().showAdByName(name), name));
            }
        });
    }

    public static void setShowing(String position, boolean shown) {
        if (shown) {
            showing.add(position);
        } else {
            showing.remove(position);
        }
    }

    public static boolean isShowing(String position) {
        return showing.contains(position);
    }

    public static boolean needsClose(String position) {
        return showing.contains(position);
    }

    /** The ad platform configured for a position; "" when none. */
    public static String getPlatform(String position) {
        JSONObject platforms = config.optJSONObject("platform");
        return platforms == null ? "" : platforms.optString(position, "");
    }

    public static void setListener(Listener newListener) {
        listener = newListener;
        if (loaded && newListener != null) {
            newListener.onLoaded();
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setGameName(String name) {
        gameName = name == null ? "" : name;
    }

    /** 1 turns the SDK's log output on, 0 off. */
    public static void setLogEnabled(int enabled) {
        logEnabled = enabled;
        LogDispatcher.getInstance().setDebugEnabled(enabled != 0);
    }

    /**
     * Hands the game the parameters of one game config (Unity initGameConfig): each int of the config's
     * "game_params" entry for that id goes to the host's "progress" listener (Unity requestGameParamCallUnity).
     */
    public static void sendGameParams(int configId) {
        JSONObject all = config.optJSONObject("game_params");
        JSONObject params = all == null ? null : all.optJSONObject(String.valueOf(configId));
        Object progressListener = AdBridge.sharedInstance().getListener("progress");
        if (params == null || !(progressListener instanceof LogListener)) {
            return;
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            ((LogListener) progressListener).onProgress(key, params.optInt(key));
        }
    }

    /**
     * Downloads an APK (Unity downloadApp) into the app's cache, opens it for install, and answers the
     * host's response listener (Unity requestApkUpdateCallUnity) with {"code":0,"path":...} or
     * {"code":1,"msg":...}.
     */
    public static void downloadApp(final String url) {
        final Context context = AdBridge.sharedInstance().getContext();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            answerDownload(1, "msg", String.valueOf(e.getMessage()));
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(new File(context.getCacheDir(), "apk"),
                TextUtils.isEmpty(name) ? "download.apk" : name);
        httpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answerDownload(1, "msg", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        answerDownload(1, "msg", "HTTP " + r.code());
                        return;
                    }
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    answerDownload(1, "msg", String.valueOf(e.getMessage()));
                    return;
                }
                FileOpener.openFile(context, file);
                answerDownload(0, "path", file.getPath());
            }
        });
    }

    private static synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    private static void answerDownload(int code, String key, String value) {
        JSONObject info = new JSONObject();
        try {
            info.put("code", code);
            info.put(key, value);
        } catch (Exception ignored) {
        }
        Object responseListener = AdBridge.sharedInstance().getListener("response");
        if (responseListener instanceof ResponseListener) {
            ((ResponseListener) responseListener).onResponse(info.toString());
        }
    }

    public interface Listener {
        void onEvent(int code);

        void onLoaded();
    }

    public interface LogListener {
        void onProgress(String message, int progress);
    }

    public interface BridgeCallback {
        void onStatus(int code, String message, String data);
    }

    public interface ResponseListener {
        void onResponse(String response);
    }

    public interface SendListener {
        void onSend(String key, int code, String data);
    }
}
