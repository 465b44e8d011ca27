/*
 * Loads full-screen interstitial video ads through the mediation SDK, keeps each loaded ad in a
 * map keyed by its AdInfo id, and later shows, releases or destroys it. The load callback in
 * loadAd is the only place that stores an ad, so showAd finds nothing until a load has succeeded
 * for that id. showAd attaches a listener that passes clicks, shows and closes back to the AdInfo
 * and drops the ad from the map on close or render failure. The rewarded flag is one field shared
 * by every ad of this manager and is reset at each show.
 */
package ad.template.loader;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ads.session.AdActivityHost;
import ads.session.AdInfo;
import ads.session.AdSessionManager;
import adsdk.activity.SdkBridge;
import adsdk.device.config.PromoConfig;
import app.ad.report.AdReporter;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.MainThread;

/**
 * 全屏视频广告管理类，负责加载、播放、销毁广告
 */
public class FullScreenAdManager {

    /**
     * Entries are added only by the load callback and removed by destroyAd, by a close or by a
     * render failure.
     */
    public SparseArray<MMFullScreenInterstitialAd> loadedAds = new SparseArray<>();

    /**
     * Set false before each show and true once the ad reports it was shown; read on close to
     * decide whether grantReward runs, so it reflects only the most recent show.
     */
    public boolean rewarded;

