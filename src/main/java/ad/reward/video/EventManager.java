/*
 * Routes ad requests to seven helper modules by request type, and holds requests back until the
 * SDK reported by MiMoSdkInitializer is initialized. handleRequest, handleDisplay and
 * handleCallback each turn the type string into an index from 0 to 9, using a switch on hashCode
 * that is confirmed by equals. A second switch then calls the one module method for that index,
 * and any unmatched type does nothing. Requests that arrive before initialization wait in
 * currentRequest/currentRewardId or in pendingRequests, and the success callback in initialize
 * dispatches and replays them. getInstance hands out a single shared instance that holds all of
 * this state.
 */
package ad.reward.video;

import android.app.Activity;
import android.text.TextUtils;

import ad.common.strings.codec.internal.StringDecoder;
import ad.common.strings.codec.internal.StringDecoder2;
import app.cache.util.LogUtils;
import ad.manager.AdCallback;
import ad.manager.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件管理器
 */
public class EventManager {

    /**
     * Set to true just before initSdk is called, so that later initialize calls do not start
     * another SDK init while the first is still running.
     */
    public boolean initializing = false;
    /**
     * The one deferred request from handleRequestWithParams or loadRequest, paired with
     * currentRewardId; each new deferred call overwrites both, so only the latest is dispatched on
     * success.
     */
    public AdRequest currentRequest;
    public String currentRewardId;
    /**
     * Requests deferred by handleRequest, keyed by request id; a second request with the same id
     * replaces the first. They are replayed through handleRequest on SDK success and then cleared.
     */
    public Map<Integer, AdRequest> pendingRequests = new HashMap<>();
    // 广告模块
    public ItemWriter itemWriter;
    public ItemReader itemReader;
    public ItemRemover itemRemover;
    public AdBridge adBridge;
    public BannerAdManager bannerAdManager;
    public Analytics2 analytics;
    public AgentManager agentManager;

    /**
     * Builds each module and calls its init in a fixed order. Every handler dereferences these
     * fields without null checks, so all of them must exist before any request is routed.
     */
    public EventManager() {
        // 初始化广告模块
        bannerAdManager = new BannerAdManager();
        bannerAdManager.init();
        // 初始化Writer
        itemWriter = new ItemWriter();
        itemWriter.init();
        // 初始化Reader
        itemReader = new ItemReader();
        itemReader.init();
        // 初始化Remover
        itemRemover = new ItemRemover();
        itemRemover.init();
        // 初始化Bridge
        adBridge = new AdBridge();
        adBridge.init();
        // 初始化Analytics
        analytics = new Analytics2();
        analytics.init();
        // 初始化AgentManager
        agentManager = new AgentManager();
        agentManager.init();
    }

    // 单例模式
    public static EventManager instance;
    /**
     * The first call constructs the manager, which also initializes all modules; every later call
     * returns that same object.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * Hands the same request to the cleanup method of every module, whatever its type, unlike the
     * handlers below, which each pick a single module.
     */
    public void release(AdRequest adRequest) {
        bannerAdManager.removeBanner(adRequest);
        itemWriter.remove(adRequest);
        itemReader.clear(adRequest);
        itemRemover.retire(adRequest);
        adBridge.destroyBanner(adRequest);
        analytics.flush(adRequest);
        agentManager.finish(adRequest);
    }

