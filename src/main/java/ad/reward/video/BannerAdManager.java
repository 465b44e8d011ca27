/*
 * Loads and shows banner ads through the mediation SDK's MMAdBanner, keeping per-request state in
 * three SparseArrays keyed by request id: the banner object, its container view, and requests put
 * on hold. loadBanner, optionally delayed onto the main thread, builds a bottom-centred container
 * and hands it to the callback. It sizes the ad from bannerWidth and passes the first ad that
 * loads to showBannerAd. When an ad shows, held entries with the same id are held again and the
 * pending set is then emptied. init must run before loadBanner, or bannerWidth is still 0 and the
 * ad is sized to zero.
 */
package ad.reward.video;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import app.cache.util.DeviceInfo;
import app.cache.util.IntPair;
import app.cache.util.LogUtils;
import app.util.MainThread;
import app.sdk.core.util.display.DimensionUtils;
import ad.core.app.common.view.ViewRegistry;
import ad.bridge.AdBridge;
import ad.manager.AdCallback;
import ad.manager.AdRequest;
import app.ad.report.AdReporter;
import adsdk.protect.text.codec.impl.StringDecoder;
import adsdk.protect.text.codec.impl.StringDecoder2;

import java.util.List;

public class BannerAdManager {
    /**
     * Milliseconds loadBannerDelayed waits before loading; at 0 the load is only posted, not held
     * back.
     */
    public int delayMillis = 0;
    /**
     * Banner width in pixels, taken as the shorter screen side; 0 until initBannerWidth runs.
     */
    public int bannerWidth;
    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    public SparseArray<AdRequest> pendingAds = new SparseArray<>();


    public void init() {
        initBannerWidth();
    }

    /**
     * Takes the smaller of screen width and height, so a landscape 1920x1080 screen gives 1080;
     * the varargs are ignored and the result is always true.
     */
    public boolean initBannerWidth(String... strings) {
        IntPair screenSize = DeviceInfo.getScreenSize(AdBridge.sharedInstance().getApplication());
        bannerWidth = screenSize.getFirst();
        int height = screenSize.getSecond();
        if (bannerWidth > height) {
            bannerWidth = height;
        }
        return true;
    }

