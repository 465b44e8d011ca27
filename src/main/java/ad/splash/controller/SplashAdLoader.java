/*
 * Loads one splash ad and shows it in a container the caller supplies. loadSplashAd clears the
 * container on the main thread, stores the listener and submits an AdData request to the shared
 * AdLoader, whose callback leads to handleAdList or onLoadFailed. handleAdList takes the first ad.
 * loadAdImage then either uses an image path already in the cache or registers a
 * SplashImageCallback with the shared ResourceCache and starts a download. Once an image path is
 * set, onAdReady reports success and hands the ad to the SplashAdController, while every failure
 * path ends in onLoadFailed.
 */
package ad.splash.controller;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ads.request.AdLoadListener;
import app.cache.resource.AppResourceCache;
import app.cache.resource.ResourceCache;
import app.ads.listener.AdLoader;
import app.ads.response.AdData;
import app.ad.util.AppLog;
import app.ad.util.ThreadUtils;
import app.error.ErrorInfo;
import crypto.strings.StringDecoder;
import crypto.strings.TextDecoder;

import java.util.List;

public class SplashAdLoader {
    public ViewGroup container;
    public SplashAd.SplashAdListener splashListener;
    /**
     * Controller that renders the ready ad; it is created in the constructor and released by
     * release.
     */
    public SplashAdController rewardView;
    /**
     * Shared cache instance used both to look up and download images and to register download
     * listeners.
     */
    public ResourceCache imageLoader;
    /**
     * Pending download listener; it is non-null only between its registration in loadAdImage and
     * the end of that download, or until release.
     */
    public SplashImageCallback imageCallback;

    public SplashAdLoader() {
        rewardView = new SplashAdController();
        this.imageLoader = AppResourceCache.getInstance();
    }

