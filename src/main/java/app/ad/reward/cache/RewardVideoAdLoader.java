/*
 * Loads one reward video ad, caches its image, icon, optional app screenshots and video on disk,
 * and reports the result to a RewardVideoLoadListener. loadAd sends a request through
 * AdLoadHandler, and the returned list goes to handleAdList on a background pool, which keeps the
 * first ad and passes it to bindAdInfo. bindAdInfo marks each asset ready when it is already
 * cached, or starts a prefetch that the inner ItemReader observer watches; its callbacks update
 * the same ready flags and screenshot maps. Once all four ready flags are true, tryNotifyReady
 * stores a video frame and posts success on the main thread, while an onAdded callback for a
 * tracked asset posts an error instead. showAd can launch the player activity only after a load
 * has bound an ad.
 */
package app.ad.reward.cache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.request.AdLoadListener;
import ad.load.AdLoadHandler;
import ad.response.AdRequestPayload;
import app.cache.disk.CacheManager;
import app.cache.disk.PageCacheManager;
import app.ad.sdk.internal.core.store.AdCache;
import app.util.AppLog;
import app.util.ResolutionHelper;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import ads.core.error.ErrorInfo;
import app.ad.sdk.internal.core.util.io.FileUtils;
import support.text.codec.strings.decode.StringDecoder;
import support.text.codec.strings.decode.StringDecoder2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * RewardVideoAdLoader
 *
 * 加载层：负责从 AdLoadHandler 拉取广告、缓存资源、触发 SUCCESS / ERROR。
 */
public class RewardVideoAdLoader {

    /**
     * Listener from the latest loadAd call; it may be null, so every callback on it except the one
     * in reportDspWeight is null-checked first.
     */
    private RewardVideoAd.RewardVideoLoadListener loadListener;
    /**
     * Template of the bound ad, set in handleAdList before bindAdInfo reads it to decide about the
     * icon and the screenshots.
     */
    private RewardTemplateType templateType;
    /**
     * The four ready flags are set by bindAdInfo for cached or absent assets and by ItemReader
     * callbacks; tryNotifyReady fires only when all four are true.
     */
    private boolean imageReady = false;
    private boolean videoReady = false;
    private boolean iconReady = false;

    /**
     * Ad bound by bindAdInfo; showAd, extractVideoFrame and the observer callbacks all read this
     * one instance.
     */
    private BaseAdInfo adInfo;

    /**
     * Built by createIntent and started by showAd, so it always reflects the activity passed to
     * the most recent showAd.
     */
    private Intent intent;

    /**
     * Per uncached screenshot URL: true once onRemoved delivered it, false while pending or after
     * onAdded; hasPendingFlag reads it to judge a partial screenshot set.
     */
    private final Map<String, Boolean> pendingFlags = new HashMap<>();
    /**
     * Per uncached screenshot URL: false until either observer callback arrives for it, then true;
     * allScreenshotsReady checks only these values.
     */
    private final Map<String, Boolean> screenshotFlags = new HashMap<>();
    /**
     * Screenshot URL to local path, filled from the cache during binding and from onRemoved, then
     * handed to the ad as its screenshot paths.
     */
    private final Map<String, String> localScreenshots = new HashMap<>();
    private boolean screenshotsReady = false;

    /**
     * Shared page cache used to look up local copies, start prefetches and register the observer.
     */
    private CacheManager cacheManager = PageCacheManager.getInstance();

    /**
     * Created lazily by prefetchUrl so only one observer is registered per load; it is dropped on
     * success, on error and in release.
     */
    private ItemReader reader;