    /**
     * 处理广告请求事件
     * @param request 广告请求
     */
    public void handleRequest(AdRequest request) {
        // getType must not return null here, because type.hashCode() below would throw a
        // NullPointerException.
        String type = request.getType();
        // 1.检查SDK是否初始化
        if (!MiMoSdkInitializer.getInstance().isInitialized()) {
            // Returns before logging or routing; the stored request comes back through this same
            // method once initialization succeeds.
            pendingRequests.put(request.getId(), request);
            return;
        }
        // 2.处理广告请求
        String msg = StringDecoder.decode(new byte[]{}, 74) + type +
                StringDecoder.decode(new byte[]{}, 216) + request.getPlacement() +
                StringDecoder2.decode(new byte[]{}, 157) + pendingRequests.size();
        // Traces the type, the placement and the current pending count before the branch is
        // chosen.
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 215), msg);
        // 按类型的哈希值和内容确定分支
        int index = -1;
        // The hash only narrows the choice to one candidate, and equals decides. For example, a
        // type whose hashCode is 108417 but which is not equal to the expected string keeps index
        // -1 and is ignored.
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 174))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(StringDecoder.decode(new byte[]{}, 219))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 134))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder.decode(new byte[]{}, 45))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(StringDecoder.decode(new byte[]{}, 194))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(StringDecoder.decode(new byte[]{}, 231))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder.decode(new byte[]{}, 91))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 89))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 5))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 39))) {
                    index = 9;
                }
                break;
            default:
                break;
        }
        String agentMsg;
        String agentTag;
        // Indexes 0, 1, 2 and 6 share itemRemover.remove. Indexes 4 and 9 only build a message and
        // tag, then leave the switch for the shared logging and agentManager.record at the end.
        // Every other case returns at once.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                itemRemover.remove(request);
                return;
            case 3:
                bannerAdManager.disposeAd(request);
                return;
            // Uses break instead of return so that execution reaches the common trace-and-record
            // step after the switch.
            case 4:
                agentMsg = StringDecoder2.decode(new byte[]{}, 126) + type +
                        StringDecoder2.decode(new byte[]{}, 136) + request.getPlacement() +
                        StringDecoder.decode(new byte[]{}, 65) + request.getId();
                agentTag = StringDecoder2.decode(new byte[]{}, 106);
                break;
            case 5:
                adBridge.disposeAdSlot(request);
                return;
            // Logs its own trace with the type, placement and id, then hands the request to
            // analytics.track.
            case 7: {
                String msgAnalytics = StringDecoder2.decode(new byte[]{}, 130) + type +
                        StringDecoder.decode(new byte[]{}, 225) + request.getPlacement() +
                        StringDecoder2.decode(new byte[]{}, 80) + request.getId();
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 192), msgAnalytics);
                analytics.track(request);
                return;
            }
            case 8:
                itemReader.store(request);
                return;
            case 9:
                agentMsg = StringDecoder2.decode(new byte[]{}, 110) + type +
                        StringDecoder.decode(new byte[]{}, 23) + request.getPlacement() +
                        StringDecoder2.decode(new byte[]{}, 205) + request.getId();
                agentTag = StringDecoder2.decode(new byte[]{}, 141);
                break;
            // An unrecognised type, including one with a colliding hash, is dropped without
            // logging.
            default:
                return;
        }
        // Reached only from indexes 4 and 9, which are the only paths that assign agentMsg and
        // agentTag.
        LogUtils.logTrace(agentTag, agentMsg);
        agentManager.record(request);
    }

    /**
     * Packs the four arguments and two fixed entries into a map and wraps it in an AdRequest. If
     * the SDK is not ready, it stores the request and starts initialization; otherwise it
     * dispatches at once.
     */
    public void handleRequestWithParams(String adType, String placementId, String uuid, String rewardId) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put(StringDecoder2.decode(new byte[]{}, 129), adType);
        extra.put(StringDecoder2.decode(new byte[]{}, 71), placementId);
        extra.put(StringDecoder.decode(new byte[]{}, 151), uuid);
        extra.put(StringDecoder2.decode(new byte[]{}, 136), rewardId);
        extra.put(StringDecoder2.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 153));
        extra.put(StringDecoder2.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 80));
        AdRequest request = new AdRequest(extra);
        // 1.检查SDK是否初始化，未初始化时初始化后再加载
        if (!MiMoSdkInitializer.getInstance().isInitialized()) {
            // Replaces any request deferred earlier, so only this one is dispatched when init
            // succeeds.
            currentRequest = request;
            currentRewardId = rewardId;
            initialize(placementId, rewardId);
            return;
        }
        // 2.加载广告请求
        dispatchTo(request, rewardId);
    }

    /**
     * Uses the same type-to-index classification as handleRequest, but does not check
     * initialization and always calls one display-side module method. Each branch uses break, so
     * nothing runs after the switch.
     */
    public void handleDisplay(AdRequest request) {
        String type = request.getType();
        String msg = StringDecoder2.decode(new byte[]{}, 28) + type;
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 202), msg);
        // 按类型的哈希值和内容确定分支
        int index = -1;
        // The hash constants match those in handleRequest; whether a type is accepted depends on
        // the equals comparison in each case.
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 235))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(StringDecoder.decode(new byte[]{}, 235))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 124))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder.decode(new byte[]{}, 213))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(StringDecoder.decode(new byte[]{}, 19))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(StringDecoder.decode(new byte[]{}, 178))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder.decode(new byte[]{}, 236))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder.decode(new byte[]{}, 197))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(StringDecoder.decode(new byte[]{}, 238))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(StringDecoder.decode(new byte[]{}, 52))) {
                    index = 9;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                itemRemover.cancel(request);
                break;
            case 3:
                bannerAdManager.holdAd(request);
                break;
            case 4:
            // Indexes 4 and 9 both go straight to agentManager.handle, with no trace message,
            // unlike in the request and callback paths.
            case 9:
                agentManager.handle(request);
                break;
            case 5:
                adBridge.releaseBanner(request);
                break;
            case 7:
                analytics.report(request);
                break;
            case 8:
                itemReader.display(request);
                break;
            default:
                break;
        }
    }

    /**
     * Routes like handleRequest, but passes the caller's callback along to the chosen module.
     * Indexes 4 and 9 log first and then use agentManager.handleWithCallback.
     */
    public void handleCallback(AdRequest request, AdCallback callback) {
        String type = request.getType();
        // 按类型的哈希值和内容确定分支
        int index = -1;
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 92))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(StringDecoder.decode(new byte[]{}, 74))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder.decode(new byte[]{}, 158))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 13))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(StringDecoder.decode(new byte[]{}, 55))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(StringDecoder.decode(new byte[]{}, 0))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder.decode(new byte[]{}, 219))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder.decode(new byte[]{}, 111))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(StringDecoder.decode(new byte[]{}, 42))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 99))) {
                    index = 9;
                }
                break;
            default:
                break;
        }
        String agentMsg;
        String agentTag;
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                itemRemover.removeWithCallback(request, callback);
                return;
            case 3:
                bannerAdManager.loadBannerDelayed(request, callback);
                return;
            case 4:
                agentMsg = StringDecoder2.decode(new byte[]{}, 144) + type +
                        StringDecoder.decode(new byte[]{}, 12) + request.getPlacement() +
                        StringDecoder2.decode(new byte[]{}, 228) + request.getId();
                agentTag = StringDecoder.decode(new byte[]{}, 166);
                break;
            case 5:
                adBridge.loadBanner(request, callback);
                return;
            // Logs its own trace, then lets analytics own the callback.
            case 7: {
                String msg = StringDecoder.decode(new byte[]{}, 230) + type +
                        StringDecoder.decode(new byte[]{}, 196) + request.getPlacement() +
                        StringDecoder.decode(new byte[]{}, 148) + request.getId();
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 76), msg);
                analytics.trackWithCallback(request, callback);
                return;
            }
            case 8:
                itemReader.loadWithCallback(request, callback);
                return;
            case 9:
                agentMsg = StringDecoder.decode(new byte[]{}, 195) + type +
                        StringDecoder2.decode(new byte[]{}, 177) + request.getPlacement() +
                        StringDecoder.decode(new byte[]{}, 103) + request.getId();
                agentTag = StringDecoder.decode(new byte[]{}, 138);
                break;
            default:
                return;
        }
        LogUtils.logTrace(agentTag, agentMsg);
        agentManager.handleWithCallback(request, callback);
    }

    public boolean start(String... params) {
        // Only the first argument is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String placementId = params[0];
        String rewardId = null;
        // Starts SDK init with a null reward id and no request, so success only replays
        // pendingRequests. It returns true whether or not init was actually started.
        initialize(placementId, rewardId);
        return true;
    }

    /**
     * Either dispatches now or defers the request and starts init, using the request's source as
     * the placement id for initSdk.
     */
    public void loadRequest(AdRequest request, String rewardId) {
        if (!MiMoSdkInitializer.getInstance().isInitialized()) {
            currentRequest = request;
            currentRewardId = rewardId;
            initialize(request.getSource(), rewardId);
        } else {
            dispatchTo(request, rewardId);
        }
    }

    public void initialize(String placementId, String rewardId) {
        // 检查SDK是否初始化
        if (!MiMoSdkInitializer.getInstance().isInitialized() && !initializing) {
            // Set before initSdk so that a call made while this one is in progress finds the flag
            // set and starts nothing.
            initializing = true;
            // Only onSuccess is overridden, so deferred requests are dispatched only from that
            // path.
            MiMoSdkInitializer.getInstance().initSdk(placementId, new MiMoSdkInitializer.InitCallback() {
                @Override
                public void onSuccess() {
                    String msg = StringDecoder.decode(new byte[]{}, 208) + pendingRequests.size();
                    LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 147), msg);
                    // 处理请求
                    if (currentRequest != null) {
                        // The single deferred request is dispatched before the pending map is
                        // replayed.
                        dispatchTo(currentRequest, currentRewardId);
                    }
                    if (pendingRequests != null && pendingRequests.size() > 0) {
                        // Each waiting request runs through the full handleRequest routing, now
                        // past its initialization check if the SDK reports initialized.
                        for (AdRequest request : pendingRequests.values()) {
                            handleRequest(request);
                        }
                        // Emptied after the replay so that the same requests are not handled
                        // again.
                        pendingRequests.clear();
                    }
                }
            });
        }
    }

    public void onActivity(Activity activity) {
    }

    /**
     * Decides where a request goes by its reward id alone. TextUtils.equals accepts null, so a
     * null rewardId, as from start, does not throw and goes to itemRemover.discard. Only an exact
     * match with the fixed label reaches adBridge.cacheAd.
     */
    public final void dispatchTo(AdRequest request, String rewardId) {
        if (TextUtils.equals(rewardId, StringDecoder2.decode(new byte[]{}, 178))) {
            adBridge.cacheAd(request);
        } else {
            itemRemover.discard(request);
        }
    }
}