    public void loadSplashAd(ViewGroup adContainer, String token, SplashAd.SplashAdListener listener) {
        AppLog.debugJoined(StringDecoder.decode(new byte[]{}, 152), new Object[0]);
        container = adContainer;

        // The runnable reads the container field when it runs, not the adContainer argument, so it
        // clears whatever container is stored at that moment.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getContainer(SplashAdLoader.this).removeAllViews();
            }
        });
        splashListener = listener;
        // The request carries slot code "0" from adType and version 1, and the token is sent as
        // its payload.
        int adType = 0;
        AdData params = new AdData();
        params.version = 1;
        params.payload = token;
        params.slotCode = String.valueOf(adType);
        // Both callbacks go back into this loader through the static helpers: a list of ads goes
        // to handleAdList and an error goes to onLoadFailed.
        params.config = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                AppLog.debug(TextDecoder.decode(new byte[]{}, 203), TextDecoder.decode(new byte[]{}, 209));
                dispatchAds(SplashAdLoader.this, ads);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                String msg = StringDecoder.decode(new byte[]{}, 35) + errorInfo.getErrorCode();
                AppLog.error(TextDecoder.decode(new byte[]{}, 138), msg);
                dispatchLoadFailed(SplashAdLoader.this, errorInfo);
            }
        };
        AdLoader.getInstance().onAdLoaded(params);
    }

    /**
     * Only the first ad is used; a null or empty list, or a null first element, fails with
     * ERROR_2001. For example, a list of three ads loads the image of ads.get(0) and ignores the
     * other two.
     */
    public final void handleAdList(List<BaseAdInfo> ads) {
        BaseAdInfo adInfo;
        if (ads != null && ads.size() > 0) {
            adInfo = ads.get(0);
            if (adInfo != null) {
                loadAdImage(adInfo);
                return;
            }
            onLoadFailed(new ErrorInfo(MimoAdError.ERROR_2001));
            return;
        }
        onLoadFailed(new ErrorInfo(MimoAdError.ERROR_2001));
    }

    /**
     * A non-empty cached path means the image is already local, so the ad is ready at once. A null
     * or empty result starts an asynchronous download whose outcome arrives through
     * SplashImageCallback.
     */
    public final void loadAdImage(BaseAdInfo adInfo) {
        String url = adInfo.getAssetImageUrl();
        String cachedPath = imageLoader.getOrFetch(url, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(cachedPath)) {
            AppLog.debugJoined(TextDecoder.decode(new byte[]{}, 60), new Object[0]);
            adInfo.setImgLocalPath(cachedPath);
            onAdReady(adInfo);
            return;
        }
        AppLog.debugJoined(StringDecoder.decode(new byte[]{}, 88), new Object[0]);
        // The callback is stored so that release can unregister it if the loader is torn down
        // before the download finishes.
        imageCallback = new SplashImageCallback(adInfo);
        imageLoader.addListener(imageCallback);
        imageLoader.enqueueDownloadQuiet(url, adInfo.isUseMsaDiskLruCache());
    }

    /**
     * The listener hears onAdLoaded before showAd runs, and showAd still runs, with a null
     * listener, when none was given.
     */
    public final void onAdReady(BaseAdInfo adInfo) {
        if (splashListener != null) {
            splashListener.onAdLoaded();
        }
        rewardView.showAd(adInfo, container, splashListener);
    }

    /**
     * Each step is skipped when its object is null, and the callback field is cleared after
     * removal, so a later call does not try to remove the callback again.
     */
    public void release() {
        String tag = TextDecoder.decode(new byte[]{}, 128);
        String methodName = StringDecoder.decode(new byte[]{}, 222);
        AppLog.debug(tag, methodName);

        SplashAdController splashAdController = rewardView;
        if (splashAdController != null) {
            splashAdController.release();
        }
        if (imageCallback != null) {
            imageLoader.removeListener(imageCallback);
            imageCallback = null;
        }
    }

    /**
     * Logs the error code and message, then forwards both to the listener's onAdLoadFailed; with
     * no listener, the failure is only logged.
     */
    public final void onLoadFailed(ErrorInfo error) {
        String logTag = TextDecoder.decode(new byte[]{}, 253);

        StringBuilder message = new StringBuilder();
        message.append(StringDecoder.decode(new byte[]{}, 192));
        message.append(error.getErrorCode());
        message.append(StringDecoder.decode(new byte[]{}, 166));
        message.append(error.getErrorMsg());

        String logContent = message.toString();
        AppLog.error(logTag, logContent);

        if (splashListener != null) {
            splashListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    /**
     * Image download failures are reported on the same path as request failures.
     */
    public final void onImageLoadFailed(ErrorInfo error) {
        onLoadFailed(error);
    }

    /**
     * Listens on the shared cache for one ad's image URL. Both methods ignore events for any other
     * URL and leave the callback registered in that case.
     */
    public class SplashImageCallback implements ResourceCache.CacheListener {
        public BaseAdInfo adInfo;

        public SplashImageCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onCacheFailed(String imgUrl) {

            String cacheLog = TextDecoder.decode(new byte[]{}, 243) + imgUrl;
            AppLog.error(TextDecoder.decode(new byte[]{}, 141), cacheLog);
            if (adInfo == null || !TextUtils.equals(imgUrl, adInfo.getAssetImageUrl())) {
                return;
            }
            // On a match it reports ERROR_3000, then unregisters itself and clears the loader's
            // field so release will not remove it again.
            dispatchError(SplashAdLoader.this, new ErrorInfo(MimoAdError.ERROR_3000));
            getImageLoader(SplashAdLoader.this).removeListener(this);
            setImageCallback(SplashAdLoader.this, null);
        }

        @Override
        public void onCached(String imgUrl) {
            AppLog.debugJoined(StringDecoder.decode(new byte[]{}, 85), new Object[0]);
            if (adInfo != null && TextUtils.equals(imgUrl, adInfo.getAssetImageUrl())) {
                // The local path is read back from the cache once the download reports completion.
                // The ad then goes to onAdReady before this listener is removed.
                String cachedPath = getImageLoader(SplashAdLoader.this).getOrFetch(imgUrl, adInfo.isUseMsaDiskLruCache());
                adInfo.setImgLocalPath(cachedPath);
                dispatchAdReady(SplashAdLoader.this, adInfo);
                getImageLoader(SplashAdLoader.this).removeListener(this);
                setImageCallback(SplashAdLoader.this, null);
            }
        }
    }

    /**
     * These static helpers let the anonymous request listener and the inner callback reach the
     * loader's members through an explicit reference.
     */
    public static void dispatchError(SplashAdLoader adLoader, ErrorInfo errorInfo) {
        adLoader.onImageLoadFailed(errorInfo);
    }

    public static void dispatchAdReady(SplashAdLoader adLoader, BaseAdInfo adInfo) {
        adLoader.onAdReady(adInfo);
    }

    public static void dispatchLoadFailed(SplashAdLoader adLoader, ErrorInfo errorInfo) {
        adLoader.onLoadFailed(errorInfo);
    }

    public static ViewGroup getContainer(SplashAdLoader adLoader) {
        return adLoader.container;
    }

    public static void dispatchAds(SplashAdLoader adLoader, List<BaseAdInfo> ads) {
        adLoader.handleAdList(ads);
    }

    public static ResourceCache getImageLoader(SplashAdLoader adLoader) {
        return adLoader.imageLoader;
    }

    /**
     * Returns the value it stores so a caller can use it inline; storing null marks that no
     * download is pending.
     */
    public static SplashImageCallback setImageCallback(SplashAdLoader adLoader, SplashImageCallback callback) {
        adLoader.imageCallback = callback;
        return callback;
    }
}
