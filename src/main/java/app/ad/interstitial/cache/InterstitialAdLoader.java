/*
 * Loads one interstitial ad and makes sure its media are stored locally before it reports success.
 * loadAd resets the readiness flags and sends a request through AdLoader. Results go to
 * loadAdList, which runs on a pooled thread, takes the first ad and binds its image, icon and
 * video through one of two paths chosen by SizeLookup.isUnsupportedKey. Each asset is either found
 * in the shared ResourceCache or queued for download, and MediaDownloadCallback sets the matching
 * flag when a download finishes. tryFinishLoad runs after binding and after each download; once
 * all three flags are true it grabs a video frame, posts success to the main thread and detaches
 * the callback.
 */
package app.ad.interstitial.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIControllerNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ads.request.AdLoadListener;
import app.cache.resource.AppResourceCache;
import app.cache.resource.ResourceCache;
import app.ads.listener.AdLoader;
import app.ads.response.AdData;
import app.ad.util.AdTemplateChecker;
import app.ad.util.AppLog;
import app.ad.util.SizeLookup;
import app.ad.util.StackBlur;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.analytics.AnalyticsTracker;
import app.error.ErrorInfo;
import app.stream.StringUtil;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdLoader {

    /**
     * The ad being bound, set by both bind methods and read later by showAd, extractVideoFrame and
     * reportLoadSuccess.
     */
    public BaseAdInfo adInfo;
    public InterstitialAd.InterstitialAdLoadListener loadListener;
    /**
     * The load finishes only when all three flags are true. An asset the ad does not need is
     * marked ready at once, so the check never waits on it.
     */
    public boolean imageReady = false, videoReady = false, iconReady = false;

    public final ResourceCache resourceCache = AppResourceCache.getInstance();
    /**
     * Assigned only in bindAdAssets; the no-template path leaves whatever value an earlier load
     * set, or null.
     */
    public InterstitialTemplateType templateType;


    public final InterstitialUIController uiController = new InterstitialUIController();

    /**
     * The single cache listener for the current adInfo. It is replaced when the ad changes and set
     * to null when the load finishes or the main image fails.
     */
    public MediaDownloadCallback downloadCallback;

    // 添加插屏新UI控制器
    public final InterstitialUIControllerNew uiControllerNew = new InterstitialUIControllerNew();

    // vf for tempalte Mode
    public Bitmap videoFrame;

    /**
     * The flags are reset first so that assets from a previous load cannot complete this one.
     * Errors reported by the loader reach notifyLoadFailed on the loader's own thread, while
     * errors found here go through postAdError to the main thread.
     */
    public void loadAd(String payload, InterstitialAd.InterstitialAdLoadListener listener) {
        imageReady = false;
        videoReady = false;
        iconReady = false;

        this.loadListener = listener;
        AdData adData = new AdData();
        adData.version = 1;
        adData.payload = payload;
        adData.slotCode = String.valueOf(0);
        adData.config = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> baseAdInfos) {
                loadAdList(baseAdInfos);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                notifyLoadFailed(errorInfo);
            }
        };
        AdLoader.getInstance().onAdLoaded(adData);
    }

    /**
     * Returns early when the ad carries no DSP weight. Otherwise it acts only when the listener's
     * class name contains one of two decoded strings: it loads a class by name, looks up a method
     * that takes a JSONArray, and invokes it on the listener with the weight. Any reflection
     * failure is logged and swallowed, so loading continues either way.
     */
    public final void invokeDspCallback(BaseAdInfo baseAdInfo) {
        if (baseAdInfo.getDspWeight() == null) {
            AppLog.debug(XorCipher.xorDecode(new byte[]{}, 70), XorCipher.xorDecode(new byte[]{}, 68));
            return;
        }
        // 仅对特定监听器实现，通过反射回调 DSP 权重
        try {
            if (loadListener.getClass().toString().contains(XorCipher.xorDecode(new byte[]{}, 192))
                    || loadListener.getClass().toString().contains(StringDecryptor.decrypt2(new byte[]{}, 0))) {
                Class objClass = Class.forName(XorCipher.xorDecode(new byte[]{}, 242));
                Method onMimoAdInfoDspCallback = objClass.getMethod(XorCipher.xorDecode(new byte[]{}, 188), JSONArray.class);
                onMimoAdInfoDspCallback.setAccessible(true);
                onMimoAdInfoDspCallback.invoke(loadListener, baseAdInfo.getDspWeight());
            }
        } catch (Exception e) {
            AppLog.debugWithThrowable(XorCipher.xorDecode(new byte[]{}, 173), XorCipher.xorDecode(new byte[]{}, 138), e);
        }
    }

    public void destroy() {
        uiController.e();
    }

    /**
     * 通知广告加载失败
     */
    public final void notifyLoadFailed(ErrorInfo info) {
        // The listener may be null if loadAd was given null, so every callback is guarded.
        if (loadListener != null) {
            loadListener.onAdLoadFailed(info.getErrorCode(), info.getErrorMsg());
        }
    }

    /**
     * uiControllerNew is used only when activity and adInfo are non-null and the template check is
     * true, and it receives videoFrame before the show call. In every other case, including a null
     * activity or adInfo, uiController is used.
     */
    public void showAd(Activity activity, InterstitialAd.InterstitialAdInteractionListener listener) {
        // 使用新的控制器替换
        if (null != activity && null != adInfo && SizeLookup.isUnsupportedKey(adInfo.getTemplateType())) {
            uiControllerNew.a(videoFrame);
            uiControllerNew.a(activity, adInfo, listener);
        } else {
            uiController.a(activity, adInfo, listener);
        }
    }

    /**
     * Runs on the pool thread from loadAdList, so onAdRequestSuccess is not moved to the main
     * thread the way load success and failure are.
     */
    public final void onRequestSucceeded() {
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 252), StringDecryptor.decrypt2(new byte[]{}, 234));
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    /**
     * The work runs on scheduledPool so that cache lookups stay off the caller's thread. Only the
     * first ad is used and any others are ignored. A null or empty list posts ERROR_2001. For a
     * valid ad the order is request success, then the DSP callback, then asset binding.
     */
    public final void loadAdList(List<BaseAdInfo> baseAdInfos) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                BaseAdInfo baseAdInfo = null;
                if (baseAdInfos != null && baseAdInfos.size() > 0) {
                    baseAdInfo = baseAdInfos.get(0);
                }
                if (baseAdInfo != null) {
                    onRequestSucceeded();
                    invokeDspCallback(baseAdInfo);
                    if (SizeLookup.isUnsupportedKey(baseAdInfo.getTemplateType())) {
                        bindAdAssets(baseAdInfo);
                    } else {
                        bindAdAssetsNoTemplate(baseAdInfo);
                    }
                } else {
                    postAdError(new ErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    /**
     * templateType is set first because both the icon decision here and extractVideoFrame later
     * depend on it. Example: a video ad whose image is cached but whose video is not ends with
     * imageReady and iconReady true and videoReady false. tryFinishLoad then does nothing, and the
     * download callback completes the load later.
     */
    public final void bindAdAssets(final BaseAdInfo adInfoLocal) {
        this.adInfo = adInfoLocal;
        templateType = InterstitialTemplateType.typeOf(this.adInfo);
        String imageUrl = adInfo.getAssetImageUrl();
        String imagePath = resourceCache.getOrFetch(imageUrl, adInfo.isUseMsaDiskLruCache());
        // getOrFetch returns a local path for a cached URL; an empty result means the asset must
        // be downloaded.
        if (!TextUtils.isEmpty(imagePath)) { // hit cache
            AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 250));
            adInfo.setImgLocalPath(imagePath);
            imageReady = true;
        } else { // download
            AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 170));
            downloadAsset(imageUrl, adInfo.isUseMsaDiskLruCache());
        }

        if (templateType.isNeedDownloadAppIconResource()) {
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconPath = resourceCache.getOrFetch(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconPath)) { // download
                    AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 184));
                    downloadAsset(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 105));
                    adInfo.setIconLocalPath(iconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = resourceCache.getOrFetch(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) { // 没缓存过
                AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 4));
                downloadAsset(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else { // 缓存过
                AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 219));
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // Needed for the case where every asset was already cached, because then no download
        // callback ever arrives.
        tryFinishLoad();
    }

    /**
     * Unlike bindAdAssets, this path leaves templateType unchanged and looks at the icon only for
     * video ads. For a non-video ad, the video and icon flags are both set at once.
     */
    public final void bindAdAssetsNoTemplate(final BaseAdInfo adInfoLocal) {
        this.adInfo = adInfoLocal;
        String imageUrl = adInfo.getAssetImageUrl();
        String imagePath = resourceCache.getOrFetch(imageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(imagePath)) { // hit cache
            AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 100));
            adInfo.setImgLocalPath(imagePath);
            imageReady = true;
        } else { // download
            AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 244));
            downloadAsset(imageUrl, adInfo.isUseMsaDiskLruCache());
        }
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = resourceCache.getOrFetch(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (!TextUtils.isEmpty(videoPath)) { // 缓存过
                AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 118));
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            } else {//没缓存过
                AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 245));
                downloadAsset(videoUrl, adInfo.isUseMsaDiskLruCache());
            }
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconPath = resourceCache.getOrFetch(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconPath)) {
                    AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 49));
                    downloadAsset(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 101));
                    adInfo.setIconLocalPath(iconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            videoReady = true;
            iconReady = true;
        }

        tryFinishLoad();
    }

    public final void tryFinishLoad(){
        // May be called several times from different threads. The frame is extracted before
        // success is posted so showAd can pass it on. The callback is removed afterwards so that
        // later cache events for the finished ad do not trigger it.
        if (imageReady && videoReady && iconReady) {
            // for tmp template
            videoFrame = extractVideoFrame();
            reportLoadSuccess();
            resourceCache.removeListener(downloadCallback);
            downloadCallback = null;
        }
    }

    /**
     * The parameter name says image, but image, icon and video URLs all come through here. The
     * existing callback is reused while it belongs to the current adInfo; a new ad gets a fresh
     * one and the old one is removed first, which on the first call means removing null.
     * Completion arrives only through that listener.
     */
    public final void downloadAsset(String imageUrl, boolean needCache) {
        if (downloadCallback == null || downloadCallback.adInfoRef != adInfo) {
            resourceCache.removeListener(downloadCallback);
            downloadCallback = new MediaDownloadCallback(adInfo);
            resourceCache.addListener(downloadCallback);
        }
        resourceCache.enqueueDownloadQuiet(imageUrl, needCache);
    }

    /**
     * 监听下载.
     */
    public class MediaDownloadCallback implements ResourceCache.CacheListener {

        /**
         * The ad this callback was created for; its URLs decide which flag a finished download
         * sets.
         */
        public BaseAdInfo adInfoRef;

        public MediaDownloadCallback(BaseAdInfo adInfo) {
            adInfoRef = adInfo;
        }

        @Override
        public void onFailure(String assetUrl) {
            AppLog.error(XorCipher.xorDecode(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 183) + assetUrl);
            if (adInfoRef != null && TextUtils.equals(assetUrl, adInfoRef.getAssetImageUrl())) {
                postAdError(new ErrorInfo(MimoAdError.ERROR_3000));
                resourceCache.removeListener(this);
                downloadCallback = null;
            }
        }

        @Override
        public void onSuccess(String assetUrl) {
            AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 232));
            // 设置为准备播放状态
            if (adInfoRef != null) {
                if (TextUtils.equals(assetUrl, adInfoRef.getAssetImageUrl())) {
                    imageReady = true;
                    adInfoRef.setImgLocalPath(resourceCache.getOrFetch(assetUrl, adInfoRef.isUseMsaDiskLruCache()));
                }else if (TextUtils.equals(assetUrl, adInfoRef.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(resourceCache.getOrFetch(assetUrl, adInfoRef.isUseMsaDiskLruCache()));
                }else if (TextUtils.equals(assetUrl, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(resourceCache.getOrFetch(assetUrl, adInfoRef.isUseMsaDiskLruCache()));
                }
            }
            tryFinishLoad();
        }
    }

    // 提取视频帧，在模板下使用.
    public final Bitmap extractVideoFrame() {
        // Gives a frame only for the GH and default GH templates or for CD interstitials; any
        // other ad, or a video without a valid local path, yields null.
        if ((templateType == InterstitialTemplateType.TEMPLATE_GH
                || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH
                || AdTemplateChecker.isCdInterstitial(adInfo)))  {
            String videoPath = adInfo.getVideoLocalPath();
            if (!StringUtil.isValidPath(videoPath)) {
                return null;
            }
            Bitmap bitmap = null;
            // Exceptions are swallowed, so a failed extraction does not stop the ad from loading;
            // it only leaves it without a frame.
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                // GH templates blur the sync frame nearest time 0. CD interstitials take the frame
                // nearest the end of the video. Duration metadata is in milliseconds but
                // getFrameAtTime takes microseconds, hence the ×1000: "15000" becomes 15,000,000
                // µs. A duration that cannot be parsed stays 0, so the first frame is used.
                if (templateType == InterstitialTemplateType.TEMPLATE_GH || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                    // 对第一帧图片进行模糊化
                    Bitmap frame = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    bitmap = StackBlur.blur(frame);
                    AppLog.debug(XorCipher.xorDecode(new byte[]{}, 86), StringDecryptor.decrypt2(new byte[]{}, 77));
                } else {
                    String timeStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long time = 0;
                    try {
                        time =  Long.parseLong(timeStr);
                    } catch (Exception ignored) {
                    }
                    bitmap = mediaMetadataRetriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 217), StringDecryptor.decrypt2(new byte[]{}, 98));
                }
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Moves the failure callback to the main thread, since this is called from the pool thread.
     */
    public final void postAdError(ErrorInfo errorInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }

    /**
     * Runs on the main thread. It notifies the listener, then records an analytics event stamped
     * with the current time for whatever adInfo is set when the runnable executes.
     */
    public final void reportLoadSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onAdLoadSuccess();
                }
                if (null != adInfo) {
                    AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, XorCipher.xorDecode(new byte[]{}, 138), null, System.currentTimeMillis(), null);
                }
            }
        });
    }
}