    public void loadBannerDelayed(final AdRequest request, final AdCallback callback) {
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 59));
        // Defers loadBanner onto the main thread by delayMillis.
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                loadBanner(request, callback);
            }
        }, delayMillis);
    }

    public void loadBanner(final AdRequest request, AdCallback callback) {
        pendingAds.remove(request.getId()); // opened again: its earlier close is done with
        // Without an activity the failure is reported and nothing is created or stored for this
        // id.
        final Activity activity = callback.getActivity();
        if (activity == null) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 159));
            request.report(StringDecoder.decode(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 2), "", "");
            return;
        }
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 201));
        MMAdConfig adConfig = new MMAdConfig();
        FrameLayout adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, content height, pinned to the bottom centre of its parent.
        flParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        adContainer.setLayoutParams(flParams);
        // The container is attached before load so the SDK has a live view to render into.
        callback.attachView(adContainer, StringDecoder2.decode(new byte[]{}, 83));
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;
        adConfig.viewWidth = DimensionUtils.pxToDp(activity, bannerWidth); // 广告宽高
        // Keeps a 360:54 aspect; 360dp wide gives 54dp, and integer division truncates 390dp to 58
        // (21060/360 = 58.5).
        adConfig.viewHeight = 54 * adConfig.viewWidth / 360;
        adConfig.setBannerContainer(adContainer); // 广告容器
        adConfig.setBannerActivity(activity);
        MMAdBanner bannerAd = new MMAdBanner(activity, request.getSlotId());
        // onCreate is called before load, the order this banner object is used in here.
        bannerAd.onCreate();
        bannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                String message = StringDecoder2.decode(new byte[]{}, 184) + error.errorCode + StringDecoder.decode(new byte[]{}, 121) + error.externalErrorCode + StringDecoder2.decode(new byte[]{}, 55) + error.errorMessage;
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 170), message);
                request.report(StringDecoder2.decode(new byte[]{}, 49), "", "" + error.errorCode, StringDecoder.decode(new byte[]{}, 28) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 191) + error.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // onLoadStart runs first, and the ad is shown only if the request is still in
                // STATE_LOADING; otherwise the load is reported and dropped.
                request.onLoadStart();
                if (request.getState() == AdRequest.STATE_LOADING) {
                    // Only the first ad of the list is shown; a null or empty list is reported as
                    // a failure.
                    if (list != null && list.size() > 0) {
                        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 237));
                        showBannerAd(request, list.get(0));
                    } else {
                        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 253));
                        request.report(StringDecoder.decode(new byte[]{}, 209), StringDecoder2.decode(new byte[]{}, 204), "", "");
                    }
                } else {
                    request.report(StringDecoder2.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 90), "", "");
                }
            }
        });
        // Stored right after load is issued, not when it completes, replacing any earlier banner
        // and container for the same id.
        banners.put(request.getId(), bannerAd);
        layouts.put(request.getId(), adContainer);
    }

    public final void showBannerAd(final AdRequest request, final MMBannerAd ad) {
        ad.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                request.onShowed();
                AdReporter.reportAdInfo(request);
                // holdAd puts the request back under the same key, so the array's size does not
                // change while it is walked.
                for (int i = 0; i < pendingAds.size(); i++) {
                    int key = pendingAds.keyAt(i);
                    AdRequest pending = pendingAds.get(key);
                    if (pending.getId() == request.getId()) {
                        String message = StringDecoder2.decode(new byte[]{}, 187) + key;
                        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 9), message);
                        holdAd(pending);
                    }
                }
                // Drops every pending entry, including any holdAd just put back.
                pendingAds.clear();
                request.onShowEnd();
            }

            @Override
            public void onAdClicked() {
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 190), StringDecoder2.decode(new byte[]{}, 98));
                request.onClicked();
            }

            @Override
            public void onAdRenderFail(int adErrorCode, String errorMsg) {
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 89), StringDecoder2.decode(new byte[]{}, 175));
                request.report(StringDecoder.decode(new byte[]{}, 114), "", "" + adErrorCode, errorMsg);
                // Render failure and dismissal both reset the request's show state; the banner and
                // container stay in the maps.
                request.resetShow();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 174));
                request.resetShow();
            }
        });
    }

    /**
     * Drops the id from all three maps and unregisters its container; any exception, such as a
     * null request failing at getId, is swallowed.
     */
    public void removeBanner(AdRequest request) {
        try {
            int adid = request.getId();
            banners.remove(adid);
            FrameLayout adContainer = layouts.get(adid);
            if (adContainer != null) {
                ViewRegistry.unregister(adContainer);
                layouts.remove(adid);
            }
            pendingAds.remove(adid);
        } catch (Exception e) {

        }
    }

    public void disposeAd(AdRequest request) {
        request.destroy();
    }

    /**
     * Clears every banner and container, not only this request's, then records the request as
     * pending and resets its show state; a null request only clears.
     */
    public void holdAd(AdRequest request) {
        clearBanners();
        if (request != null) {
            MMAdBanner banner = banners.get(request.getId());
            if (banner != null) {
                banners.remove(request.getId());
            }
            pendingAds.put(request.getId(), request);
            request.resetShow();
        }
    }

    /**
     * Walks only ids that have a banner, so a container whose banner entry is already gone stays
     * in layouts.
     */
    public void clearBanners() {
        // Walk backwards so removing an entry does not shift the ones still to visit.
        for (int i = banners.size() - 1; i >= 0; i--) {
            int keyAt = banners.keyAt(i);
            banners.remove(keyAt);
            FrameLayout adContainer = layouts.get(keyAt);
            if (adContainer != null) {
                ViewRegistry.unregister(adContainer);
                layouts.remove(keyAt);
            }
        }
    }
}
