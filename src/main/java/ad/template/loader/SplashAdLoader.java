/*
 * Loads and shows a splash ad through the Xiaomi mediation MMAdSplash API. Its lifecycle callbacks
 * go to an AdInfo when one is set; otherwise they log events by placement id. loadAd and
 * loadAdWithListener store the AdInfo and call showSplash. showSplash picks an activity, builds a
 * config and a FrameLayout container, mounts that container, then starts the load. Dismiss, skip,
 * error and missing-activity paths all end in closeAd. All of these methods share the mutable
 * fields below, which the listener reads when its callbacks fire.
 */
package ad.template.loader;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import adsdk.activity.SdkBridge;
import adsdk.device.config.PromoConfig;
import app.ad.report.AdReporter;
import app.util.LogUtils;
import ads.session.AdActivityHost;
import app.sdk.ad.session.AdInfo;
import ads.session.AdManager;
import ads.session.AdSessionManager;
import app.sdk.core.util.view.ViewCleaner;

public class SplashAdLoader {
    /**
     * Set by getInstance on its first call and reused afterwards.
     */
    public static SplashAdLoader instance;
    /**
     * Rebuilt on every showSplash call that finds an activity; closeAd detaches whatever this
     * holds at that moment.
     */
    public FrameLayout container;
    /**
     * Only assigned on the path without a host activity, and stays null when the promo config
     * returns no view.
     */
    public View adView;
    /**
     * Assigned only after an activity is found, so the missing-activity error log uses the
     * previous call's value, or null on the first call.
     */
    public String placementId;
    public String logPrefix = StringDecryptor.decrypt(new byte[]{}, 150);
    /**
     * When null, every callback falls back to the static AdInfo.logEvent keyed by placementId.
     */
    public AdInfo adItem;

    public static SplashAdLoader getInstance() {
        if (instance == null) {
            instance = new SplashAdLoader();
        }
        return instance;
    }

    // Releases the current ad and detaches the splash container.
    public final void closeAd() {
        // The cache entry is cleared by the item's key before release; with no item only a CLOSE
        // event is logged, and the container is detached in both cases.
        if (adItem != null) {
            AdSessionManager.getInstance().clearAdCache(adItem.getCacheKey());
            adItem.release();
        } else {
            AdInfo.logEvent(XorCipher.xorDecode(new byte[]{}, 105), AdInfo.AdEventType.CLOSE, placementId);
        }
        ViewCleaner.detach(container);
    }

    public void onAdReady(AdInfo adItem) {
    }

    /**
     * Passes no host, so showSplash uses the SdkBridge top activity and mounts into the AdManager
     * container.
     */
    public void loadAd(AdInfo adItem) {
        this.adItem = adItem;
        String adPlacementId = adItem.getPlacementId();
        showSplash(adPlacementId, null);
    }

