/*
 * Loads one splash ad into a view container and shows it once its asset image has a local path.
 * The entry point clears the container on the main thread, stores the listener and sends a request
 * whose callbacks come back through static dispatch helpers. The first returned ad has its image
 * looked up in the page cache: a cached path shows it at once, otherwise an observer is registered
 * and a prefetch started. Failures reach the listener as code and message, and the container and
 * listener set at load time are what later display calls use.
 */
package ad.splash.impl;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.request.AdLoadListener;
import app.cache.disk.CacheManager;
import app.cache.disk.PageCacheManager;
import ad.load.AdLoadHandler;
import ad.response.AdRequestPayload;
import app.util.AppLog;
import app.util.ThreadUtils;
import ads.core.error.ErrorInfo;
import strings.codec.core.internal.util.ByteStringDecoder;
import strings.codec.core.internal.util.StringDecoder;

import java.util.List;

/**
 * 开屏广告加载器
 * 负责加载和管理开屏广告的展示流程
 */
public class SplashAdLoader {

    // 广告容器
    public ViewGroup container;
    // 开屏广告渲染器
    public SplashAdRenderer adController = new SplashAdRenderer();
    // 广告监听器
    public SplashAd.SplashAdListener adListener;
    // 资源图片缓存
    public CacheManager imageCache = PageCacheManager.getInstance();
    // 资源图片回调
    public AssetImageCallback imageCallback;

