/*
 * Loads banner ads through MMAdBanner and shows the first ad returned, reporting every outcome
 * back to the AdInfo (onLoaded, onError, onShow, onClick, close). Each load builds a
 * bottom-centred FrameLayout container and sizes the banner from adWidth, so initAdWidth should
 * run before loadBanner. State is held in three SparseArrays keyed by AdInfo id: pending SDK
 * banners, their containers, and ads recorded by addLoadedAd. releaseBannerAd, removeBannerViews
 * and addLoadedAd remove entries from these maps and clean the containers, while onAdShow
 * re-registers and then clears the recorded ads.
 */
package ad.template.loader;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import ads.session.AdActivityHost;
import ads.session.AdInfo;
import adsdk.activity.SdkBridge;
import app.ad.report.AdEventBus;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.util.DeviceInfo;
import app.util.IntPair;
import app.util.LogUtils;
import app.util.MainThread;
import app.view.DensityUtil;
import app.view.ViewCleaner;

import java.util.List;

public class BannerAdManager {

    /**
     * Wait used by loadBannerDelayed before loading; with 0 the load is posted without extra
     * delay.
     */
    public int delayMillis = 0;
    /**
     * Banner width in pixels, set by initAdWidth and converted to dp in loadBanner; it stays 0
     * until initAdWidth runs.
     */
    public int adWidth;
    /**
     * SDK banner per AdInfo id, stored once loading starts and removed by releaseBannerAd,
     * addLoadedAd or removeBannerViews.
     */
    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    /**
     * Ads recorded by addLoadedAd; onAdShow walks this map and then empties it.
     */
    public SparseArray<AdInfo> loadedAds = new SparseArray<>();

    public BannerAdManager() {
    }

    /**
     * 初始化广告宽度
     *
     * @return true
     */
    public boolean initAdWidth(String... adTypes) {
        // adWidth becomes the smaller of the two values in the pair, e.g. (1080, 720) gives 720;
        // adTypes is ignored and the result is always true.
        IntPair size = DeviceInfo.getScreenSize(SdkBridge.getDefault().getApplication());
        adWidth = size.getFirst();
        int screenWidth = size.getSecond();
        if (adWidth > screenWidth) {
            adWidth = screenWidth;
        }
        return true;
    }

    public void startLoad(AdInfo adInfo) {
        adInfo.onLoadStart();
    }