    public final void showSplash(String adPlacementId, AdActivityHost hostActivity) {
        Activity activity = hostActivity != null ? hostActivity.getActivity() : SdkBridge.getDefault().getTopActivity();
        // Without an activity nothing is loaded; the error is still reported and closeAd runs on
        // the container left by any earlier call.
        if (activity == null) {
            if (adItem != null) {
                adItem.notifyError(StringDecryptor.decrypt(new byte[]{}, 98), XorCipher.xorDecode(new byte[]{}, 125), "", "");
            } else {
                AdInfo.logEvent(XorCipher.xorDecode(new byte[]{}, 32), AdInfo.AdEventType.ERROR, placementId);
            }
            closeAd();
            return;
        }
        placementId = adPlacementId;

        String message = logPrefix + XorCipher.xorDecode(new byte[]{}, 89) + placementId;
        LogUtils.d(XorCipher.xorDecode(new byte[]{}, 154), message);

        MMAdSplash splashAd = new MMAdSplash(activity, placementId);

        // Requests a 1080 by 1920 image with deep links enabled and a splash timeout of 6000.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.supportDeeplink = true;
        adConfig.splashAdTimeOut = 6000;
        adConfig.setSplashActivity(activity);

        container = new FrameLayout(activity);
        try {
            // The host path only tracks the container, with no promo view added.
            if (hostActivity != null) {
                hostActivity.trackView(container, StringDecryptor.decrypt(new byte[]{}, 61));
            } else {
                 // The promo view is built from getCurrentActivity, not from the activity chosen
                 // above.
                 adView = PromoConfig.getInstance().createPromoView(SdkBridge.getDefault().getCurrentActivity(), false);
                 if (adView != null) {
                    container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                 }

                AdManager.getManager().getContainer(StringDecryptor.decrypt(new byte[]{}, 102)).addView(container , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            adConfig.setSplashContainer(container);
            adConfig.sloganColor = Color.WHITE;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        String message1 = logPrefix + StringDecryptor.decrypt(new byte[]{}, 54);
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, 178), message1);

        // Each callback logs first, then notifies the item or falls back to logEvent.
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                String message = logPrefix + XorCipher.xorDecode(new byte[]{}, 196);
                LogUtils.i(XorCipher.xorDecode(new byte[]{}, 181), message);

                if (adItem != null) {
                    adItem.notifyAdClicked();
                } else {
                    AdInfo.logEvent(XorCipher.xorDecode(new byte[]{}, 213), AdInfo.AdEventType.CLICK, placementId);
                }
            }

            @Override
            public void onAdDismissed() {
                String message = logPrefix + StringDecryptor.decrypt(new byte[]{}, 97);
                LogUtils.i(StringDecryptor.decrypt(new byte[]{}, 166), message);

                // With no item, the CLOSE event comes from closeAd itself.
                if (adItem != null) {
                    adItem.notifyAdClosed();
                }
                closeAd();
            }

            @Override
            public void onAdShow() {
                String message = logPrefix + XorCipher.xorDecode(new byte[]{}, 237);
                LogUtils.i(StringDecryptor.decrypt(new byte[]{}, 179), message);

                // Runs before the null check, so it receives null when no item is set.
                AdReporter.reportAdInfo(adItem);
                // A single show callback counts as both a show and an impression; the fallback
                // logs SHOW and EXPOSURE.
                if (adItem != null) {
                    adItem.notifyAdShown();
                    adItem.notifyImpression();
                } else {
                    AdInfo.logEvent(StringDecryptor.decrypt(new byte[]{}, 144), AdInfo.AdEventType.SHOW, placementId);
                    AdInfo.logEvent(XorCipher.xorDecode(new byte[]{}, 237), AdInfo.AdEventType.EXPOSURE, placementId);
                }
            }

            @Override
            public void onAdSkip() {
                String message = logPrefix + StringDecryptor.decrypt(new byte[]{}, 149);
                LogUtils.i(XorCipher.xorDecode(new byte[]{}, 215), message);

                // Skip is handled the same as dismiss.
                if (adItem != null) {
                    adItem.notifyAdClosed();
                }
                closeAd();
            }

            @Override
            public void onError(MMAdError error) {
                String message = logPrefix + StringDecryptor.decrypt(new byte[]{}, 26) + error.errorCode + XorCipher.xorDecode(new byte[]{}, 95) + error.externalErrorCode + XorCipher.xorDecode(new byte[]{}, 151) + error.errorMessage;
                LogUtils.i(StringDecryptor.decrypt(new byte[]{}, 81), message);

                if (adItem != null) {
                    // The numeric error code goes in as the third argument, and the external code
                    // joined with the message goes in as the fourth.
                    adItem.notifyError(StringDecryptor.decrypt(new byte[]{}, 89), "", String.valueOf(error.errorCode), StringDecryptor.decrypt(new byte[]{}, 92) + error.externalErrorCode + XorCipher.xorDecode(new byte[]{}, 137) + error.errorMessage);
                } else {
                    AdInfo.logEvent(StringDecryptor.decrypt(new byte[]{}, 90), AdInfo.AdEventType.ERROR, placementId);
                }
                closeAd();
            }
        });
    }

    /**
     * Same as loadAd, except the host supplies the activity and tracks the container.
     */
    public void loadAdWithListener(AdInfo adItem, AdActivityHost hostActivity){
        this.adItem = adItem;
        String adPlacementId = adItem.getPlacementId();
        showSplash(adPlacementId, hostActivity);
    }
}