    /**
     * 开屏广告加载入口
     */
    public void loadSplashAd(ViewGroup adContainer, String params, SplashAd.SplashAdListener listener) {
        AppLog.debugValues(ByteStringDecoder.decode(new byte[]{}, 232), new Object[0]);

        container = adContainer;
        // Android view hierarchies may only be changed on the main thread, so clearing old content
        // is handed to it.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
            }
        });

        // The listener is stored before the request starts so the callbacks below and showAd can
        // reach it; if it is null, success and failure are only logged.
        adListener = listener;
        
        // 构建请求
        AdRequestPayload request = new AdRequestPayload();
        request.version = 1;
        // The caller's params string travels unchanged as the request token.
        request.requestToken = params;

        // 使用AdLoadListener接口
        request.adRequest = new AdLoadListener() {
            @Override
            public void onAdLoaded(List<BaseAdInfo> ads) {
                AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 6),
                        StringDecoder.decode(new byte[]{}, 198));
                dispatchAdsReceived(SplashAdLoader.this, ads);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                AppLog.errorChunked(
                        ByteStringDecoder.decode(new byte[]{}, 227),
                        StringDecoder.decode(new byte[]{}, 204) + errorInfo.getErrorCode());
                dispatchLoadFailure(SplashAdLoader.this, errorInfo);
            }
        };

        // 执行加载
        AdLoadHandler.getInstance().loadAd(request);
    }

    /**
     * 展示广告
     *
     * @param ad 广告信息
     */
    public final void showAd(BaseAdInfo ad) {
        if (adListener != null) {
            // The listener hears onAdLoaded only here, after the image path is resolved and just
            // before rendering.
            adListener.onAdLoaded();
        }
        adController.showAd(ad, container, adListener);
    }

    /**
     * 广告接收回调处理
     */
    public final void onAdsReceived(List<BaseAdInfo> ads) {
        // A null or empty list is reported as ERROR_2001 and nothing is rendered.
        if (ads == null || ads.size() == 0) {
            onLoadFailed(new ErrorInfo(MimoAdError.ERROR_2001));
            return;
        }

        // Only the first ad is used; with three ads, index 0 is shown and the other two are
        // ignored.
        BaseAdInfo ad = ads.get(0);
        loadAssetImage(ad);
    }

    /**
     * 加载广告素材图片
     *
     * @param ad 广告信息
     */
    public final void loadAssetImage(BaseAdInfo ad) {
        String assetImageUrl = ad.getAssetImageUrl();

        String cachedImage = imageCache.readCached(assetImageUrl);
        // TextUtils.isEmpty treats both null and an empty string as a cache miss.
        if (!TextUtils.isEmpty(cachedImage)) {
            AppLog.debugValues(StringDecoder.decode(new byte[]{}, 137), new Object[0]);
            ad.setImgLocalPath(cachedImage);
            showAd(ad);
        } else {
            AppLog.debugValues(ByteStringDecoder.decode(new byte[]{}, 211), new Object[0]);
            AssetImageCallback imageCallback = new AssetImageCallback(ad);
            // The observer is added before the prefetch so that an event raised for this URL
            // during or after the prefetch can reach it.
            imageCache.addObserver(imageCallback);
            imageCache.prefetch(assetImageUrl);
        }
    }

    /**
     * 加载失败处理
     */
    public final void onLoadFailed(ErrorInfo errorInfo) {
        AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 101),
                StringDecoder.decode(new byte[]{}, 208) + errorInfo.getErrorCode()
                        + ByteStringDecoder.decode(new byte[]{}, 238) + errorInfo.getErrorMessage());

        // Without a listener the failure is only logged.
        if (adListener != null) {
            adListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    /**
     * 错误处理
     */
    public final void handleError(ErrorInfo errorInfo) {
        // Same as onLoadFailed; the observer's error path reaches it through dispatchError.
        onLoadFailed(errorInfo);
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        AppLog.debugChunked(ByteStringDecoder.decode(new byte[]{}, 33),
                ByteStringDecoder.decode(new byte[]{}, 172));
        // Only the renderer is released; the container and listener fields keep their values.
        if (adController != null) {
            adController.destroy();
        }
    }

    /**
     * 资源图片回调
     */
    public class AssetImageCallback implements CacheManager.Observer {
        /**
         * The ad whose asset URL this observer waits for; events for any other key are ignored.
         */
        public BaseAdInfo adInfo;

        public AssetImageCallback(BaseAdInfo ad) {
            this.adInfo = ad;
        }

        @Override
        public void onAdded(String key) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 149),
                    StringDecoder.decode(new byte[]{}, 217) + key);

            // Events for other keys return early, e.g. a key "b" while waiting for "a" changes
            // nothing and the observer stays registered.
            if (adInfo == null || !TextUtils.equals(key, adInfo.getAssetImageUrl())) {
                return;
            }

            dispatchError(SplashAdLoader.this, new ErrorInfo(MimoAdError.ERROR_3000));

            // Unregistering after the first matching event keeps this observer from firing again
            // for the same ad.
            imageCache.removeObserver(this);
            imageCallback = null;
        }

        @Override
        public void onRemoved(String key) {
            AppLog.debugValues(ByteStringDecoder.decode(new byte[]{}, 114), new Object[0]);

            if (adInfo == null || !TextUtils.equals(key, adInfo.getAssetImageUrl())) {
                return;
            }

            // The local path is read back from the cache under the same key before the ad is
            // shown.
            adInfo.setImgLocalPath(imageCache.readCached(key));
            dispatchAdShown(SplashAdLoader.this, adInfo);

            imageCache.removeObserver(this);
            imageCallback = null;
        }
    }
    /**
     * These static helpers forward to instance members, and the anonymous load listener and the
     * inner observer call through them.
     */
    public static ViewGroup getContainer(SplashAdLoader arg){
        return arg.container;
    }
    public static CacheManager getImageCache(SplashAdLoader arg){
        return arg.imageCache;
    }
    public static void dispatchError(SplashAdLoader arg, ErrorInfo errorInfo) {
        arg.handleError(errorInfo);
    }
    public static void dispatchAdsReceived(SplashAdLoader arg, List<BaseAdInfo> ads) {
        arg.onAdsReceived(ads);
    }
    public static void dispatchLoadFailure(SplashAdLoader arg, ErrorInfo errorInfo){
        arg.onLoadFailed(errorInfo);
    }
    /**
     * Stores the given callback on the loader and returns that same object.
     */
    public static SplashAdLoader.AssetImageCallback setImageCallback(SplashAdLoader arg, AssetImageCallback assetImageCallback){
        arg.imageCallback = assetImageCallback;
        return assetImageCallback;
    }
    public static void dispatchAdShown(SplashAdLoader arg, BaseAdInfo adInfo) {
       arg.showAd(adInfo);
    }
}
