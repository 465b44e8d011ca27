/*
 * Loads one feed ad and makes sure its image and video are in the local resource cache before
 * reporting it ready. loadAd sends an AdData request through AdLoader, and its listener passes the
 * first returned ad to handleAdInfo. handleAdInfo reports request success, then prepareResources
 * takes cached files directly and queues downloads for missing ones. The imageCached and
 * videoCached flags are shared with the inner CacheCallback, which sets them as downloads finish.
 * Once both are true, onAdResourceCached is posted to the main thread and the cache listener is
 * dropped; views are later built and bound from the stored adInfo.
 */
package ads.feed.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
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
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.List;

/**
 * Feed 广告加载器。
 *
 * 负责：
 * - 请求广告
 * - 解析广告信息（BaseAdInfo）
 * - 处理图片资源与视频资源的缓存下载
 * - 当图片和视频资源都就绪时，通过回调通知调用方
 */
public class FeedAdLoader {

    // 加载回调
    public FeedAd.FeedLoadListener loadListener;
    // 从服务器返回的广告信息
    public BaseAdInfo adInfo;
    // 图片是否已缓存/可用
    public boolean imageCached = false;
    // 视频是否已缓存/可用
    public boolean videoCached = false;
    // 广告视图持有者（用于创建/绑定视图）
    public FeedVideoAdView feedAdView;


    /**
     * Shared cache singleton; cacheCallback is registered lazily and stays null whenever no
     * download of this loader is pending.
     */
    public ResourceCache cacheManager;
    public CacheCallback cacheCallback;

    public FeedAdLoader() {
        cacheManager = AppResourceCache.getInstance();
        feedAdView = new FeedVideoAdView();
    }

    /**
     * 当图片与视频都准备好后调用，释放监听并通知。
     */
    public final void tryReleaseCallback() {
        // Both flags must be set, so an image-only ad whose image is cached passes here inside
        // prepareResources itself, since videoCached is forced true there. Nulling the callback
        // lets a later requestResource register a fresh listener.
        if (imageCached && videoCached) {
            postResourceCached();
            cacheManager.removeListener(cacheCallback);
            cacheCallback = null;
        }
    }