    /**
     * Removes the map entry before destroying the ad; for an unknown id get returns null, the
     * onDestroy call throws, and the empty catch absorbs it, so the call then has no visible
     * effect.
     */
    public void destroyAd(final AdInfo adInfo) {
        try {
            MMFullScreenInterstitialAd ad = loadedAds.get(adInfo.getId());
            loadedAds.remove(adInfo.getId());
            ad.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * 播放广告视频
     */
    public void showAd(final AdInfo adInfo, final AdActivityHost host) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 187) + adInfo.getId();
        LogUtils.logInfo(StringDecryptor.decrypt(new byte[]{}, 77), msg);

        // Null if no load has succeeded for this id yet; this is checked only after the activity
        // check below.
        final MMFullScreenInterstitialAd ad = loadedAds.get(adInfo.getId());

        // Without a host activity there is nothing to show on, so an error is reported and the ad
        // stays in the map for a later attempt.
        if (host.getActivity() == null) {
            LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 48), StringDecryptor.decrypt(new byte[]{}, 53));
            adInfo.reportError(XorCipher.decrypt(new byte[]{}, 232), StringDecryptor.decrypt(new byte[]{}, 162), "", "");
            return;
        }
        if (ad == null || host.getActivity() == null) {
            LogUtils.logInfo(StringDecryptor.decrypt(new byte[]{}, 175), StringDecryptor.decrypt(new byte[]{}, 163));
            adInfo.reportError(XorCipher.decrypt(new byte[]{}, 58), XorCipher.decrypt(new byte[]{}, 231), "", "");
            return;
        }
        // Reset before the listener is attached so a reward earned on an earlier show cannot carry
        // over to this one.
        rewarded = false;

        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd iAd) {
                LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 231), XorCipher.decrypt(new byte[]{}, 4));
                adInfo.markClicked();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd iAd) {
                LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 61), XorCipher.decrypt(new byte[]{}, 25));
                // The reward is granted only if onAdShown ran; the close also removes the entry
                // and destroys the SDK ad, so each loaded ad is shown at most once.
                if (rewarded) {
                    adInfo.grantReward();
                }
                adInfo.markClosed();
                loadedAds.remove(adInfo.getId());
                iAd.onDestroy();
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd iAd, int errorCode, String errorMsg) {
                String msg = XorCipher.decrypt(new byte[]{}, 29) + errorCode + StringDecryptor.decrypt(new byte[]{}, 228) + errorMsg;
                LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 3), msg);
                // The SDK error code goes in as a string, and the ad is then released the same way
                // as on a close.
                adInfo.reportError(XorCipher.decrypt(new byte[]{}, 143), "", errorCode + "", errorMsg);
                loadedAds.remove(adInfo.getId());
                iAd.onDestroy();
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd iAd) {
                LogUtils.logInfo(StringDecryptor.decrypt(new byte[]{}, 80), StringDecryptor.decrypt(new byte[]{}, 232) + adInfo.getId());
                // Reward eligibility starts as soon as the ad appears, whether or not the video
                // later completes or is skipped; those two callbacks only log.
                rewarded = true;
                adInfo.markShown();
                AdReporter.reportAdInfo(adInfo);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd iAd) {
                LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 186), XorCipher.decrypt(new byte[]{}, 226));
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd iAd) {
                LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 59), XorCipher.decrypt(new byte[]{}, 123));
            }
        });
        // The show runs 500 ms later on the main thread, and host.getActivity() is read again at
        // that moment rather than reusing the activity checked above.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.showAd(host.getActivity());
            }
        }, 500L);
    }

    /**
     * 加载广告
     */
    public void loadAd(final AdInfo adInfo) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 113) + adInfo.getId();
        LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 31), msg);

        // The top activity is required because the config takes it as its insert activity; without
        // one the load stops and an error is reported.
        final Activity activity = SdkBridge.getDefault().getTopActivity();
        if (activity == null) {
            LogUtils.logError(StringDecryptor.decrypt(new byte[]{}, 32), StringDecryptor.decrypt(new byte[]{}, 46));
            adInfo.reportError(XorCipher.decrypt(new byte[]{}, 132), XorCipher.decrypt(new byte[]{}, 227), "", "");
            return;
        }
        com.xiaomi.ad.mediation.MMAdConfig adConfig = new com.xiaomi.ad.mediation.MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);
        // Mode 0 picks landscape, so image and view are 1920 wide by 1080 high; any other mode
        // gives portrait at 1080 by 1920.
        boolean horizontal = PromoConfig.getInstance().getMode() == 0;
        if (horizontal) {
            adConfig.videoOrientation = com.xiaomi.ad.mediation.MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = com.xiaomi.ad.mediation.MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }

        // Each call builds a new loader from the application and the placement id, and onCreate
        // runs on it before load.
        com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial fullScreenInterstitialAd = new com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial(SdkBridge.getDefault().getApplication(), adInfo.getPlacementId());
        fullScreenInterstitialAd.onCreate();
        fullScreenInterstitialAd.load(adConfig, new com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(com.xiaomi.ad.mediation.MMAdError error) {
                String msg = XorCipher.decrypt(new byte[]{}, 122) + error.errorCode + StringDecryptor.decrypt(new byte[]{}, 67) + error.toString() + XorCipher.decrypt(new byte[]{}, 40) + error.errorMessage;
                LogUtils.logInfo(StringDecryptor.decrypt(new byte[]{}, 240), msg);
                // The external error code and the message are joined into the last argument; a
                // failed load stores nothing in the map.
                adInfo.reportLoadError(XorCipher.decrypt(new byte[]{}, 226), "", error.errorCode + "", XorCipher.decrypt(new byte[]{}, 101) + error.externalErrorCode + StringDecryptor.decrypt(new byte[]{}, 185) + error.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd ad) {
                String msg = StringDecryptor.decrypt(new byte[]{}, 16) + adInfo.getId();
                LogUtils.logInfo(StringDecryptor.decrypt(new byte[]{}, 215), msg);

                // Storing under the id is what lets showAd find the ad; a second load for the same
                // id replaces the earlier entry without destroying it.
                loadedAds.put(adInfo.getId(), ad);
                adInfo.markLoaded();
                adInfo.notifyLoaded();
            }
        });
    }

    /**
     * Ignores its arguments and always returns true.
     */
    public boolean hasPermissions(String... permissions) {
        return true;
    }

    /**
     * A null adInfo does nothing; otherwise the ad is marked closed, any stored SDK ad is
     * destroyed, and the session cache is cleared by key, while the map entry stays in place.
     */
    public void releaseAd(AdInfo adInfo) {
        if (adInfo != null) {
            adInfo.markClosed();
            MMFullScreenInterstitialAd ad = loadedAds.get(adInfo.getId());
            if (ad != null) {
                ad.onDestroy();
            }
            AdSessionManager.getInstance().clearAdCache(adInfo.getKey());
        }
    }

}
