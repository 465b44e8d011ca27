/*
 * Requests a feed ad, keeps the first returned item, and waits until its cover image and, for
 * video ads, its video are in the disk cache before telling the caller's FeedLoadListener that
 * resources are cached. loadAd resets both readiness flags and sends a payload to AdLoadHandler.
 * The anonymous AdLoadListener forwards a non-empty result to onAdLoaded, which reports request
 * success and then starts caching. Each missing asset is prefetched through one CacheCallback
 * registered on the shared PageCacheManager, whose events set the flags or post a failure.
 * Rendering, binding and release go through FeedAdRenderer with the stored ad, which is null
 * before any load succeeds.
 */
package ad.feed.render;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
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

import java.util.List;

public class FeedAdLoader {

    /**
     * The first ad of the latest response. It is null until a request succeeds, and while it is
     * null the cache callbacks ignore every event.
     */
    private BaseAdInfo adData;
    private FeedAd.FeedLoadListener listener;// loadAD传入的外部监听器

    private FeedAdRenderer adRender;

    /**
     * Both flags must be true before onAdResourceCached fires. An asset the ad does not have
     * counts as ready at once.
     */
    private boolean imageReady = false;//广告素材是否缓存完成
    private boolean videoReady = false;//视频素材是否缓存完成
    /**
     * Null while no prefetch is pending. cacheResource creates and registers it only once, so the
     * image and video prefetches share one observer.
     */
    private CacheCallback cacheCallback;//缓存素材监听器

    private final CacheManager cacheManager;//缓存管理器

    private class CacheCallback implements CacheManager.Observer{

