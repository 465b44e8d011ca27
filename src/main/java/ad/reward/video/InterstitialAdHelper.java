/*
 * Wraps a mediation SDK's full-screen interstitial ad so that an AdRequest can be loaded, shown,
 * dismissed and released. loadAd builds a config sized for the screen orientation and starts an
 * SDK load. On success it stores the returned ad in loadedAds under the request id. showAd later
 * looks the ad up by that id, attaches interaction callbacks and shows it half a second later on
 * the main thread. loadedAds and adShown belong to the helper instance, not to one request, and a
 * request's load must succeed before showAd can find its ad.
 */
package ad.reward.video;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ad.common.util.text.codec.StringDecoder;
import ad.common.util.text.codec.StringDecoder2;
import app.cache.util.LogUtils;
import app.util.MainThread;
import ad.bridge.AdBridge;
import app.config.remote.SplashAdManager;
import ad.manager.AdCallback;
import ad.manager.AdManager2;
import ad.manager.AdRequest;
import app.ad.report.AdReporter;

/**
 * 小米全屏插屏广告Helper封装类
 */
public class InterstitialAdHelper {

    /**
     * Set to false before each show and to true in onAdShown. onAdClosed sends the closed
     * notification only when it is true. As one field, it is shared by every request on this
     * helper.
     */
    public boolean adShown;

    /**
     * 已加载的广告，按请求id保存
     */
    public SparseArray<MMFullScreenInterstitialAd> loadedAds = new SparseArray<>();

    /**
     * 渠道SDK是否支持此AdProvider
     *
     * @param adAppId 广告provider的appId
     * @return 渠道SDK是否支持此AdProvider
     */
    public boolean isSupported(String... adAppId) {
        // Returns true for any arguments, including none.
        return true;
    }

    /**
     * 销毁广告
     */
    public void releaseAd(final AdRequest request) {


        // If no ad is stored for the id, get returns null and the exception from onDestroy is
        // caught here. Releasing a request that never loaded therefore ends quietly after the
        // removal.
        try {
            int requestId = request.getRequestId();
            //处理资源
            MMFullScreenInterstitialAd nativeAd = loadedAds.get(requestId);
            // The entry is removed before destroying, so the map drops the ad even when onDestroy
            // throws.
            loadedAds.remove(requestId);
            nativeAd.onDestroy();

        } catch (Exception e) {
        }
    }

    //取消广告
    public void dismissAd(final AdRequest request) {
        if (request != null) {
            request.close();

            // Unlike releaseAd, this leaves the entry in loadedAds and only destroys the ad.
            MMFullScreenInterstitialAd nativeAd = loadedAds.get(request.getRequestId());
            if (nativeAd != null) {
                nativeAd.onDestroy();
            }
            // The request's key is marked shown even when no ad was loaded for it.
            AdManager2.obtain().markShown(request.getKey());

        }

    }