    /**
     * 加载 banner 广告
     */
    public void loadBanner(final AdInfo adInfo, final AdActivityHost adActivity) {
        final Activity activity = adActivity.getActivity();
        // Without a live activity the error goes straight to the AdInfo, and nothing is created or
        // stored.
        if (activity == null) {
            LogUtils.e(StringDecoder2.decode(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 177));
            // 活动销毁，加载失败
            adInfo.onError(StringDecoder.decode(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 120), "", "");
            return;
        }

        LogUtils.d(StringDecoder2.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{}, 47));
        MMAdConfig adConfig = new MMAdConfig();
        FrameLayout bannerContainer = new FrameLayout(activity);
        // The container fills the width, wraps its height and sits at bottom centre; it is then
        // handed to the host to track.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerContainer.setLayoutParams(fl);
        adActivity.trackView(bannerContainer, StringDecoder.decode(new byte[]{}, 126));

        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;
        adConfig.viewWidth = DensityUtil.px2dp(activity, adWidth);
        // Height keeps a 360:54 ratio with integer truncation: 360 dp gives 54, 411 dp gives 22194
        // / 360 = 61.
        adConfig.viewHeight = adConfig.viewWidth * 54 / 360;
        adConfig.setBannerContainer(bannerContainer);
        adConfig.setBannerActivity(activity);
        final MMAdBanner mAdBanner = new MMAdBanner(activity, adInfo.getPlacementId());
        // onCreate is called on the banner before load is started.
        mAdBanner.onCreate();
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            /**
             * banner 广告加载失败
             * @param mmAdError : 错误码
             */
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                // 回调广告加载错误码
                LogUtils.e(StringDecoder.decode(new byte[]{}, 166),
                        StringDecoder2.decode(new byte[]{}, 225) + mmAdError.errorCode +
                                StringDecoder2.decode(new byte[]{}, 156) + mmAdError.externalErrorCode +
                                StringDecoder.decode(new byte[]{}, 240) + mmAdError.errorMessage);
                // The SDK error code goes in as a string, and the external code and message are
                // joined into the last argument.
                adInfo.onError(StringDecoder.decode(new byte[]{}, 173), "", mmAdError.errorCode + "",
                        StringDecoder.decode(new byte[]{}, 146) + mmAdError.externalErrorCode
                                + StringDecoder.decode(new byte[]{}, 66) + mmAdError.errorMessage);

            }

            /**
             * banner 广告加载成功后返回，可能为空
             * @param list : 返回的广告列表
             */
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // onLoaded is reported first; if the AdInfo is no longer in STATE_LOADING
                // afterwards, the result becomes an error and nothing is shown.
                adInfo.onLoaded();
                if (adInfo.getState() != AdInfo.STATE_LOADING) {
                    adInfo.onError(StringDecoder2.decode(new byte[]{}, 216), StringDecoder2.decode(new byte[]{}, 13), "", "");
                    return;
                }

                // Only the first ad in the list is shown; a null or empty list is reported as an
                // error.
                if (list != null && list.size() > 0) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 214));
                    showLoadedBanner(adInfo, list.get(0));
                } else {
                    LogUtils.e(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 214));
                    adInfo.onError(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 16), "", "");
                }
            }
        });
        // Stored by AdInfo id so the release and removal methods can find them; a second load with
        // the same id replaces both earlier entries.
        banners.put(adInfo.getId(), mAdBanner);
        layouts.put(adInfo.getId(), bannerContainer);
    }

    public void releaseBannerAd(AdInfo adInfo) {
        // Removes the banner, cleans and removes the container, and forgets any recorded ad for
        // this id; any exception inside is caught and ignored.
        try {
            int id = adInfo.getId();
            banners.remove(id);
            FrameLayout layout = layouts.get(id);
            if (layout != null) {
                ViewCleaner.clean(layout);
                layouts.remove(id);
            }
            loadedAds.remove(id);
        } catch (Exception e) {
        }
    }

    public void addLoadedAd(AdInfo adInfo) {
        // Every pending banner and container is cleared first, even when adInfo is null.
        removeBannerViews();
        if (adInfo == null) {
            return;
        }

        MMAdBanner ad = banners.get(adInfo.getId());
        if (ad != null) {
            banners.remove(adInfo.getId());
        }
        // After its banner entry is dropped, the AdInfo is recorded in loadedAds and then closed.
        loadedAds.put(adInfo.getId(), adInfo);

        adInfo.close();
    }

    /**
     * 延迟 delayMillis 后加载 banner 广告
     */
    public void loadBannerDelayed(final AdInfo adInfo, final AdActivityHost adActivity) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 11));
        // Defers loadBanner by delayMillis through MainThread.postDelayed2, capturing the same
        // AdInfo and host.
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                loadBanner(adInfo, adActivity);
            }
        }, delayMillis);
    }

    /**
     * 移除 banner 及其容器视图
     */
    public void removeBannerViews() {
        // Removes each pending banner entry, cleaning and removing the container stored under the
        // same id.
        for (int i = 0; i < banners.size(); i++) {
            int id = banners.keyAt(i);

            banners.remove(id);
            FrameLayout layout = layouts.get(id);
            if (layout != null) {
                ViewCleaner.clean(layout);
                layouts.remove(id);
            }
        }
    }

    public final void showLoadedBanner(final AdInfo adInfo, MMBannerAd mmBannerAd) {
        // Maps the SDK's show events onto the AdInfo: dismissal closes it, clicks call onClick,
        // and render failures report an error.
        mmBannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, 11), StringDecoder2.decode(new byte[]{}, 224));
                adInfo.close();
            }

            @Override
            public void onAdShow() {
                // After onShow and the report, each recorded ad whose id matches this one is
                // passed to addLoadedAd again, which also clears pending banners; the map is then
                // emptied before onShowFinished.
                adInfo.onShow();
                AdEventBus.AdReporter.reportAdInfo(adInfo);

                // 将与当前广告同 id 的已加载广告重新登记
                for (int i = 0; i < loadedAds.size(); i++) {
                    int id = loadedAds.keyAt(i);
                    AdInfo loadedAdInfo = loadedAds.get(id);
                    if (loadedAdInfo.getId() == adInfo.getId()) {
                        LogUtils.d(StringDecoder2.decode(new byte[]{}, 136), StringDecoder2.decode(new byte[]{}, 140) + id);
                        addLoadedAd(loadedAdInfo);
                    }
                }
                loadedAds.clear();
                adInfo.onShowFinished();
            }

            @Override
            public void onAdClicked() {
                LogUtils.d(StringDecoder2.decode(new byte[]{}, 179), StringDecoder.decode(new byte[]{}, 95));
                adInfo.onClick();
            }

            @Override
            public void onAdRenderFail(int errorCode, String errorMsg) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 160));
                // A render failure reports the numeric code as a string with the SDK message, then
                // closes the AdInfo.
                adInfo.onError(StringDecoder.decode(new byte[]{}, 213), "", errorCode + "", errorMsg);

                adInfo.close();

            }
        });
    }


}
