package ad.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cash.GameServer;
import com.nativebridge.NativeBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge2.SdkManager;

/**
 * The ad/host core of the main line: holds the application and the activities the ads show in,
 * tells whether the host is ready, keeps the listeners the game registers, and carries the
 * game-system account calls (login, bindAccount, report) that go to the game server.
 */
public class AdBridge implements Application.ActivityLifecycleCallbacks {

    public static AdBridge sInstance;

    public Application application;
    public WeakReference<Activity> activity = new WeakReference<>(null);
    public WeakReference<Activity> currentActivity = new WeakReference<>(null);
    public boolean ready;
    public boolean verbose;
    public int runMode;
    public String appId = "";
    public String account = "";
    /** values that the config layer hands over (key -> value) */
    public Map<String, String> values = new HashMap<>();
    /** listeners the game registers (SdkBridge.setJniCallBack), by kind */
    public Map<String, Object> listeners = new HashMap<>();

    public static synchronized AdBridge sharedInstance() {
        if (sInstance == null) {
            sInstance = new AdBridge();
        }
        return sInstance;
    }

    public static AdBridge instance() {
        return sharedInstance();
    }

    /** Binds the host application and follows its activities. */
    public void attach(Application app) {
        if (app != null && application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Records an activity the ads may show in (the game activity). */
    public void setActivity(Activity act) {
        if (act == null) {
            return;
        }
        attach(act.getApplication());
        activity = new WeakReference<>(act);
        currentActivity = new WeakReference<>(act);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** The activity ads are attached to: the last created one still alive. */
    public Activity getActivity() {
        Activity act = activity.get();
        if (act == null || act.isFinishing()) {
            return getCurrentActivity();
        }
        return act;
    }

    /** The activity in front (last resumed, else last created). */
    public Activity getCurrentActivity() {
        Activity act = currentActivity.get();
        if (act != null && !act.isFinishing()) {
            return act;
        }
        act = activity.get();
        return act != null && !act.isFinishing() ? act : null;
    }

    public boolean isInitialized() {
        return application != null;
    }

    public boolean isReady() {
        return ready;
    }

    /** Marks the host ready once the application is bound. */
    public void startIfReady() {
        ready = application != null;
        if (ready) {
            for (StatusCallback callback : statusCallbacks) {
                callback.onStatusChanged(0);
            }
        }
    }

    /** Told when the host becomes ready (code 0); used by the pay channel. */
    public interface StatusCallback {
        void onStatusChanged(int code);
    }

    public final java.util.List<StatusCallback> statusCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addStatusCallback(StatusCallback callback) {
        statusCallbacks.add(callback);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setRunMode(int mode) {
        this.runMode = mode;
        com.nativebridge.NativeBridge.sendGameParams(mode);
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    /** reportUserData: the user data of this type goes to the game server; the answer goes to the "send" listener. */
    public void setAccount(String account) {
        this.account = account == null ? "" : account;
        askServer("/game/userdata", com.cash.GameServer.params("type", this.account), this.account);
    }

    /** Posts to the game server; its answer (or error) goes to the "send" listener under the key, as reportUserData's does. */
    public void askServer(String path, JSONObject params, final String key) {
        GameServer.post(path, params, "send", new GameServer.Reply<NativeBridge.SendListener>() {
            @Override
            public void send(NativeBridge.SendListener listener, String text, int code) {
                listener.onSend(key, code, text);
            }
        });
    }

    // listeners of the game (results go back to Unity through them)
    public void registerInterceptor(Object listener) { listeners.put("progress", listener); }
    public void registerOnChange(Object listener) { listeners.put("config", listener); }
    public void registerExtension(Object listener) { listeners.put("cash", listener); }
    public void registerMonitor(Object listener) { listeners.put("invite", listener); }
    public void registerDelegate(Object listener) { listeners.put("group", listener); }
    public void registerAdListener(Object listener) { listeners.put("pvp", listener); }
    public void registerHandler(Object listener) { listeners.put("response", listener); }
    public void registerCallback(Object listener) { listeners.put("send", listener); }

    public Object getListener(String kind) {
        return listeners.get(kind);
    }

    // values handed over by the config layer
    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public String resolveValue(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public String fetchValue(String key) {
        return resolveValue(key);
    }

    /** Asks for the record of an order; the callback is the caller's. */
    public void fetchValue(String key, Object callback) {
        listeners.put("record:" + key, callback);
    }

    public boolean getPendingCallbacks() {
        return false;
    }

    /** words the game server bans (wordFilterUpdate); none until it has answered */
    public volatile List<String> bannedWords = new ArrayList<>();

    /** Word filter (wordFilter): each banned word in the input becomes as many '*'. */
    public String translateKey(String input) {
        String out = input;
        for (String word : bannedWords) {
            if (out != null && !word.isEmpty()) {
                out = out.replace(word, new String(new char[word.length()]).replace('\0', '*'));
            }
        }
        return out;
    }

    /** Fetches the banned words from the game server (wordFilterUpdate); on an error the list stays. */
    public void prefetchAds() {
        GameServer.post("/game/words", GameServer.params(), new GameServer.Answer() {
            @Override
            public void onAnswer(int code, String text) {
                try {
                    JSONArray list = new JSONArray(code == 0 ? text : "");
                    List<String> words = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        words.add(list.getString(i));
                    }
                    bannedWords = words;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Reads the ad config again and loads the positions anew (Unity's updateADCfg). */
    public void clearCache() {
        ad.manager.XmlAssetConfig.instance().reload(getContext());
        ad.manager.AdManager2.obtain().release();
    }

    // pages
    public void openUrl(String url) {
        Activity act = getCurrentActivity();
        if (act == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a page in the app's web screen, the url under the extra that the screen reads (ActivityNavigator's
     * launchWithExtras puts two more extras that, hidden, take the same key); a hidden url opens "" and shows the
     * WebView's error.
     */
    public void showNotice(String url) {
        Activity act = getCurrentActivity();
        if (act != null) {
            act.startActivity(new Intent(act, com.braratra.WebViewActivity2.class)
                    .putExtra(app.base.common.text.codec.StringDecoder.decode(new byte[]{}, 168), url));
        }
    }

    /** web page in a dialog at the url Unity gives (openDialogWeb(method, url)) */
    public void showAdPage(String method, String url) {
        showNotice(url);
    }

    /** openMarketPlus: the market page of a package or link (source), in the market app that type names if any. */
    public void handleJsonResult(String source, String type) {
        Activity act = getCurrentActivity();
        if (act == null || source == null || source.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, SdkManager.marketUri(source));
        if (type != null && !type.isEmpty()) {
            intent.setPackage(type);
        }
        try {
            act.startActivity(intent);
        } catch (Exception e) {
            SdkManager.shared().openMarket(source); // that market app is missing: any market
        }
    }

    /** Downloads an APK through the native core, which answers the "response" listener. */
    public void downloadApp(String pkg) {
        com.nativebridge.NativeBridge.downloadApp(pkg);
    }

    // reports
    /** feedback page (its url is hidden) */
    public void sendReport(String idx) {
        showNotice("");
    }

    /** activity page at the url Unity gives (openActivityWeb(method, url)) */
    public void sendEvent(String method, String url) {
        showNotice(url);
    }

    /** blacklist config of this key from the game server (getBlackConfig); the answer goes to the "send" listener */
    public void trackPage(String key) {
        askServer("/game/blackConfig", com.cash.GameServer.params("key", key), key);
    }

    /** mail config of this key from the game server (getMailConfig); the answer goes to the "send" listener */
    public void setSdkOption(String key) {
        askServer("/game/mailConfig", com.cash.GameServer.params("key", key), key);
    }

    /** reports the user's data to the game server (getReportUserData); the answer goes to the "send" listener */
    public void flushEvents() {
        askServer("/game/userdata", com.cash.GameServer.params("account", account), account);
    }

    /** client-center page at the url Unity gives (openClientCenter(arg, h5Url, pause)) */
    public void reportDeviceData(String arg, String h5Url, boolean pause) {
        showNotice(h5Url);
    }

    /** rank page (its url is hidden) */
    public void reportDeviceInfo() {
        showNotice("");
    }

    /** user agreement page (ConfigManager) */
    public void reportSession() {
        Activity act = getCurrentActivity();
        if (act != null) {
            app.crash.report.ConfigManager.create().showDialog(act, 0);
        }
    }

    /** privacy policy page (ConfigManager) */
    public void reportPageExit() {
        Activity act = getCurrentActivity();
        if (act != null) {
            app.crash.report.ConfigManager.create().showSecondaryDialog(act, 0);
        }
    }

    /** activity notice page (its url is hidden) */
    public void reportLaunch() {
        showNotice("");
    }

    /** activity page (its url is hidden) */
    public void reportInit() {
        showNotice("");
    }

    // game-system account (game server at the URL given by setAppId)
    public void login(int opType, String account, String password, String token, String extra, int photoItem,
                      int uid, int sex, int auto, String pscode, String adform, String callback, String errorCallback) {
        gameSystem("/game/login", com.cash.GameServer.params("opType", opType, "account", account, "password", password,
                "token", token, "extra", extra, "photoItem", photoItem, "uid", uid, "sex", sex, "auto", auto,
                "pscode", pscode, "adform", adform, "callback", callback, "errorCallback", errorCallback));
    }

    public void bindAccount(String account, String phone, String authCode, String pwd, String conPwd, int type) {
        gameSystem("/game/bind", com.cash.GameServer.params("account", account, "phone", phone, "authCode", authCode,
                "pwd", pwd, "conPwd", conPwd, "type", type));
    }

    public void report(int opCode, String type, int rid, int sid, int level, String opt, String adform, String typeId) {
        gameSystem("/game/report", com.cash.GameServer.params("opCode", opCode, "type", type, "rid", rid, "sid", sid,
                "level", level, "opt", opt, "adform", adform, "typeId", typeId));
    }

    /** A game-system call to the server of setAppId; its answer (or error) goes to Unity as a String event. */
    private void gameSystem(String path, org.json.JSONObject params) {
        com.cash.GameServer.post(path, params, new com.cash.GameServer.Answer() {
            @Override
            public void onAnswer(int code, String text) {
                org.greenrobot.eventbus.EventBus.getDefault().post(text);
            }
        });
    }

    /** Closes the account on the game server (Unity's closeAccount); the answer goes to Unity as the other account calls' do. */
    public void closeAccount() {
        gameSystem("/game/closeAccount", com.cash.GameServer.params("account", account));
    }

    public void forwardAdEvent(int requestId, String appKey, int action, int duration, int source,
                               String statusCode, String platformId, String sign) {
        gameSystem("/game/report", com.cash.GameServer.params("requestId", requestId, "appKey", appKey, "action", action,
                "duration", duration, "source", source, "statusCode", statusCode, "platformId", platformId, "sign", sign));
    }

    public void forwardLogEvent(int requestId, String appKey, String token, String openId, String status, int action,
                                int duration, int source, int verifyMode, String appId, String timeStr, String extra,
                                String signature) {
        gameSystem("/game/login", com.cash.GameServer.params("requestId", requestId, "appKey", appKey, "token", token,
                "openId", openId, "status", status, "action", action, "duration", duration, "source", source,
                "verifyMode", verifyMode, "appId", appId, "timeStr", timeStr, "extra", extra, "signature", signature));
    }

    // activity tracking
    @Override
    public void onActivityCreated(Activity act, Bundle savedInstanceState) {
        activity = new WeakReference<>(act);
        currentActivity = new WeakReference<>(act);
    }

    @Override
    public void onActivityStarted(Activity act) {
    }

    @Override
    public void onActivityResumed(Activity act) {
        currentActivity = new WeakReference<>(act);
    }

    @Override
    public void onActivityPaused(Activity act) {
    }

    @Override
    public void onActivityStopped(Activity act) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity act, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity act) {
        if (activity.get() == act) {
            activity = new WeakReference<>(null);
        }
        if (currentActivity.get() == act) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