        @Override
        public void onAdded(String source) {//缓存失败
            String message = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 234) + source;
            AppLog.e(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 173), message);
            // Events for URLs other than this ad's image or video are ignored. A matching URL
            // fails the whole load with ERROR_3000, even if the other asset has already succeeded.
            if ( adData == null || !TextUtils.equals(source,adData.getAssetImageUrl()) && !TextUtils.equals(source,adData.getVideoUrl()) ){
                return;
            }
            postLoadFailure( new ErrorInfo(MimoAdError.ERROR_3000) );
            cacheManager.removeObserver(this);
            cacheCallback = null;
        }

        @Override
        public void onRemoved(String source) {//缓存成功
            AppLog.d(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 186));
            if ( adData != null ) {
                // The local path is read back from the cache manager and stored on the ad for the
                // matching asset.
                if ( TextUtils.equals(source,adData.getAssetImageUrl()) ){
                    imageReady = true;
                    adData.setImgLocalPath( cacheManager.readCached(source) );
                }else if ( TextUtils.equals(source,adData.getVideoUrl()) ){
                    videoReady = true;
                    adData.setVideoLocalPath( cacheManager.readCached(source) );
                }
            }
            // This runs even for URLs that do not match, but it only reports once both flags are
            // set.
            notifyIfReady();
        }
    }

    public FeedAdLoader() {
        cacheManager = PageCacheManager.getInstance();
        adRender = new FeedAdRenderer();
    }

    /**
     * The flags are reset so a reused loader waits for the new ad's assets. The listener field is
     * replaced, so an earlier caller gets no further callbacks.
     */
    public void loadAd(String appToken, FeedAd.FeedLoadListener listener) {
        AppLog.d(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 228));
        this.listener = listener;
        imageReady = false;
        videoReady = false;

        AdRequestPayload adRequestPayload = new AdRequestPayload();
        adRequestPayload.version = 1;
        adRequestPayload.requestToken = appToken;
        adRequestPayload.adRequest = new AdLoadListener(){
            @Override
            public void onAdLoaded(List<BaseAdInfo> baseAdInfoList) {
                // A null or empty list becomes ERROR_2001, reported on the calling thread rather
                // than posted to the main thread.
                if ( baseAdInfoList == null || baseAdInfoList.size() == 0 ){
                    notifyLoadFailed( new ErrorInfo(MimoAdError.ERROR_2001) );
                }else{
                    AppLog.i(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 210),
                            ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 230));
                    // 取第一条广告
                    FeedAdLoader.this.onAdLoaded(baseAdInfoList.get(0));
                }
            }
            @Override
            public void onAdError(ErrorInfo errorInfo) {
                String s = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 143)+
                        errorInfo.getErrorCode();
                AppLog.e(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 209), s);
                // Request errors are passed through with their own code and message.
                notifyLoadFailed(errorInfo);
            }
        };
        AdLoadHandler.getInstance().loadAd(adRequestPayload);
    }

    private void onAdLoaded(BaseAdInfo adInfo) {
        // 加载成功
        this.adData = adInfo;

        // onAdRequestSuccess is delivered before caching starts, so the listener always hears of
        // request success before onAdResourceCached.
        notifyRequestSuccess();
        cacheAdMedia(adInfo);
    }

    private void notifyRequestSuccess() {
        if (listener != null) listener.onAdRequestSuccess();
    }

    private void cacheAdMedia(BaseAdInfo adInfo) {

        // An empty image URL means nothing to wait for. A path already in the cache is used
        // directly. Otherwise the image is prefetched and the observer completes it.
        String imageUrl = adInfo.getAssetImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) //有封面图片
        {
            String imagePath = cacheManager.readCached(imageUrl);
            if ( TextUtils.isEmpty(imagePath) ) {//还未缓存
                AppLog.d(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 192));
                cacheResource(imageUrl);
            } else {
                AppLog.d(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 219));
                adInfo.setImgLocalPath(imagePath);
                imageReady = true;
            }
        }else{//无封面图无需等待
            imageReady = true;
        }

        // The video URL is read only for video ads. Any other ad marks the video as ready.
        if ( adInfo.isVideoAd() ) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = cacheManager.readCached(videoUrl);
            if ( TextUtils.isEmpty(videoPath) ) {//还未缓存
                AppLog.d(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 25));
                cacheResource(videoUrl);
            } else {
                AppLog.d(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 115));
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        }else{
            videoReady = true;
        }

        // 可能干脆就没有素材可以缓存
        notifyIfReady();
    }

    /**
     * For a video ad with neither asset cached, this is called twice. The first call registers the
     * observer and the second only prefetches.
     */
    private void cacheResource(String url) {
        if (cacheCallback == null){
            cacheCallback = new CacheCallback();
            cacheManager.addObserver(cacheCallback);
        }
        cacheManager.prefetch(url);
    }

    /**
     * Example: the image is cached but the video is not, so after cacheAdMedia imageReady is true,
     * videoReady is false and nothing fires. When the observer sees the video URL, it sets
     * videoReady, and this method posts the callback and unregisters the observer.
     */
    private void notifyIfReady() {
        if (imageReady && videoReady) {
            postNotifyReady();
            cacheManager.removeObserver(cacheCallback);
            cacheCallback = null;
        }
    }

    /**
     * The resources-cached callback is delivered on the main thread through ThreadUtils.
     */
    private void postNotifyReady(){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyResourceCached();
            }
        });
    }

    private void notifyResourceCached() {
        if (listener != null) listener.onAdResourceCached();
    }

    /**
     * Cache failures are posted to the main thread, unlike the request failures in loadAd, which
     * call notifyLoadFailed directly.
     */
    private void postLoadFailure( final ErrorInfo errorInfo ){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }

    private void notifyLoadFailed(ErrorInfo errorInfo) {
        if (listener != null) listener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
    }


    /**
     * The visibility flag is forwarded unchanged to setVideoMute2.
     */
    public void setRendererVisible(boolean visible){
        adRender.setVideoMute2(visible);
    }

    public View getAdView() {
        if (adRender != null) return adRender.render(adData);
        return null;
    }

    /**
     * Shows the stored ad in the container and forwards its interaction events to adEventListener.
     */
    public void bindToView(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener adEventListener) {
        adRender.show(activity, container, adData, adEventListener);
    }

    /**
     * Releases only the renderer. A pending cache observer stays registered.
     */
    public void release() {
        if (adRender != null) adRender.release();
    }
}
