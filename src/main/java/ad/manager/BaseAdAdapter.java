/*
 * Routes ad requests, by their type string, to one of five per-format agent objects that a
 * subclass assigns; the routes cover loading, showing, closing and clearing timed-out requests.
 * loadAD holds a request back while the init agent exists and is not ready, re-posting itself
 * every 2 seconds, or while a nonzero delay in seconds is set; otherwise it hands the request
 * straight to dispatchToAgent. Each routing method matches the type with a hashCode switch
 * confirmed by equals, then maps the resulting index to an agent. An unmatched type is reported
 * through request.onError, while a matched type whose agent is null is dropped without any error.
 * The lifecycle and application hooks are empty defaults for subclasses to override.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import ads.session.ConfigStore;

import app.ad.base.AdActionHandler;
import app.ad.base.AdBase;
import app.ad.base.AdContext;
import app.ad.base.AdEventHandler;
import app.ad.base.AdFullEventHandler;
import app.ad.base.AdRequestHolder;
import app.ad.base.LifecycleBase;
import ad.sdk.nativead.view.AdConfig;
import app.cache.util.LogUtils;
import app.util.MainThread;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public abstract class BaseAdAdapter {

    /**
     * Set during field initialization, which runs in this base constructor before any subclass
     * field is assigned, so an override of getLogTag that reads subclass fields sees their default
     * values here.
     */
    public String TAG = getLogTag();
    /**
     * Its ready flag gates both loadAdSource and loadAD; when this field is null, loading is never
     * held back for readiness.
     */
    public AdRequestHolder baseInitAgent;

    /**
     * Handles most types: eight of the thirteen types in clearTimeOutAd and six of the eleven in
     * dispatchToAgent, through different methods per type; neither openAD nor closeAD ever calls
     * it.
     */
    public LifecycleBase baseMsgAgent;
    public AdContext baseSplashAgent;
    public AdEventHandler baseBannerAgent;
    public AdActionHandler baseRewardVideoAgent;
    /**
     * Only this agent has secondary variants (loadSecondaryAd, showSecondaryAd, closeSecondaryAd),
     * each reached through its own type string in the matching routing method.
     */
    public AdFullEventHandler baseIntersitialAgent;

    /**
     * Delay in seconds (loadAD multiplies it by 1000); zero means dispatch at once, and any other
     * value delays every load.
     */
    private int delayLoadAdTime = 0;

    /**
     * Default does no setup and reports success; subclasses override it when they need the
     * activity.
     */
    public boolean init(Activity activity) {
        return true;
    }

    /**
     * Maps the request's type to an agent and calls process with only the request id; it
     * recognizes thirteen type strings, more than any other routing method here.
     */
    public void clearTimeOutAd(AdRequest request) {
        LogUtils.logTrace(TAG, StringDecoder2.decode(new byte[]{}, 122) + request.getAdType());
        String placeType = request.getAdType();
        int index;
        // A case matches only when its constant equals the type string's hashCode, and the equals
        // check then rules out a different string with the same hash; any mismatch leaves index at
        // -1, which ends in the error branch below.
        switch (placeType.hashCode()) {
            case -2143881299:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 134))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1733298371:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 90))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -1396342996:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 23))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -985760068:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 89))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case -895866265:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 112))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 108417:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 218))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            case 3091780:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 135))) {
                    index = -1;
                    break;
                }
                index = 6;
                break;
            case 3226745:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 232))) {
                    index = -1;
                    break;
                }
                index = 7;
                break;
            case 112202875:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 155))) {
                    index = -1;
                    break;
                }
                index = 8;
                break;
            case 115328330:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 122))) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 433879839:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 88))) {
                    index = -1;
                    break;
                }
                index = 10;
                break;
            case 797318756:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 24))) {
                    index = -1;
                    break;
                }
                index = 11;
                break;
            case 2027751386:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 105))) {
                    index = -1;
                    break;
                }
                index = 12;
                break;
            default:
                index = -1;
                break;
        }
        // Every agent field's type can be held as AdBase, so process is called through that shared
        // type whichever agent is picked.
        AdBase agent;
        switch (index) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
                agent = baseMsgAgent;
                break;
            case 2:
                agent = baseBannerAgent;
                break;
            case 3:
            case 10:
                agent = baseIntersitialAgent;
                break;
            case 4:
                agent = baseSplashAgent;
                break;
            case 8:
                agent = baseRewardVideoAgent;
                break;
            default:
                // An unknown type is reported to the request with an empty code string; a known
                // type with a null agent instead returns below without telling the request.
                request.onError("", StringDecoder2.decode(new byte[]{}, 237));
                return;
        }
        if (agent == null) {
            return;
        }
        agent.process(request.getRequestId());
    }

    /**
     * 设置延迟几秒钟进行加载广告
     */
    public void setDelayLoadAdTime(int delayTime) {
        // Not validated: any nonzero value, negative included, sends loadAD down the delayed path.
        this.delayLoadAdTime = delayTime;
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * 获取最新的配置信息
     */
    public void loadAdSource(ConfigStore configStore) {
        // Asks for configuration only when an init agent exists and is not ready yet; the callback
        // overrides nothing, so the outcome is seen later only through the ready flag that loadAD
        // checks.
        if (baseInitAgent != null && !baseInitAgent.ready) {
            baseInitAgent.request(configStore, new AdRequestHolder.Callback() {
            });
        }
    }

    public void loadAD(AdRequest request) {
        LogUtils.logTrace(TAG, StringDecoder2.decode(new byte[]{}, 119) + request.getAdType());
        String placeType = request.getAdType();
        // Either condition defers the load; readiness is checked first, so it takes priority over
        // the fixed delay.
        if ((baseInitAgent != null && !baseInitAgent.ready) || delayLoadAdTime != 0) {
            LogUtils.logTrace(TAG, request.getAdId() + StringDecoder.decode(new byte[]{}, 254) + request.getAdType());
            //如果没有完成配置信息，或者延迟加载时间不为0
            MainThread.postDelayed2((baseInitAgent != null && !baseInitAgent.ready) ? new Runnable() {
                @Override
                public void run() {
                    loadAD(request);
                }
            } : new Runnable() {
                @Override
                public void run() {
                    // Calls dispatchToAgent rather than loadAD, so readiness is not checked again
                    // after the delay; placeType is the value read before the delay.
                    dispatchToAgent(placeType, request);
                }
            }, (baseInitAgent != null && !baseInitAgent.ready) ? 2000L : delayLoadAdTime * 1000);
        } else {
            dispatchToAgent(placeType, request);
        }
    }

    /**
     * 将广告请求分发到实际的代理执行对象
     */
    private void dispatchToAgent(String placeType, AdRequest request) {
        int index;
        switch (placeType.hashCode()) {
            case -1643404568:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 57))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1396342996:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 120))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -985760068:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 174))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -895866265:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 118))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 108417:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 214))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 3091780:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 110))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            case 3226745:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 205))) {
                    index = -1;
                    break;
                }
                index = 6;
                break;
            case 112202875:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 13))) {
                    index = -1;
                    break;
                }
                index = 7;
                break;
            case 115328330:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 204))) {
                    index = -1;
                    break;
                }
                index = 8;
                break;
            case 433879839:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 156))) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 797318756:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 228))) {
                    index = -1;
                    break;
                }
                index = 10;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                if (baseMsgAgent == null) {
                    return;
                }
                baseMsgAgent.requestAd(request);
                break;
            case 1:
                if (baseBannerAgent == null) {
                    return;
                }
                baseBannerAgent.loadAd(request);
                break;
            case 2:
                if (baseIntersitialAgent == null) {
                    return;
                }
                baseIntersitialAgent.loadAd(request);
                break;
            case 3:
                if (baseSplashAgent == null) {
                    return;
                }
                baseSplashAgent.loadAd(request);
                break;
            case 4:
                if (baseMsgAgent == null) {
                    return;
                }
                baseMsgAgent.fetchAd(request);
                break;
            case 5:
                if (baseMsgAgent == null) {
                    return;
                }
                baseMsgAgent.prepareAd(request);
                break;
            // Two different type strings share this branch and both end in baseMsgAgent.loadAd.
            case 6:
            case 10:
                if (baseMsgAgent == null) {
                    return;
                }
                baseMsgAgent.loadAd(request);
                break;
            case 7:
                if (baseRewardVideoAgent == null) {
                    return;
                }
                baseRewardVideoAgent.loadAd(request);
                break;
            case 8:
                if (baseMsgAgent == null) {
                    return;
                }
                baseMsgAgent.preloadAd(request);
                break;
            // Calls the secondary load path on the same agent that handles index 2.
            case 9:
                if (baseIntersitialAgent == null) {
                    return;
                }
                baseIntersitialAgent.loadSecondaryAd(request);
                break;
            default:
                // Unmatched type: reported through the request with an empty code string, the same
                // pattern as the other routing methods.
                request.onError("", StringDecoder2.decode(new byte[]{}, 52));
        }
    }

    /**
     * Empty by default; a combined load-and-show does nothing unless a subclass overrides it.
     */
    public void loadAndShowAD(AdRequest request) {
    }


    /**
     * Recognizes six type strings; the callback is passed only to the banner and splash agents'
     * showAd, while the other agents receive just the request.
     */
    public void openAD(AdRequest request, AdCallback callback) {

        LogUtils.logTrace(TAG, StringDecoder.decode(new byte[]{}, 208) + request.getAdType());
        String placeType = request.getAdType();
        int index;
        switch (placeType.hashCode()) {
            case -1643404568:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 223))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1396342996:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 229))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -985760068:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 51))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -895866265:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 203))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 112202875:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 148))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 433879839:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 105))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            // This type is recognized but does nothing here and reports no error, unlike an
            // unknown type.
            case 0:
                break;
            case 1:
                if (baseBannerAgent == null) {
                    return;
                }
                baseBannerAgent.showAd(request, callback);
                break;
            case 2:
                if (baseIntersitialAgent == null) {
                    return;
                }
                baseIntersitialAgent.showAd(request);
                break;
            case 3:
                if (baseSplashAgent == null) {
                    return;
                }
                baseSplashAgent.showAd(request, callback);
                break;
            case 4:
                if (baseRewardVideoAgent == null) {
                    return;
                }
                baseRewardVideoAgent.showAd(request);
                break;
            case 5:
                if (baseIntersitialAgent == null) {
                    return;
                }
                baseIntersitialAgent.showSecondaryAd(request);
                break;
            default:
                request.onError("", StringDecoder.decode(new byte[]{}, 160));
        }
    }

    /**
     * Recognizes five type strings; each is routed to the agent that shows that type in openAD,
     * with the secondary type going to closeSecondaryAd.
     */
    public void closeAD(AdRequest request) {
        LogUtils.logTrace(TAG, StringDecoder2.decode(new byte[]{}, 233) + request.getAdType());
        String placeType = request.getAdType();
        int index;
        switch (placeType.hashCode()) {
            case -1396342996:
                if (!placeType.equals(StringDecoder.decode(new byte[]{}, 7))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -985760068:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 184))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -895866265:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 18))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case 112202875:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 159))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 433879839:
                if (!placeType.equals(StringDecoder2.decode(new byte[]{}, 10))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                if (baseBannerAgent == null) {
                    return;
                }
                baseBannerAgent.closeAd(request);
                break;
            case 1:
                if (baseIntersitialAgent == null) {
                    return;
                }
                baseIntersitialAgent.closeAd(request);
                break;
            case 2:
                if (baseSplashAgent == null) {
                    return;
                }
                // Unlike the other agents, the splash agent's closeAd takes no request, so every
                // open splash ad is closed the same way.
                baseSplashAgent.closeAd();
                break;
            case 3:
                if (baseRewardVideoAgent == null) {
                    return;
                }
                baseRewardVideoAgent.closeAd(request);
                break;
            case 4:
                if (baseIntersitialAgent == null) {
                    return;
                }
                baseIntersitialAgent.closeSecondaryAd(request);
                break;
            default:
                request.onError("", StringDecoder2.decode(new byte[]{}, 42));
        }
    }

    /**
     * Nothing in this class calls it; each subclass defines what checking a request means.
     */
    public abstract void checkAD(AdRequest request);

    /**
     * 广告获取的名字
     */
    public abstract String getName();

    /**
     * 日志筛选标识
     */
    public String getLogTag() {
        // Uses the class literal rather than getClass(), so it returns the base class's simple
        // name for every subclass unless overridden.
        return BaseAdAdapter.class.getSimpleName();
    }

    /**
     * 直接制定代码加载开屏广告
     */
    public void openSplash(String ordName, String ordId, String posid, String type) {
        // Hands the current init agent, null included, to the splash agent on each call before
        // report, so report uses the latest configuration holder.
        if (baseSplashAgent != null) {
            baseSplashAgent.config = baseInitAgent;
            baseSplashAgent.report(ordName, ordId, posid, type);
        } else {
            // With no splash agent there is no error callback, only a debug log line.
            LogUtils.logDebugMessage(TAG, StringDecoder2.decode(new byte[]{}, 41));
        }
    }

    public AdConfig getNativeAd(AdRequest request) {
        // Default has no native ad and returns null, so callers must handle null.
        return null;
    }

    /**
     * Empty lifecycle default; subclasses release their agents' resources here if they need to.
     */
    public void onDestroy() {

    }


    /**
     * Empty default; subclasses override it to pause agents.
     */
    public void onPause() {

    }

    /**
     * Empty default; subclasses override it to resume agents.
     */
    public void onResume() {

    }


    /**
     * 支持将返回事件进行监听触发行为
     */
    public boolean onBackPressed() {
        // Default returns false; subclasses override it to take part in back-press handling.
        return false;
    }

    /**
     * Empty default hook, called with the application and its base context.
     */
    public void applicationAttachBaseContext(Application app, Context baseContext) {
    }

    /**
     * Empty default hook for work at application creation.
     */
    public void applicationOnCreate(Application app) {
    }

}