    /**
     * 加载广告
     */
    public void loadAd(final AdRequest request) {
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 116) + request.getRequestId());
        final Activity activity = AdBridge.sharedInstance().getActivity();
        // With no current activity, the config cannot get its insert activity. The load is
        // reported as failed, and no SDK object is created.
        if (activity == null) {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 209));
            // 上报加载失败
            request.reportFailure(StringDecoder2.decode(new byte[]{}, 97), StringDecoder2.decode(new byte[]{}, 4), "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);
        // 屏幕方向为0时按横屏尺寸请求素材
        Boolean isHorizontal = SplashAdManager.getInstance().getScreenOrientation() == 0;
        // Landscape requests 1920x1080 images and views with horizontal video. Any other
        // orientation value gets the same numbers swapped, 1080x1920, with vertical video.
        if (isHorizontal) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;

        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;

        }

        // The interstitial is built with the application context and the request's ad unit id, and
        // onCreate is called before load.
        MMAdFullScreenInterstitial insert = new MMAdFullScreenInterstitial(AdBridge.sharedInstance().getApplication(), request.getAdUnitId());
        insert.onCreate();
        insert.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mimoAdError) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 138)
                        , StringDecoder.decode(new byte[]{}, 118) + mimoAdError.errorCode + StringDecoder.decode(new byte[]{}, 2) + mimoAdError.toString() + StringDecoder2.decode(new byte[]{}, 143) + mimoAdError.errorMessage);
                // 上报加载失败
                request.reportLoadFailure(StringDecoder2.decode(new byte[]{}, 14)
                        , "", mimoAdError.errorCode + "", StringDecoder.decode(new byte[]{}, 250) + mimoAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 19) + mimoAdError.errorMessage);

            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 140)
                        , StringDecoder2.decode(new byte[]{}, 163) + request.getRequestId());
                // The ad is stored before notifyLoaded, so a showAd triggered by that notification
                // finds it by request id.
                loadedAds.put(request.getRequestId(), mmFullScreenInterstitialAd);
                // 上报加载成功
                request.reportLoadSuccess();
                request.notifyLoaded();

            }

        });
    }

    /**
     * 显示广告
     */
    public void showAd(final AdRequest request, final AdCallback callback) {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 51)
                , StringDecoder2.decode(new byte[]{}, 71) + request.getRequestId());

        final MMFullScreenInterstitialAd ad = loadedAds.get(request.getRequestId());
        if (callback.getActivity() == null) {
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 63), StringDecoder2.decode(new byte[]{}, 17));
            // 上报展示失败
            request.reportFailure(StringDecoder2.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 197), "", "");
            return;
        }

        // An activity is known to exist here, so this branch covers a missing ad. That happens
        // when the load never succeeded, or when close, render failure or release already removed
        // the ad.
        if (ad == null || callback.getActivity() == null) {
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 45)
                    , StringDecoder.decode(new byte[]{}, 62));
            // 上报展示失败
            request.reportFailure(StringDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 94), "", "");
            return;
        }
        // Reset for each show, so a flag left over from an earlier show cannot make this ad's
        // close notify.
        adShown = false;

        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

            @Override
            public void onAdClicked(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 20)
                        , StringDecoder2.decode(new byte[]{}, 42));
                request.reportClick();
            }

            @Override
            public void onAdClosed(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 245));
                // A close without a prior onAdShown skips notifyClosed. The request is still
                // closed and the ad removed and destroyed.
                if (adShown) {
                    request.notifyClosed();
                }
                request.close();
                loadedAds.remove(request.getRequestId());
                mmFullScreenInterstitialAd.onDestroy();
            }

            @Override
            public void onAdRenderFail(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorCode, String errorMessage) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 10) + errorCode + StringDecoder.decode(new byte[]{}, 198) + errorMessage);
                // 上报展示失败
                request.reportFailure(StringDecoder.decode(new byte[]{}, 108), "", errorCode + "", errorMessage);
                // Render failure reports, removes and destroys the ad but does not call
                // request.close, unlike onAdClosed.
                loadedAds.remove(request.getRequestId());
                mmFullScreenInterstitialAd.onDestroy();
            }

            @Override
            public void onAdShown(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 221), StringDecoder2.decode(new byte[]{}, 72) + request.getRequestId());
                adShown = true;
                // Each onAdShown reports the show once to the request and once through AdReporter.
                request.reportShow();
                AdReporter.reportAdInfo(request);

            }

            @Override
            public void onAdVideoComplete(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 26));

            }

            @Override
            public void onAdVideoSkipped(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 94), StringDecoder.decode(new byte[]{}, 212));
            }
        });

        // 延迟展示广告
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                // The activity is read again when the task runs, 500 ms after showAd returns. The
                // interaction listener is already set by then, so it receives every event of this
                // show.
                ad.showAd(callback.getActivity());
            }
        }, 500L);


    }


}
