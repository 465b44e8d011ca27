package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nativebridge.NativeBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ad.bridge.AdBridge;
import ad.reward.video.EventManager;
import ad.reward.video.MiMoSdkInitializer;
import app.ad.util.AdLog;
import app.sdk.ad.manager.AdState;
import app.sdk.ad.manager.EventTracker;

/**
 * The ad orchestrator: starts the mediation SDK with the app id of the ad config, keeps one slot
 * (AdRequest) per ad position, loads them ahead, opens and closes them through the per-type
 * handlers of ad/reward/video/EventManager, and tells the game's listeners what happened.
 */
public class AdManager2 {
    public static final String TAG = "AdManager2";
    public static AdManager2 sInstance;

    public interface AdStatusListener {
        void onAdEvent(AdRequest request, int event);

        void onAdLoadedEvent(AdRequest request);

        void onAdStateChange(AdRequest request, AdState state, EventTracker tracker);

        void onAdClick(AdRequest request);
    }

    public interface AdEventCallback {
        void onProgress(int progress);

        void onAdFinished();

        void onAdStart();

        void onAdShow();
    }

    public final List<AdStatusListener> listeners = new ArrayList<>();
    public final List<AdEventCallback> callbacks = new ArrayList<>();
    /** the current slot of each position */
    public final Map<String, AdRequest> requests = new LinkedHashMap<>();
    /** slots asked to open before the SDK was ready or before their ad loaded */
    public final List<AdRequest> pendingOpen = new ArrayList<>();
    public boolean sdkStarting;
    public WeakReference<Activity> gameActivity = new WeakReference<>(null);
    /** work that waits for the SDK start this manager began */
    public final List<Runnable> afterStart = new ArrayList<>();

    public static synchronized AdManager2 obtain() {
        if (sInstance == null) {
            sInstance = new AdManager2();
        }
        return sInstance;
    }

    // ---- lifecycle (AppLifecycleImpl) ----
    public void applicationAttachBaseContext(Application app, Context base) {
    }

    public void applicationOnCreate(Application app) {
        AdBridge.sharedInstance().attach(app);
    }

    /** A new game activity: the ads shown in the one before went with it. */
    public void activityOnCreate(Activity activity) {
        if (gameActivity.get() != activity) {
            gameActivity = new WeakReference<>(activity);
            for (AdRequest r : requests.values()) {
                if (r.getState() == AdRequest.STATE_SHOWN || r.getState() == AdRequest.STATE_LOADING) {
                    r.close();
                }
            }
            pendingOpen.clear();
        }
        AdBridge.sharedInstance().setActivity(activity);
    }

    public void activityOnResume(Activity activity) {
        AdBridge.sharedInstance().setActivity(activity);
    }