    /**
     * Runs on the scheduled pool, so the checks, AdCache entry and asset binding happen off the
     * calling thread, while errors are sent back through postError.
     */
    private void handleAdList(final List<BaseAdInfo> adInfos) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                // An empty or null list and a null first element both end the load with
                // ERROR_2001; ads after index 0 are never used.
                if (adInfos == null || adInfos.size() == 0) {
                    postError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                BaseAdInfo info = adInfos.get(0);
                if (info == null) {
                    postError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                if (loadListener != null) {
                    AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 118),
                            StringDecoder2.decode(new byte[]{}, 235));
                    loadListener.onAdRequestSuccess();
                }
                // The template must be known before bindAdInfo, which uses it to decide whether
                // the icon and screenshots are needed.
                templateType = RewardTemplateType.typeOf(info);
                AdCache.put(info.getId(), info);
                reportDspWeight(info);
                bindAdInfo(info);
            }
        });
    }

    /**
     * Returns true when no screenshot was pending or at least one finished through onRemoved. For
     * example, pending {a:true, b:false} gives true, and {b:false} alone gives false.
     */
    private boolean hasPendingFlag() {
        if (pendingFlags.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : pendingFlags.entrySet()) {
            Boolean pendingFlag = entry.getValue();
            if (pendingFlag != null && pendingFlag) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same ResolutionHelper check on the template type that bindAdInfo uses picks which of the
     * two player activities to launch; the ad id goes in as an extra.
     */
    private void createIntent(Activity context) {

        if (ResolutionHelper.isUnsupportedKey(adInfo.getTemplateType())) {
            intent = new Intent(context, RewardVideoAdActivityNew.class);
        } else {
            intent = new Intent(context, RewardVideoAdActivity.class);
        }
        intent.putExtra(StringDecoder2.decode(new byte[]{}, 206), adInfo.getId());
    }

    /**
     * Returns the frame nearest the end of the cached video, or null if the file is missing or any
     * retriever step throws.
     */
    private Bitmap extractVideoFrame() {
        String videoPath = adInfo.getVideoLocalPath();
        if (!FileUtils.exists(videoPath)) {
            return null;
        }
        Bitmap frame = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);

            String durationStr = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // If the duration metadata is missing or not a number, it stays 0 and the first sync
            // frame is taken.
            long durationMs = 0;
            try {
                durationMs = Long.parseLong(durationStr);
            } catch (Exception ignored) {
            }

            // Duration is in milliseconds and getFrameAtTime takes microseconds, so 15000 ms
            // becomes 15,000,000 µs.
            frame = retriever.getFrameAtTime(
                    durationMs * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 148),
                    StringDecoder.decode(new byte[]{}, 176));
            retriever.release();
        } catch (Exception ignored) {
        }
        return frame;
    }

    /**
     * Logs the code and message, then forwards both to the listener; it runs on whatever thread
     * calls it, because postError only wraps it.
     */
    private void onLoadError(ErrorInfo error) {
        String msg = StringDecoder.decode(new byte[]{}, 64) + error.getErrorCode() + StringDecoder.decode(new byte[]{}, 232) + error.getErrorMessage();
        AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 204), msg);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * Only ever called through postSuccess, so onAdLoadSuccess arrives on the main thread.
     */
    private void notifySuccess() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 238),
                StringDecoder2.decode(new byte[]{}, 233));
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    /**
     * Passes the ad's DSP weight array to the listener by reflection, but only when the listener's
     * class name contains the decoded class name; a missing weight just logs and returns.
     */
    private void reportDspWeight(BaseAdInfo info) {
        if (info.getDspWeight() == null) {
            AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 131),
                    StringDecoder.decode(new byte[]{}, 127));
            return;
        }
        try {
            // Any reflection failure, or a null listener making getClass throw, lands in the catch
            // and is only logged as a warning, so loading goes on.
            if (loadListener.getClass().toString().contains(StringDecoder.decode(new byte[]{}, 192))) {
                Method method = Class.forName(
                        StringDecoder.decode(new byte[]{}, 192))
                        .getMethod(StringDecoder2.decode(new byte[]{}, 234),
                                JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, info.getDspWeight());
            }
        } catch (Exception exception) {
            AppLog.warn(StringDecoder.decode(new byte[]{}, 162),
                    StringDecoder.decode(new byte[]{}, 7), exception);
        }
    }

    /**
     * Registers the observer before the first prefetch so no completion callback for this load is
     * missed.
     */
    private void prefetchUrl(String url) {
        if (reader == null) {
            reader = new ItemReader();
            cacheManager.addObserver(reader);
        }
        cacheManager.prefetch(url);
    }

    /**
     * For each asset the rule is the same: an empty URL or a cached copy marks it ready at once,
     * otherwise a prefetch starts and ItemReader finishes it later.
     */
    private void bindAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        // 物料缓存
        String imageUrl = adInfo.getAssetImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            String localImgPath = cacheManager.readCached(imageUrl);
            if (TextUtils.isEmpty(localImgPath)) {
                AppLog.debugFormat(StringDecoder2.decode(new byte[]{}, 198), new Object[0]);
                prefetchUrl(imageUrl);
            } else {
                AppLog.debugFormat(StringDecoder.decode(new byte[]{}, 158), new Object[0]);
                adInfo.setImgLocalPath(localImgPath);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }

        // The icon is fetched unless the template check holds and the template type says no icon
        // resource is needed; skipping it counts as ready.
        if (!ResolutionHelper.isUnsupportedKey(this.adInfo.getTemplateType()) || this.templateType.isNeedDownloadAppIconResource()) {
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String localIconPath = cacheManager.readCached(iconUrl);
                if (TextUtils.isEmpty(localIconPath)) {
                    AppLog.debugFormat(StringDecoder.decode(new byte[]{}, 58), new Object[0]);
                    prefetchUrl(iconUrl);
                } else {
                    AppLog.debugFormat(StringDecoder2.decode(new byte[]{}, 77), new Object[0]);
                    adInfo.setIconLocalPath(localIconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // Screenshots are loaded only for the two TEMPLATE_6 variants under that template check;
        // every other ad treats them as ready.
        if (ResolutionHelper.isUnsupportedKey(this.adInfo.getTemplateType())
                && (templateType == RewardTemplateType.TEMPLATE_6 || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL)) {
            // Clearing all three maps keeps entries from an earlier load on this instance from
            // counting toward this ad.
            pendingFlags.clear();
            screenshotFlags.clear();
            localScreenshots.clear();
            List<String> screenshotUrls = adInfo.getAppScreenshotUrls();
            for (String screenshotUrl : screenshotUrls) {
                if (TextUtils.isEmpty(screenshotUrl)) {
                    continue;
                }
                String localPath = cacheManager.readCached(screenshotUrl);
                if (!TextUtils.isEmpty(localPath)) {
                    AppLog.debugFormat(StringDecoder2.decode(new byte[]{}, 204), new Object[0]);
                    localScreenshots.put(screenshotUrl, localPath);
                } else {
                    // Only uncached URLs get flags, so if every screenshot is cached both maps
                    // stay empty and allScreenshotsReady returns true right away.
                    pendingFlags.put(screenshotUrl, false);
                    screenshotFlags.put(screenshotUrl, false);
                    AppLog.debugFormat(StringDecoder.decode(new byte[]{}, 245), new Object[0]);
                    prefetchUrl(screenshotUrl);
                }
            }
            // With two URLs where one is cached and one is not, screenshotFlags holds one false
            // entry, so this is skipped until onRemoved delivers the second.
            if (allScreenshotsReady()) {
                adInfo.setAppScreenshotsLocalPath(localScreenshots);
                screenshotsReady = true;
            }
        } else {
            screenshotsReady = true;
        }

        // 视频缓存
        if (adInfo.isVideoAd()) {
            // The video URL is looked up in the cache without an emptiness check, unlike the image
            // and icon.
            String videoUrl = adInfo.getVideoUrl();
            String localVideoPath = cacheManager.readCached(videoUrl);
            if (TextUtils.isEmpty(localVideoPath)) {
                AppLog.debugFormat(StringDecoder.decode(new byte[]{}, 136), new Object[0]);
                prefetchUrl(videoUrl);
            } else {
                AppLog.debugFormat(StringDecoder.decode(new byte[]{}, 212), new Object[0]);
                adInfo.setVideoLocalPath(localVideoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        tryNotifyReady();
    }

    /**
     * Checked after binding and after each onRemoved; whichever call sees all four flags true does
     * the frame, success and observer removal.
     */
    private void tryNotifyReady() {
        if (imageReady && videoReady && iconReady && screenshotsReady) {
            // The frame may be null and is stored under the ad id all the same.
            Bitmap videoFrame = extractVideoFrame();
            RewardCache.getInstance().putBitmap(adInfo.getId(), videoFrame);
            postSuccess();
            cacheManager.removeObserver(reader);
            reader = null;
        }
    }

    /**
     * Moves the success callback to the main thread, since tryNotifyReady may run on the pool or
     * in a cache callback.
     */
    private void postSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifySuccess();
            }
        });
    }

    /**
     * Moves the failure callback to the main thread; errors from AdLoadHandler bypass it and call
     * onLoadError directly.
     */
    private void postError(final ErrorInfo error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onLoadError(error);
            }
        });
    }

    /**
     * Needs a bound ad from a finished load and a non-null activity; otherwise it logs both null
     * states and returns without launching. Exceptions are logged, not thrown.
     */
    public void showAd(Activity context,
            RewardVideoAd.RewardVideoInteractionListener listener) {
        try {
            if (adInfo == null || context == null) {
                AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 130),
                        StringDecoder2.decode(new byte[]{}, 36) + (adInfo == null)
                                + StringDecoder2.decode(new byte[]{}, 97) + (context == null));
                return;
            }

            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 111),
                    StringDecoder.decode(new byte[]{}, 81));

            // The ad is put into AdCache again after setting the launch activity, so the cached
            // entry under its id carries that activity.
            adInfo.setLaunchActivity(context);
            AdCache.put(adInfo.getId(), adInfo);
            createIntent(context);

            // The interaction listener is stored under the same ad id that goes into the intent,
            // replacing any different listener held there.
            if (RewardCache.getInstance().getListener(adInfo.getId()) != listener) {
                RewardCache.getInstance().putListener(adInfo.getId(), listener);
            }

            context.startActivity(intent);
        } catch (Exception ex) {
            AppLog.error(StringDecoder2.decode(new byte[]{}, 32),
                    StringDecoder.decode(new byte[]{}, 217), ex);
        }
    }

    /**
     * Resets the image, video and icon flags and replaces the listener before the request, so any
     * earlier result cannot complete this load.
     */
    public void loadAd(String token, RewardVideoAd.RewardVideoLoadListener listener) {
        this.loadListener = listener;
        imageReady = false;
        videoReady = false;
        iconReady = false;

        AdRequestPayload payload = new AdRequestPayload();
        payload.version = 1;
        payload.requestToken = token;
        payload.adRequest = new AdLoadListener() {
            @Override
            public void onAdLoaded(List<BaseAdInfo> adInfos) {
                handleAdList(adInfos);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                onLoadError(errorInfo);
            }
        };

        // Results come back through the anonymous AdLoadListener: ads go to handleAdList and
        // errors go straight to onLoadError.
        AdLoadHandler.getInstance().loadAd(payload);
    }

    /**
     * Removes the stored interaction listener for the bound ad and detaches the observer so later
     * cache callbacks no longer touch this loader.
     */
    public void release() {
        if (adInfo != null) {
            RewardCache.getInstance().removeListener(adInfo.getId());
        }
        cacheManager.removeObserver(reader);
        reader = null;
    }

    /**
     * True when no screenshot was pending or every pending one has had a callback, whether it
     * succeeded or not.
     */
    private boolean allScreenshotsReady() {
        if (screenshotFlags.isEmpty())
            return true;
        for (Map.Entry<String, Boolean> entry : screenshotFlags.entrySet()) {
            Boolean ready = entry.getValue();
            if (ready != null && !ready)
                return false;
        }
        return true;
    }

    /**
     * Inner observer that maps cache callbacks back to this loader's state by matching the
     * reported URL against the bound ad's asset URLs.
     */
    private class ItemReader implements CacheManager.Observer {

        @Override
        public void onAdded(String url) {
            String msg = StringDecoder.decode(new byte[]{}, 221) + url;
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 174), msg);

            // For the image, icon or video, onAdded clears that flag; for a screenshot it marks
            // the callback arrived but not delivered.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = false;
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = false;
                } else if (screenshotFlags.containsKey(url)) {
                    screenshotFlags.put(url, true);
                    pendingFlags.put(url, false);
                    if (allScreenshotsReady()) {
                        // When this was the last pending screenshot, the set counts as ready only
                        // if some other screenshot arrived through onRemoved; for example, a lone
                        // pending screenshot gives false.
                        screenshotsReady = hasPendingFlag();
                    }
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(localScreenshots);
                    }
                }
            }

            // An onAdded for the image, video or icon, or one that leaves the screenshots all
            // reported but not ready, ends the load with ERROR_3000 and detaches this observer.
            if (adInfo != null &&
                    (TextUtils.equals(url, adInfo.getAssetImageUrl())
                            || TextUtils.equals(url, adInfo.getVideoUrl())
                            || TextUtils.equals(url, adInfo.getIconUrl())
                            || (allScreenshotsReady() && !screenshotsReady))) {
                postError(new ErrorInfo(MimoAdError.ERROR_3000));
                cacheManager.removeObserver(this);
                reader = null;
            }
        }

        /**
         * Marks the matching asset ready and stores its local path read back from the cache, then
         * lets tryNotifyReady decide whether the load is done.
         */
        @Override
        public void onRemoved(String url) {
            AppLog.debugFormat(StringDecoder2.decode(new byte[]{}, 76), new Object[0]);
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    adInfo.setImgLocalPath(cacheManager.readCached(url));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(cacheManager.readCached(url));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(cacheManager.readCached(url));
                } else if (screenshotFlags.containsKey(url)) {
                    screenshotFlags.put(url, true);
                    pendingFlags.put(url, true);
                    // Each delivered screenshot's path is added to the map, so the ad receives
                    // both cached and newly fetched screenshots.
                    localScreenshots.put(url, cacheManager.readCached(url));
                    if (allScreenshotsReady()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(localScreenshots);
                    }
                }
            }
            // Called for every onRemoved, even for an unknown URL; tryNotifyReady does nothing
            // unless all four flags are already true.
            tryNotifyReady();
        }
    }

}
