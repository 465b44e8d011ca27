/*
 * Loads and shows one full-screen splash ad through the Xiaomi mediation SDK, and sends each event
 * of that ad back to the current AdRequest. When no request is set, it reports the event by
 * placement ID instead. show and showDefault store the request and then call loadSplash; show
 * passes a callback that supplies the activity and takes the container, while showDefault uses the
 * AdBridge activity and attaches a fallback view itself. The one shared instance keeps adData,
 * placementId and splashContainer for the listener, which runs later, so a second load overwrites
 * them. Dismiss, skip, error and a missing activity all end in finish.
 */
package ad.reward.video;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import ad.bridge.AdBridge;
import app.config.remote.SplashAdManager;
import app.cache.util.LogUtils;
import ad.core.app.common.view.ViewRegistry;
import ad.manager.AdCallback;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.manager.AdManager2;
import app.ad.report.AdReporter;
import ad.protect.strings.codec.impl.AltStringDecoder;
import ad.protect.strings.codec.impl.StringDecoder;

/**
 * 闪屏广告加载类
 */
public class SplashAdLoader {

    /**
     * Created by getInstance without any locking, and reused for every splash load, so its fields
     * always describe the most recent request.
     */
    public static SplashAdLoader instance;
    /**
     * Set by show or showDefault before loadSplash runs, and read later by the listener and
     * finish; when null, each event is reported with placementId instead.
     */
    public AdRequest adData;
    /**
     * Assigned only after loadSplash finds an activity, so the no-activity branch reports with the
     * value left by any earlier load.
     */
    public String placementId;
    public String logPrefix = StringDecoder.decode(new byte[]{}, 194);

    /**
     * Each load makes a new container; finish unregisters whichever container the latest load
     * created.
     */
    public FrameLayout splashContainer;
    public View fallbackView; // 本地兜底视图

    public static SplashAdLoader getInstance() {
        if (instance == null) instance = new SplashAdLoader();
        return instance;
    }

    /**
     * Passing the callback makes loadSplash take the activity from it and hand the container to
     * it.
     */
    public void show(AdRequest adData, AdCallback adCallback) {
        this.adData = adData;
        this.loadSplash(adData.getPlacementId(), adCallback);
    }

    /**
     * With a request, marks its key as shown in AdManager2 and completes it; without one, reports
     * FINISH_FAILED. The container is unregistered in both cases.
     */
    public final void finish() {
        if (adData != null) {
            AdManager2.obtain().markShown(adData.getAdKey());
            adData.complete();
        } else {
            AdRequest.reportEvent(StringDecoder.decode(new byte[]{}, 61), AdRequest.ReportEvent.FINISH_FAILED, placementId);
        }
        ViewRegistry.unregister(splashContainer);
    }

    /**
     * With no callback, loadSplash uses the bridge activity and builds and attaches the fallback
     * container itself.
     */
    public void showDefault(AdRequest adData) {
        this.adData = adData;
        this.loadSplash(adData.getPlacementId(), null);
    }

    public void onAdReady(AdRequest adData) {
    }

    public final void loadSplash(String placementId, AdCallback adCallback) {
        // A callback's activity takes priority over AdBridge's; if the chosen one is null, nothing
        // loads and the else branch reports and finishes.
        final Activity activity = (null != adCallback ? adCallback.getActivity() : AdBridge.sharedInstance().getActivity());

        if (null != activity) {

            this.placementId = placementId;
            // 日志输出
            String content = logPrefix + StringDecoder.decode(new byte[]{}, 186) + this.placementId;
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 30), content);

            MMAdSplash adSplash = new MMAdSplash(activity, this.placementId);
            MMAdConfig adConfig = new MMAdConfig();
            // Requests 1080x1920 portrait creatives and deep-link support, and gives the SDK a
            // splash timeout of 6000.
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.supportDeeplink = true;
            adConfig.splashAdTimeOut = 6000;
            adConfig.setSplashActivity(activity);