    /**
     * 在主线程回调加载失败信息。
     */
    public final void postFailureToMain(final ErrorInfo error) {
        // Failures from cache downloads go through here so the listener is called on the main
        // thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }



    /**
     * 请求下载远程资源。
     */
    public final void requestResource(String url, boolean isUseMsaDiskLruCache) {
        // Image and video downloads share one listener, so the second request only enqueues its
        // url.
        if (cacheCallback == null) {
            cacheCallback = new CacheCallback();
            cacheManager.addListener(cacheCallback);
        }
        // Completion is matched by url in CacheCallback.onSuccess or onFailure.
        cacheManager.enqueueDownloadQuiet(url, isUseMsaDiskLruCache);
    }

    /**
     * Runs on the calling thread and does nothing when no listener is set.
     */
    public final void notifyLoadFailed(ErrorInfo errorInfo) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    public final void prepareResources(BaseAdInfo baseAdInfo) {
        // 1. 处理图片（若存在）
        String imgUrl = baseAdInfo.getAssetImageUrl();
        // A null or empty image url means there is nothing to wait for, so the image counts as
        // ready.
        if (!TextUtils.isEmpty(imgUrl)) {
            //如果能获取到文件直接使用
            String localPath = cacheManager.getOrFetch(imgUrl,baseAdInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localPath)) {
                AppLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 238), new Object[0]);
                requestResource(imgUrl, baseAdInfo.isUseMsaDiskLruCache());
            } else {
                AppLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 35), new Object[0]);
                baseAdInfo.setImgLocalPath(localPath);
                imageCached = true;
            }
        } else {
            // Example: a video ad without an image only waits on the video download.
            imageCached = true; // 无需图片
        }
        // 2. 处理视频（若为视频广告）
        if (baseAdInfo.isVideoAd()) {
            String videoUrl = baseAdInfo.getVideoUrl();
            String localPath = cacheManager.getOrFetch(videoUrl,baseAdInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localPath)) {
                AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 238), new Object[0]);
                requestResource(videoUrl, baseAdInfo.isUseMsaDiskLruCache());
            } else {
                AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 248), new Object[0]);
                baseAdInfo.setVideoLocalPath(localPath);
                // With both flags possibly set here, the tryReleaseCallback call below can finish
                // the load without any download.
                videoCached = true;
            }
        } else {
            videoCached = true; // 无需视频
        }
        // 3. 尝试释放并通知（如果图片/视频都已准备）
        tryReleaseCallback();
    }

    /**
     * 加载广告
     *
     * @param payload  请求载荷
     * @param listener feed 加载事件监听器
     */
    public void loadAd(String payload, FeedAd.FeedLoadListener listener) {
        // Flags are reset so a reused loader does not report readiness left over from an earlier
        // ad.
        AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 241), new Object[0]);
        this.loadListener = listener;
        this.imageCached = false;
        this.videoCached = false;

        AdData adData = new AdData();
        adData.version = 1;
        adData.payload = payload;
        // The slot code is the string "0".
        adData.slotCode = String.valueOf(0);
        adData.loadListener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> adsList) {
                // 1. 处理广告列表为空的情况（避免NPE）
                if (adsList == null || adsList.size() <= 0) {
                    // An empty or null list is reported as ERROR_2001 directly through
                    // notifyLoadFailed, not posted to the main thread.
                    dispatchFailure(FeedAdLoader.this, new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                // 2. 处理第一条广告为空的情况
                BaseAdInfo ad = adsList.get(0);
                if (ad == null) {
                    dispatchFailure(FeedAdLoader.this, new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                // 3. 正常流程：分发成功回调
                AppLog.debug(XorCipher.xorDecode(new byte[]{}, 135), XorCipher.xorDecode(new byte[]{}, 71));
                // Only the first ad is used; any further entries are ignored.
                dispatchAdInfo(FeedAdLoader.this, ad);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                String errMsg = StringDecryptor.decrypt(new byte[]{}, 240) + errorInfo.getErrorCode();
                AppLog.error(StringDecryptor.decrypt(new byte[]{}, 122), errMsg);
                // 分发失败回调
                dispatchFailure(FeedAdLoader.this, errorInfo);
            }
        };

        // Results come back through the anonymous listener built above.
        AdLoader.getInstance().onAdLoaded(adData);
    }

    public void destroyView() {
        if (feedAdView != null) {
            feedAdView.destroy();
        }
    }

    /**
     * Uses the adInfo stored by the last handleAdInfo call, so it is only meaningful after a
     * successful load.
     */
    public void bindAd(Activity activity, ViewGroup viewGroup, final FeedAd.FeedInteractionListener listener) {
        feedAdView.bindAd(activity, viewGroup, adInfo, listener);
    }

    public final void notifyRequestSuccess() {
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    public final void notifyResourceCachedListener() {
        if (loadListener != null) {
            loadListener.onAdResourceCached();
        }
    }

    /**
     * adInfo is stored before prepareResources so CacheCallback can match finished urls against
     * it; onAdRequestSuccess therefore always precedes onAdResourceCached.
     */
    public final void handleAdInfo(BaseAdInfo baseAdInfo) {
        adInfo = baseAdInfo;
        notifyRequestSuccess();
        // 处理图片与视频资源缓存
        prepareResources(baseAdInfo);
    }

    /**
     * A new view is created from adInfo on each call.
     */
    public View getAdView() {
        return feedAdView != null ? feedAdView.createView(adInfo) : null;
    }

    /**
     * Receives events for every download on the shared cache, so each handler compares the url
     * with the current ad's image and video urls before acting.
     */
    public class CacheCallback implements ResourceCache.CacheListener {
        @Override
        public void onFailure(String url) {
            String message = StringDecryptor.decrypt(new byte[]{}, 33) + url;
            AppLog.error(StringDecryptor.decrypt(new byte[]{}, 134), message);

            //当前广告相关的资源，传递非预期状态
            if (adInfo != null && (TextUtils.equals(url, adInfo.getAssetImageUrl()) || TextUtils.equals(url, adInfo.getVideoUrl()))) {
                // A failed image or video fails the whole load with ERROR_3000, and unregistering
                // stops later events for the other asset from reaching this loader.
                postFailure(FeedAdLoader.this, new ErrorInfo(MimoAdError.ERROR_3000));

                //清除回调
                getCacheManager(FeedAdLoader.this).removeListener(this);
                setCacheCallback(FeedAdLoader.this,null);
            }
        }

        @Override
        public void onSuccess(String url) {
            AppLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 115), new Object[0]);
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    setImageCached(FeedAdLoader.this, true);
                    // The path is read back from the cache after download so the ad points at the
                    // local file.
                    adInfo.setImgLocalPath(getCacheManager(FeedAdLoader.this).getOrFetch(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    setVideoCached(FeedAdLoader.this, true);
                    adInfo.setVideoLocalPath(getCacheManager(FeedAdLoader.this).getOrFetch(url, adInfo.isUseMsaDiskLruCache()));
                }
            }
            // Runs after any success, but only completes the load once both flags are true.
            releaseCallbackStatic(FeedAdLoader.this);
        }

    }

    // 在主线程通知资源已缓存
    public final void postResourceCached() {
        // Keeps the resource-ready callback on the main thread whether it comes from loadAd's path
        // or a cache thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyResourceCached(FeedAdLoader.this);
            }
        });

    }

    public void setMuted(boolean muted){
        // Passed straight to the view holder.
        feedAdView.setMuted(muted);
    }


    // 以下为静态转调方法，供内部类与回调访问字段或调用实例方法。

    public static void postFailure(FeedAdLoader instance, ErrorInfo errorInfo) {
        // These static forwarders let the inner and anonymous classes reach the loader's fields
        // and methods.
        instance.postFailureToMain(errorInfo);
    }

    public static void releaseCallbackStatic(FeedAdLoader instance) {
        instance.tryReleaseCallback();
    }

    public static CacheCallback setCacheCallback(FeedAdLoader instance, CacheCallback callback) {
        // Returns the value just assigned.
        return instance.cacheCallback = callback;
    }

    public static void dispatchFailure(FeedAdLoader instance, ErrorInfo errorInfo) {
        instance.notifyLoadFailed(errorInfo);
    }

    public static void dispatchAdInfo(FeedAdLoader instance, BaseAdInfo ad) {
        instance.handleAdInfo(ad);
    }

    public static boolean setImageCached(FeedAdLoader instance, boolean value) {
        return instance.imageCached = value;
    }

    public static boolean setVideoCached(FeedAdLoader instance, boolean value) {
        return instance.videoCached = value;
    }

    public static ResourceCache getCacheManager(FeedAdLoader instance) {
        return instance.cacheManager;
    }

    public static BaseAdInfo getAdInfo(FeedAdLoader instance) {
        return instance.adInfo;
    }

    public static void notifyResourceCached(FeedAdLoader instance) {
        instance.notifyResourceCachedListener();
    }
}