    public void activityOnPause(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void init() {
        startSdk();
    }

    public void registerListener(AdStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerCallback(AdEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public XmlAssetConfig config() {
        XmlAssetConfig config = XmlAssetConfig.instance();
        config.load(AdBridge.sharedInstance().getContext());
        return config;
    }

    public boolean isSdkReady() {
        return MiMoSdkInitializer.getInstance().isInitialized();
    }

    /** Starts the mediation SDK once; when it is up, loads the positions and opens what waits. */
    public void startSdk() {
        if (isSdkReady() || sdkStarting || EventManager.getInstance().initializing) {
            return;
        }
        XmlAssetConfig config = config();
        if (!config.loaded) {
            return;
        }
        sdkStarting = true;
        MiMoSdkInitializer.getInstance().initSdk(config.appId, new MiMoSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                sdkStarting = false;
                release();
                List<Runnable> work = new ArrayList<>(afterStart);
                afterStart.clear();
                for (Runnable r : work) {
                    r.run();
                }
            }
        });
    }

    // ---- positions ----

    /**
     * Loads every position that has no usable or loading slot and opens the slots that wait for the SDK
     * (the SDK must be up; else it is started). A shown slot stays until it closes, so closeAd reaches it.
     */
    public void release() {
        if (!isSdkReady()) {
            startSdk();
            return;
        }
        for (XmlAssetConfig.Position p : config().positions.values()) {
            AdRequest r = requests.get(p.name);
            if (r == null || !usable(r) && r.state != AdRequest.STATE_SHOWN) {
                load(newRequest(p));
            } else if (!r.loaded && !r.loadStarted) {
                load(r);
            }
        }
        showPending();
    }

    public AdRequest newRequest(XmlAssetConfig.Position p) {
        AdRequest r = new AdRequest(p.name, p.type, p.slot);
        r.appId = config().appId;
        r.platform = "mediation";
        r.bannerType = p.bannerType;
        requests.put(p.name, r);
        return r;
    }

    /** A slot that may still be opened: not failed, not used up. */
    public boolean usable(AdRequest r) {
        if (r.loadFailed || r.state == AdRequest.STATE_FAILED || r.finished) {
            return false;
        }
        return loadsOnOpen(r.getType()) || !r.shown;
    }

    /** Banner and splash ads are fetched when they open; the other types load ahead. */
    public static boolean loadsOnOpen(String type) {
        return "banner".equals(type) || "splash".equals(type);
    }

    /** The position's ad was used (shown or closed): its next open needs a new slot. */
    public void markShown(String name) {
        AdRequest r = requests.get(name);
        if (r == null || usable(r) && r.state != AdRequest.STATE_CLOSED) {
            return;
        }
        requests.remove(name);
        XmlAssetConfig.Position p = config().getPosition(name);
        if (p != null && isSdkReady()) {
            load(newRequest(p));
        }
    }

    public boolean canShowAd(String name) {
        AdRequest r = requests.get(name);
        return r != null && r.isLoaded() && usable(r) && r.state != AdRequest.STATE_SHOWN;
    }

    /** Opens the ad of a position; false when the position is unknown. */
    public boolean showAdByName(String name) {
        XmlAssetConfig.Position p = config().getPosition(name);
        if (p == null) {
            AdLog.warn(TAG, "no ad position " + name);
            return false;
        }
        AdRequest r = requests.get(name);
        if (r != null && loadsOnOpen(r.getType())
                && (r.state == AdRequest.STATE_SHOWN || r.state == AdRequest.STATE_LOADING)) {
            return true;
        }
        if (r == null || !usable(r) || r.state == AdRequest.STATE_CLOSED && !loadsOnOpen(r.getType())) {
            AdRequest used = r;
            r = newRequest(p);
            if (used != null) {
                r.extras.putAll(used.extras); // the place the game gave with this open
            }
            if (isSdkReady()) {
                load(r);
            }
        }
        r.open();
        if ("splash".equals(r.getType())) {
            for (AdEventCallback c : new ArrayList<>(callbacks)) {
                c.onAdStart();
            }
        }
        if (!isSdkReady()) {
            pendingOpen.add(r);
            startSdk();
            return true;
        }
        openWhenLoaded(r);
        return true;
    }

    /** Opens a position with the parameters the game gives (openAd with parameters). */
    public boolean showInterstitial(String name, int a, int b, int c) {
        AdRequest r = requests.get(name);
        if (r != null) {
            r.putExtra("param1", String.valueOf(a));
            r.putExtra("param2", String.valueOf(b));
            r.putExtra("param3", String.valueOf(c));
        }
        return showAdByName(name);
    }

    /** Opens a position at a place on the screen (x, y, width, height). */
    public boolean showAd(String name, int x, int y, int width, int height) {
        AdRequest r = requests.get(name);
        if (r != null) {
            r.putExtra("x", String.valueOf(x));
            r.putExtra("y", String.valueOf(y));
            r.putExtra("width", String.valueOf(width));
            r.putExtra("height", String.valueOf(height));
        }
        return showAdByName(name);
    }

    /** Opens the positions that were asked for while no activity could show them. */
    public void showPending() {
        if (!isSdkReady() || AdBridge.sharedInstance().getActivity() == null) {
            return;
        }
        List<AdRequest> waiting = new ArrayList<>(pendingOpen);
        pendingOpen.clear();
        for (AdRequest r : waiting) {
            openWhenLoaded(r);
        }
    }

    public void openWhenLoaded(AdRequest r) {
        if (r.state != AdRequest.STATE_LOADING) {
            return;
        }
        if (loadsOnOpen(r.getType()) || r.isLoaded()) {
            open(r, AdManager.obtain().createCallback(r));
        } else if (!pendingOpen.contains(r)) {
            pendingOpen.add(r);
        }
    }

    /** Opens the native (message) ad of this data; message is what the game passes with it. */
    public boolean openAd(app.sdk.ads.nativead.NativeAdInfo info, String message) {
        AdRequest r = info.getRequest();
        r.putExtra("message", message);
        r.open();
        open(r, AdManager.obtain().createCallback(r));
        return r.getState() != AdRequest.STATE_FAILED;
    }

    /** The config's banner position (what the banner name of the hidden strings stands for); "" when none. */
    public String bannerName() {
        for (XmlAssetConfig.Position p : config().positions.values()) {
            if ("banner".equals(p.type)) {
                return p.name;
            }
        }
        return "";
    }

    /** Takes down every banner on screen (Unity's closeBanner). */
    public void closeBanners() {
        for (AdRequest r : new ArrayList<>(requests.values())) {
            if ("banner".equals(r.getType()) || "natBanner".equals(r.getType())) {
                closeAd(r.getAdName());
            }
        }
    }

    public void closeAd(String name) {
        AdRequest r = requests.get(name);
        if (r == null) {
            return;
        }
        pendingOpen.remove(r);
        close(r);
    }

    // ---- the per-type handlers (the table of EventManager.handleRequest/handleCallback/handleDisplay) ----

    public void load(AdRequest r) {
        r.loadStarted = true;
        EventManager em = EventManager.getInstance();
        switch (r.getType()) {
            case "banner":
            case "splash":
                r.markLoaded();
                break;
            case "plaque":
            case "plaqueVideo":
                em.agentManager.record(r);
                break;
            case "video":
                em.analytics.track(r);
                break;
            case "yuans":
                em.itemReader.store(r);
                break;
            case "msg":
            case "natBanner":
            case "natPlaque":
            case "natSplash":
                em.itemRemover.remove(r);
                break;
            default:
                r.loadFailed("", "unknown ad type " + r.getType());
        }
    }

    public void open(AdRequest r, AdCallback callback) {
        pendingOpen.remove(r);
        EventManager em = EventManager.getInstance();
        switch (r.getType()) {
            case "banner":
                em.bannerAdManager.loadBannerDelayed(r, callback);
                break;
            case "splash":
                em.adBridge.loadBanner(r, callback);
                break;
            case "plaque":
            case "plaqueVideo":
                em.agentManager.handleWithCallback(r, callback);
                break;
            case "video":
                em.analytics.trackWithCallback(r, callback);
                break;
            case "yuans":
                em.itemReader.loadWithCallback(r, callback);
                break;
            case "msg":
            case "natBanner":
            case "natPlaque":
            case "natSplash":
                em.itemRemover.removeWithCallback(r, callback);
                break;
            default:
                r.fail("", "unknown ad type " + r.getType());
        }
    }

    public void close(AdRequest r) {
        EventManager em = EventManager.getInstance();
        switch (r.getType()) {
            case "banner":
                em.bannerAdManager.holdAd(r);
                break;
            case "splash":
                em.adBridge.releaseBanner(r);
                break;
            case "plaque":
            case "plaqueVideo":
                em.agentManager.handle(r);
                break;
            case "video":
                em.analytics.report(r);
                break;
            case "yuans":
                em.itemReader.display(r);
                break;
            default:
                em.itemRemover.cancel(r);
        }
    }

    // ---- events of the slots (AdRequest) to the listeners ----

    public void dispatchLoaded(AdRequest r) {
        for (AdStatusListener l : new ArrayList<>(listeners)) {
            call(new Runnable() {
                @Override
                public void run() {
                    l.onAdLoadedEvent(r);
                }
            });
        }
        if (pendingOpen.contains(r) && isSdkReady()) {
            openWhenLoaded(r);
        }
    }

    public void dispatchShown(AdRequest r) {
        for (AdStatusListener l : new ArrayList<>(listeners)) {
            call(new Runnable() {
                @Override
                public void run() {
                    l.onAdEvent(r, AdRequest.EVENT_SHOW);
                }
            });
        }
        if ("splash".equals(r.getType())) {
            for (AdEventCallback c : new ArrayList<>(callbacks)) {
                call(new Runnable() {
                    @Override
                    public void run() {
                        c.onAdShow();
                    }
                });
            }
        }
    }

    public void dispatchClick(AdRequest r) {
        for (AdStatusListener l : new ArrayList<>(listeners)) {
            call(new Runnable() {
                @Override
                public void run() {
                    l.onAdClick(r);
                }
            });
        }
    }

    public void dispatchResult(AdRequest r, AdState state) {
        pendingOpen.remove(r);
        NativeBridge.setShowing(r.getAdName(), false); // a native position shows no more (NativeAdManager.show)
        EventTracker tracker = new EventTracker(r.getMessage());
        for (AdStatusListener l : new ArrayList<>(listeners)) {
            call(new Runnable() {
                @Override
                public void run() {
                    l.onAdStateChange(r, state, tracker);
                }
            });
        }
        if ("splash".equals(r.getType())) {
            for (AdEventCallback c : new ArrayList<>(callbacks)) {
                call(new Runnable() {
                    @Override
                    public void run() {
                        c.onAdFinished();
                    }
                });
            }
        }
        if (requests.get(r.getAdName()) == r && !loadsOnOpen(r.getType())) {
            markShown(r.getAdName());
        }
    }

    /** A listener that throws must not stop the ad flow; its fault is logged. */
    private static void call(Runnable listenerCall) {
        try {
            listenerCall.run();
        } catch (RuntimeException e) {
            AdLog.errorWithThrowable(TAG, "ad listener failed", e);
        }
    }
}
