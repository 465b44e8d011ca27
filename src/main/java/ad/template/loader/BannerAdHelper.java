/*
 * Forwards ad lifecycle steps for one AdInfo: performing the action, registering placement info
 * and adding a successful ad all go to the SplashAdLoader singleton, while load start and release
 * act on the AdInfo itself. isSupported returns true for any argument list.
 */
package ad.template.loader;

import ads.session.AdActivityHost;
import ads.session.AdInfo;
import ads.session.AdSessionManager;

public class BannerAdHelper {
    /**
     * 执行广告动作，开始广告请求
     */
    public void performAction(AdInfo adInfo, AdActivityHost adActivity) {
        SplashAdLoader.getInstance().loadAdWithListener(adInfo, adActivity);
    }

    /**
     * 是否支持广告类型
     *
     * @return true-处理，false-不处理
     */
    public boolean isSupported(String... adTypes) {
        boolean support = true;
        return support;
    }

    /**
     * 添加广告占位信息
     */
    public void register(AdInfo adInfo) {
        SplashAdLoader.getInstance().onAdReady(adInfo);
    }

    public void startLoad(AdInfo adInfo) {
        adInfo.onLoadStart();
    }

    /**
     * 添加广告成功信息
     */
    public void addAd(AdInfo adInfo) {
        SplashAdLoader.getInstance().loadAd(adInfo);
    }

    /**
     * 释放平台SDK和广告信息
     */
    public void release(AdInfo adInfo) {
            // A null AdInfo is ignored; otherwise the ad is closed first, then its cache entry is
            // cleared by its cache key.
            if (adInfo != null) {
                adInfo.close();
                AdSessionManager.getInstance().clearAdCache(adInfo.getCacheKey());
            }
    }
}
