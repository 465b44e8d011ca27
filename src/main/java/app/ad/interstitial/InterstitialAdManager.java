/*
 * Loads one interstitial ad and shows it. loadAd clears three readiness flags and sends a request
 * through the dispatcher, and the returned list is handled on a background pool: the listener
 * hears of the request, the first ad gets its image, video and icon either from the disk cache or
 * by prefetch, and cached assets set their flags right away. Downloaded assets set theirs through
 * the inner observer's onRemoved. Each path ends in tryFinishLoad, which waits until all three
 * flags are set, then grabs a cover bitmap, posts load success to the main thread and drops the
 * observer. showAd then picks one of two UI controllers with the same quality check used while
 * loading.
 */
package app.ad.interstitial;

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

import app.ad.request.AdLoadListener;
import app.ad.request.RequestDispatcher;
import app.cache.disk.CacheManager;
import app.cache.disk.PageCacheManager;
import ad.response.AdRequestPayload;
import app.util.AppLog;
import app.util.BitmapBlur;
import app.util.InterstitialTemplateChecker;
import app.util.ResolutionHelper;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import app.analytics2.AnalyticsTracker;
import ads.core.error.ErrorInfo;
import app.ads.sdk.internal.core.util.io.FileUtils;

import shield.text.codec.strings.runtime.StringDecoder;
import shield.text.codec.strings.runtime.TextDecoder;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdManager {

    /**
     * Set only by prepareTemplateAssets; on the prepareAssets path it stays null, so
     * extractCoverBitmap then relies on the video template check alone.
     */
    public InterstitialTemplateType templateType;
    public BaseAdInfo adInfo;

    /**
     * Load completes only when all three flags are true; loadAd clears them, and the prepare
     * methods set true any asset the ad does not need.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;

    public InterstitialAd.InterstitialAdLoadListener loadListener;
    public Bitmap coverBitmap;
    public final CacheManager assetCache =
            PageCacheManager.getInstance();

    /**
     * The one cache observer for the current adInfo; replaced when the ad changes and set to null
     * after success or an image failure.
     */
    public AssetDownloadListener pendingDownload;
    public final InterstitialUIController uiController = new InterstitialUIController();

    public final InterstitialUIControllerNew uiControllerNew = new InterstitialUIControllerNew();

    /**
     * Releases only the older controller; uiControllerNew is left as is.
     */
    public void releaseUiController() {
        uiController.e();
    }

    /**
     * The image is required for every ad; video ads also need the video and, if a URL is given,
     * the icon. The closing tryFinishLoad finishes at once when everything was cached; otherwise
     * the observer finishes the load later.
     */
    public final void prepareAssets(BaseAdInfo info) {
        adInfo = info;

        String imageUrl = info.getAssetImageUrl();
        String cachedImage = assetCache.readCached(imageUrl);
        if (!TextUtils.isEmpty(cachedImage)) {
            AppLog.debugValues(StringDecoder.decode(new byte[]{}, 85), new Object[0]);
            info.setImgLocalPath(cachedImage);
            imageReady = true;
        } else {
            AppLog.debugValues(StringDecoder.decode(new byte[]{}, 207), new Object[0]);
            downloadAsset(imageUrl);
        }

        // A non-video ad counts both video and icon as ready without fetching the icon.
        if (info.isVideoAd()) {
            String videoUrl = info.getVideoUrl();
            String cachedVideo = assetCache.readCached(videoUrl);
            if (!TextUtils.isEmpty(cachedVideo)) {
                AppLog.debugValues(TextDecoder.decode(new byte[]{}, 145), new Object[0]);
                info.setVideoLocalPath(cachedVideo);
                videoReady = true;
            } else {
                AppLog.debugValues(StringDecoder.decode(new byte[]{}, 11), new Object[0]);
                downloadAsset(videoUrl);
            }

            String iconUrl = info.getIconUrl();
            // An empty icon URL means nothing to fetch, so the icon counts as ready.
            if (!TextUtils.isEmpty(iconUrl)) {
                String cachedIcon = assetCache.readCached(iconUrl);
                if (TextUtils.isEmpty(cachedIcon)) {
                    AppLog.debugValues(StringDecoder.decode(new byte[]{}, 25), new Object[0]);
                    downloadAsset(iconUrl);
                } else {
                    AppLog.debugValues(TextDecoder.decode(new byte[]{}, 164), new Object[0]);
                    info.setIconLocalPath(cachedIcon);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }

        } else {
            iconReady = true;
            videoReady = true;
        }

        tryFinishLoad();
    }

    /**
     * Same flow as prepareAssets, but the template type decides whether an icon is needed, and the
     * video is fetched for any video ad whatever the template.
     */
    public final void prepareTemplateAssets(BaseAdInfo info) {
        adInfo = info;
        templateType = InterstitialTemplateType.typeOf(info);

        String imageUrl = info.getAssetImageUrl();
        String cachedImage = assetCache.readCached(imageUrl);
        if (!TextUtils.isEmpty(cachedImage)) {
            AppLog.debugValues(StringDecoder.decode(new byte[]{}, 120), new Object[0]);
            info.setImgLocalPath(cachedImage);
            imageReady = true;
        } else {
            AppLog.debugValues(TextDecoder.decode(new byte[]{}, 141), new Object[0]);
            downloadAsset(imageUrl);
        }

        if (templateType.isNeedDownloadAppIconResource()) {
            String iconUrl = info.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String cachedIcon = assetCache.readCached(iconUrl);
                if (TextUtils.isEmpty(cachedIcon)) {
                    AppLog.debugValues(TextDecoder.decode(new byte[]{}, 1), new Object[0]);
                    downloadAsset(iconUrl);
                } else {
                    AppLog.debugValues(TextDecoder.decode(new byte[]{}, 135), new Object[0]);
                    info.setIconLocalPath(cachedIcon);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // video (optional)
        if (info.isVideoAd()) {
            String videoUrl = info.getVideoUrl();
            String cachedVideo = assetCache.readCached(videoUrl);
            if (TextUtils.isEmpty(cachedVideo)) {
                AppLog.debugValues(StringDecoder.decode(new byte[]{}, 175), new Object[0]);
                downloadAsset(videoUrl);
            } else {
                AppLog.debugValues(StringDecoder.decode(new byte[]{}, 46), new Object[0]);
                info.setVideoLocalPath(cachedVideo);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        tryFinishLoad();
    }

    /**
     * Does nothing when the ad has no DSP weights. Otherwise, if the listener's class name
     * matches, it looks up a class by name and calls its one-JSONArray method on the listener with
     * the weights. Any exception is caught and only logged, so the load goes on.
     */
    public final void invokeDspCallback(BaseAdInfo info) {
        if (info.getDspWeight() == null) {
            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 222), TextDecoder.decode(new byte[]{}, 204));
            return;
        }
        // Hands the DSP weights to the listener through reflection when its class matches
        try {
            if (loadListener.getClass().toString().
                    contains(StringDecoder.decode(new byte[]{}, 157))
                    || loadListener.getClass().toString().contains(StringDecoder.decode(new byte[]{}, 157))) {
                Class<?> targetClass = Class.forName(TextDecoder.decode(new byte[]{}, 75));
                Method method = targetClass.getMethod(TextDecoder.decode(new byte[]{}, 116), JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, info.getDspWeight());
            }
        } catch (Exception e) {
            AppLog.debug(StringDecoder.decode(new byte[]{}, 64), TextDecoder.decode(new byte[]{}, 225), e);
        }
    }

    /**
     * The flags are cleared before the request so state left from an earlier load cannot complete
     * this one. pendingDownload is not cleared here; downloadAsset replaces it once adInfo
     * changes.
     */
    public void loadAd(String token, InterstitialAd.InterstitialAdLoadListener listener) {
        imageReady = false;
        videoReady = false;
        iconReady = false;
        loadListener = listener;

        AdRequestPayload payload = new AdRequestPayload();
        payload.version = 1;
        payload.requestToken = token;
        // Success hops to the pool in handleAdList; an error goes straight to notifyLoadFailed on
        // whatever thread the dispatcher uses.
        payload.adRequest = new AdLoadListener() {

            @Override
            public void onAdLoaded(List<BaseAdInfo> nativeAdInfos) {
                handleAdList(nativeAdInfos);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                notifyLoadFailed(errorInfo);
            }
        };

        RequestDispatcher.AdLoadHandler.getInstance().loadAd(payload);
    }

    /**
     * Runs on scheduledPool so cache reads and frame extraction stay off the caller's thread. Only
     * the first ad is used; a null or empty list, or a null first entry, fails with ERROR_2001 on
     * the main thread.
     */
    public final void handleAdList(final List<BaseAdInfo> adList) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                if (adList == null || adList.size() == 0) {
                    reportError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }

                BaseAdInfo firstAd = adList.get(0);
                if (firstAd == null) {
                    reportError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                // The request-success callback and DSP weights reach the listener before any asset
                // work starts.
                notifyRequestSuccess();
                invokeDspCallback(firstAd);

                // This same check in showAd decides between the new and old UI controllers, so the
                // two must stay in step.
                if (ResolutionHelper.isUnknownQuality(firstAd.getTemplateType())) {
                    prepareTemplateAssets(firstAd);
                } else {
                    prepareAssets(firstAd);
                }
            }
        });
    }

    /**
     * Called from the pool thread, not posted to the main thread.
     */
    public final void notifyRequestSuccess() {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 44));
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    /**
     * Posts the failure to the main thread before telling the listener.
     */
    public final void reportError(final ErrorInfo error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    /**
     * With no listener the failure is dropped.
     */
    public final void notifyLoadFailed(ErrorInfo error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(
                    error.getErrorCode(),
                    error.getErrorMessage()
            );
        }
    }

    /**
     * Runs on the main thread; the analytics event takes its time from when the post runs, not
     * from when assets finished.
     */
    public final void reportLoadSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoadSuccess();
                if (adInfo != null) {
                    String upId = adInfo.getUpId();
                    BaseAdInfo ad = adInfo;
                    long endTime = System.currentTimeMillis();
                    AnalyticsTracker.trackAdEvent(upId, ad,
                            TextDecoder.decode(new byte[]{}, 25), null, endTime, null);
                }
            }
        });
    }

    /**
     * All URLs of one ad share a single observer. When adInfo has changed, the old observer is
     * removed and a new one bound to the current ad is added, so stale callbacks stop arriving.
     * The outcome of prefetch comes back through onAdded or onRemoved.
     */
    public final void downloadAsset(String url) {
        if (pendingDownload == null || pendingDownload.adInfo != adInfo) {
            assetCache.removeObserver(pendingDownload);
            pendingDownload = new AssetDownloadListener(adInfo);
            assetCache.addObserver(pendingDownload);
        }
        assetCache.prefetch(url);
    }

    /**
     * Only GH templates or video templates with a valid local video file yield a bitmap: GH takes
     * the first frame and blurs it, others take the sync frame nearest the end. Any exception
     * returns whatever frame was already set, possibly null.
     */
    public final Bitmap extractCoverBitmap() {
        if ((templateType == InterstitialTemplateType.TEMPLATE_GH
                || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH)
                || InterstitialTemplateChecker.isVideoTemplate(adInfo)) {

            String videoPath = adInfo.getVideoLocalPath();
            if (!FileUtils.isValidFile(videoPath)) {
                return null;
            }
            Bitmap frame = null;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);

                if (templateType != InterstitialTemplateType.TEMPLATE_GH
                        && templateType != InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                    // Duration metadata is in milliseconds and getFrameAtTime takes microseconds,
                    // so 15000 ms becomes 15,000,000 µs; if parsing fails it stays 0 and the first
                    // frame is taken.
                    long duration = 0;
                    try {
                        duration = Long.parseLong(
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (Exception e) {
                    }
                    // frame at the end of the video
                    long endTimeUs = duration * 1000L;
                    frame = retriever.getFrameAtTime(endTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 248),
                            StringDecoder.decode(new byte[]{}, 54));
                } else {
                    // first frame, processed for GH templates
                    frame = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    frame = BitmapBlur.blur(frame);
                    AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 236),
                            TextDecoder.decode(new byte[]{}, 121));
                }
                // Reached only when no exception was thrown above.
                retriever.release();
            } catch (Exception e) {
            }
            return frame;
        }
        return null;
    }

    /**
     * The new controller needs a non-null activity and adInfo plus the unknown-quality check;
     * every other case, a null activity included, goes to the old controller.
     */
    public void showAd(Activity activity, InterstitialAd.InterstitialAdInteractionListener interactionListener) {
        if (activity != null && adInfo != null && ResolutionHelper.isUnknownQuality(adInfo.getTemplateType())) {
            // The cover must be set before showing; it may be null when no frame was found.
            uiControllerNew.a(coverBitmap);
            uiControllerNew.a(activity, adInfo, interactionListener);
        } else {
            uiController.a(activity, adInfo, interactionListener);
        }
    }

    /**
     * Called from both prepare methods and from each onRemoved; after success the observer is
     * detached so no later cache event reaches this load.
     */
    public final void tryFinishLoad() {
        if (imageReady && videoReady && iconReady) {
            coverBitmap = extractCoverBitmap();
            reportLoadSuccess();
            assetCache.removeObserver(pendingDownload);
            pendingDownload = null;
        }
    }

    /**
     * Cache observer for one ad's assets. onAdded is treated as a failure, but the load is aborted
     * only for the image URL; video or icon failures are just logged, and their flags stay unset.
     */
    public class AssetDownloadListener implements CacheManager.Observer {

        public BaseAdInfo adInfo;

        public AssetDownloadListener(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onAdded(String id) {
            String msg = TextDecoder.decode(new byte[]{}, 211) + id;
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 249), msg);

            // Reports ERROR_3000 on the main thread and detaches itself, so no later success can
            // complete the load.
            if (adInfo != null && TextUtils.equals(id, adInfo.getAssetImageUrl())) {
                reportError(new ErrorInfo(MimoAdError.ERROR_3000));
                assetCache.removeObserver(this);
                pendingDownload = null;
            }
        }

        @Override
        public void onRemoved(String id) {
            AppLog.debugValues(StringDecoder.decode(new byte[]{}, 32), new Object[0]);
            if (adInfo != null) {
                // Each matching URL sets its flag and stores the cached local path; an id that
                // matches none changes nothing but still triggers the completion check.
                if (TextUtils.equals(id, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    adInfo.setImgLocalPath(assetCache.readCached(id));
                } else if (TextUtils.equals(id, adInfo.getVideoUrl())) {
                    videoReady = true;
                    InterstitialAdManager.this.adInfo.setVideoLocalPath(assetCache.readCached(id));
                } else if (TextUtils.equals(id, InterstitialAdManager.this.adInfo.getIconUrl())) {
                    iconReady = true;
                    InterstitialAdManager.this.adInfo.setIconLocalPath(assetCache.readCached(id));
                }
            }
            tryFinishLoad();
        }
    }
}