            // Created before the try, so it exists even if attaching it throws.
            splashContainer = new FrameLayout(activity);
            // Any throwable here is printed and swallowed, so the load still goes ahead; if the
            // throw comes before setSplashContainer, the config carries no container.
            try {
                if (null != adCallback) {
                    adCallback.onContainerReady(splashContainer, AltStringDecoder.decode(new byte[]{}, 232));
                } else {
                    /**
                     * 加载兜底视图
                     */
                    fallbackView = SplashAdManager.getInstance().createView(AdBridge.sharedInstance().getCurrentActivity(), false);
                    // The fallback fills the container; a null from createView leaves the
                    // container empty.
                    if (fallbackView != null) splashContainer.addView(fallbackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Attaches the container full-screen to a host container that AdManager looks
                    // up by a label.
                    AdManager.obtain().getContainer(StringDecoder.decode(new byte[]{}, 15)).
                            addView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                adConfig.setSplashContainer(splashContainer);
                adConfig.sloganColor = Color.WHITE;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 日志输出
            String loadMessage = logPrefix + StringDecoder.decode(new byte[]{}, 209);
            LogUtils.logTrace(AltStringDecoder.decode(new byte[]{}, 20), loadMessage);

            // 请求聚合广告
            adSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    // 日志输出
                    String content = logPrefix + AltStringDecoder.decode(new byte[]{}, 220);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 77), content);

                    if (null != adData) {
                        adData.onClick();
                    } else {
                        AdRequest.reportEvent(AltStringDecoder.decode(new byte[]{}, 76), AdRequest.ReportEvent.CLICK, placementId);
                    }
                }

                @Override
                public void onAdDismissed() {
                    // 日志输出
                    String content = logPrefix + StringDecoder.decode(new byte[]{}, 79);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 203), content);

                    if (null != adData) {
                        adData.onDismiss();
                    }

                    finish();
                }

                @Override
                public void onAdShow() {

                    // 日志输出
                    String content = logPrefix + StringDecoder.decode(new byte[]{}, 229);
                    LogUtils.logTrace(AltStringDecoder.decode(new byte[]{}, 15), content);

                    // One SDK show event triggers both onShow and onShown; without a request it
                    // reports the matching pair, SHOW and SHOW_DONE.
                    if (null != adData) {
                        // 展示上报
                        AdReporter.reportAdInfo(adData);
                        adData.onShow();
                        adData.onShown();
                    } else {
                        AdRequest.reportEvent(StringDecoder.decode(new byte[]{}, 73), AdRequest.ReportEvent.SHOW, placementId);
                        AdRequest.reportEvent(StringDecoder.decode(new byte[]{}, 144), AdRequest.ReportEvent.SHOW_DONE, placementId);
                    }
                }

                @Override
                public void onAdSkip() {
                    // 日志输出
                    String content = logPrefix + StringDecoder.decode(new byte[]{}, 88);
                    LogUtils.logTrace(AltStringDecoder.decode(new byte[]{}, 165), content);

                    if (null != adData) {
                        adData.onDismiss();
                    }
                    finish();
                }

                @Override
                public void onError(MMAdError error) {
                    // 日志输出
                    String content = logPrefix + StringDecoder.decode(new byte[]{}, 128) + error.errorCode + StringDecoder.decode(new byte[]{}, 128) + error.externalErrorCode + AltStringDecoder.decode(new byte[]{}, 172) + error.errorMessage;
                    LogUtils.logTrace(AltStringDecoder.decode(new byte[]{}, 198), content);
                    // The error code goes as its own argument, while the external code and the
                    // message are joined into the detail text.
                    if (null != adData) {
                        adData.reportError(StringDecoder.decode(new byte[]{}, 44), "", String.valueOf(error.errorCode), AltStringDecoder.decode(new byte[]{}, 41) + error.externalErrorCode + AltStringDecoder.decode(new byte[]{}, 126) + error.errorMessage);
                    } else {
                        AdRequest.reportEvent(StringDecoder.decode(new byte[]{}, 76), AdRequest.ReportEvent.LOAD_FAILED, placementId);
                    }
                    finish();
                }
            });
        } else {
            // The error is reported with empty code and detail; since no container was made,
            // finish unregisters the one from any earlier load.
            if (adData != null)
                adData.reportError(StringDecoder.decode(new byte[]{}, 206), AltStringDecoder.decode(new byte[]{}, 92), "", "");
            else
                AdRequest.reportEvent(StringDecoder.decode(new byte[]{}, 180), AdRequest.ReportEvent.LOAD_FAILED, placementId);

            finish();
        }
    }
}
