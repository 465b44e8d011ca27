/*
 * Loads one rewarded video ad and prepares its local resources before the ad can be shown. loadAd
 * hands a request to AdLoader, and the returned list reaches handleAdList on a pool thread, which
 * takes the first ad, stores it in AdInfoCache and calls prepareAssets. prepareAssets looks up the
 * image, icon, screenshots and video in the shared ResourceCache and queues downloads for what is
 * missing; AssetCallback updates the matching ready flag as each download finishes. checkAllReady
 * posts load success once all four flags are true, and showAd later starts the ad activity with
 * the ad id as an extra. The flags, the three screenshot maps and assetCallback are shared state
 * between the loading thread and the cache callbacks.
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

import ads.request.AdLoadListener;
import app.ads.listener.AdLoader;
import app.ads.response.AdData;
import app.cache.AdInfoCache;
import app.cache.resource.AppResourceCache;
import app.cache.resource.ResourceCache;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.ad.util.AppLog;
import app.ad.util.SizeLookup;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.error.ErrorInfo;
import app.ad.util.FileUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RewardVideoLoader {

    /**
     * Null until prepareAssets receives an ad; showAd, removeCachedListener and the callbacks
     * check it before use.
     */
    public BaseAdInfo adInfo;
    /**
     * Derived from the ad in handleAdList before prepareAssets runs, because prepareAssets reads
     * it to decide whether the icon and screenshots are needed.
     */
    public RewardTemplateType templateType;
    public ResourceCache adRepository;
    /**
     * Built by createIntent on each showAd call, then started by showAd.
     */
    public Intent intent;
    public RewardVideoAd.RewardVideoLoadListener loadListener;

    /**
     * checkAllReady needs all four flags true. A flag becomes true at once when its resource is
     * not needed or is already cached; otherwise AssetCallback.onSuccess sets it.
     */
    public boolean assetReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;
    public boolean screenshotsReady = false;

    // 使用Map来跟踪每个截图的请求状态
    public final Map<String, Boolean> pendingScreenshots = new HashMap<>();
    // 使用Map来跟踪每个截图的加载状态
    public final Map<String, Boolean> screenshotStatus = new HashMap<>();
    // 本地截图路径缓存
    public final Map<String, String> localScreenshotPaths = new HashMap<>();

    /**
     * Uses the app-wide AppResourceCache singleton, so downloads and listeners go through one
     * cache shared with other loaders.
     */
    public RewardVideoLoader() {
        adRepository = AppResourceCache.getInstance();
    }

    /**
     * Removes the interaction listener that showAd registered for this ad's id; it does nothing
     * before an ad has been received.
     */
    public void removeCachedListener() {
        if (adInfo != null) {
            RewardAdCache.getInstance().removeListener(adInfo.getId());
        }
    }

    /**
     * Moves the failure report to the main thread, so the listener gets it there even when the
     * error comes from the pool thread or a cache callback.
     */
    public final void postError(final ErrorInfo error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                reportLoadFailure(error);
            }
        });
    }

    public final void postLoadSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });
    }

    /**
     * Only the first ad in the list is used. A null list, an empty list or a null first entry all
     * end in ERROR_2001. The work runs on ThreadPools.EXECUTOR, so the cache lookups in
     * prepareAssets run off the calling thread.
     */
    public final void handleAdList(final List<BaseAdInfo> adList) {
        ThreadPools.EXECUTOR.submit(
                () -> {
                    if (adList != null && adList.size() > 0) {
                        BaseAdInfo adInfo = adList.get(0);
                        if (adInfo == null) {
                            postError(new ErrorInfo(MimoAdError.ERROR_2001));
                        } else {
                            if (loadListener != null) {
                                AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 121), StringDecryptor.decrypt2(new byte[]{}, 51));
                                // Unlike load success and failure, this callback fires on the pool
                                // thread and is not posted to the main thread.
                                loadListener.onAdRequestSuccess();
                            }

                            templateType = RewardTemplateType.typeOf(adInfo);
                            // Stored under its id, which is the only value createIntent later puts
                            // in the activity intent.
                            AdInfoCache.put(adInfo.getId(), adInfo);

                            // DSP weights are reported before any resource lookups start.
                            notifyDspWeight(adInfo);

                            prepareAssets(adInfo);
                        }
                    } else {
                        postError(new ErrorInfo(MimoAdError.ERROR_2001));
                    }
                });
    }

    public final void notifyLoadSuccess() {
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 106), StringDecryptor.decrypt2(new byte[]{}, 110));
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    /**
     * 检查是否有至少一个截图可用
     * @return 如果至少有一个截图可用则返回true，否则返回false
     */
    public final boolean hasAnyScreenshotReady() {
        // An empty map counts as available. This covers the case where every screenshot was
        // already cached, because cached ones never enter screenshotStatus.
        if (screenshotStatus.isEmpty()) {
            return true; // 如果没有截图需要加载，视为可用
        }
        
        for (Map.Entry<String, Boolean> entry : screenshotStatus.entrySet()) {
            Boolean status = entry.getValue();
            // Only screenshots downloaded through onSuccess are true. For example, {a:false,
            // b:true} returns true, while {a:false} returns false.
            if (status != null && status) {
                return true; // 至少有一个截图加载成功
            }
        }
        
        return false; // 没有截图加载成功
    }

    /**
     * Returns null when the local video file does not exist or when frame extraction throws.
     */
    public final Bitmap createVideoThumbnail() {
        String videoPath = adInfo.getVideoLocalPath();
        if(!FileUtil.StringUtil.isFileExists(videoPath)) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            String durationStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = 0;
            try {
                // A missing or non-numeric duration leaves 0, which asks for a frame near the
                // start.
                duration = Long.parseLong(durationStr);
            } catch (Exception e) {
            }
            // The duration is in milliseconds but getFrameAtTime takes microseconds, hence the
            // factor 1000. For example, 15000 ms becomes 15,000,000 µs, which picks a sync frame
            // near the end of the clip.
            bitmap = media.getFrameAtTime(duration * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            AppLog.debug(XorCipher.xorDecode(new byte[]{}, 170), StringDecryptor.decrypt2(new byte[]{}, 108));
            media.release();
        } catch (Exception e) {}
        return bitmap;
    }

    public final void createIntent(Activity activity) {
        // The same isNotKnownKey test in prepareAssets decides whether screenshots are loaded, so
        // the activity choice and the resources prepared stay consistent.
        if(SizeLookup.isNotKnownKey(adInfo.getTemplateType())) {
            intent = new Intent(activity, RewardVideoAdActivityNew.class);
        }
        else {
            intent = new Intent(activity, RewardVideoAdActivity.class);
        }
        // Only the id is passed. The full BaseAdInfo sits in AdInfoCache under that id, refreshed
        // just before this in showAd.
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 129), adInfo.getId());
    }

    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener videoInteraction) {
        try {
            // Logs which of the two is null and returns without starting anything.
            if(adInfo == null || activity == null) {
                AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 194), XorCipher.xorDecode(new byte[]{}, 78) + (adInfo == null) + XorCipher.xorDecode(new byte[]{}, 64) + (activity == null));
                return;
            }
            AppLog.debug(XorCipher.xorDecode(new byte[]{}, 39), StringDecryptor.decrypt2(new byte[]{}, 53));
            // The launch activity is set before re-caching, so the cached entry carries it.
            adInfo.setLaunchActivity(activity);
            AdInfoCache.put(adInfo.getId(), adInfo);
            createIntent(activity);
            // The listener is keyed by ad id and is stored only when it differs from the one
            // already registered.
            if(RewardAdCache.getInstance().getListener(adInfo.getId()) != videoInteraction) {
                RewardAdCache.getInstance().putListener(adInfo.getId(), videoInteraction);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the caller gets no signal that showing
            // failed.
            AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 31), XorCipher.xorDecode(new byte[]{}, 200), e);
        }
    }

    /**
     * Every resource kind follows the same pattern. An empty URL or an unneeded resource is ready
     * at once; a cached path is stored and marked ready; otherwise a download is queued and the
     * flag stays false until AssetCallback reports.
     */
    public final void prepareAssets(BaseAdInfo adInfo) {
        // need to get all these contents before entering activity
        this.adInfo = adInfo;
        String imageUrl = adInfo.getAssetImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // An empty result is treated as not cached locally and triggers a download.
            String imagePath = adRepository.getOrFetch(imageUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(imagePath)) {
                AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 129));
                downloadResource(imageUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 213));
                adInfo.setImgLocalPath(imagePath);
                assetReady = true;
            }
        } else {
            assetReady = true;
        }
        // The icon is needed when the template key is known, or when the template type asks for
        // the app icon.
        if(!SizeLookup.isNotKnownKey(this.adInfo.getTemplateType()) || templateType.isNeedDownloadAppIconResource()) {
            // 根据样式按需加载Icon资源
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconPath = adRepository.getOrFetch(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconPath)) {
                    AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 157));
                    downloadResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 21));
                    adInfo.setIconLocalPath(iconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            // 无需加载Icon资源
            iconReady = true;
        }
        // Screenshots are considered only for unknown-key templates, and then only for the two
        // TEMPLATE_6 types; every other case marks them ready.
        if(SizeLookup.isNotKnownKey(this.adInfo.getTemplateType())) {
            // 根据样式按需加载截图资源
            if (templateType == RewardTemplateType.TEMPLATE_6 || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL) {
                // 清空之前的状态
                screenshotStatus.clear();
                // Clearing stops entries from a previous ad in this loader from counting toward
                // the current one.
                pendingScreenshots.clear();
                localScreenshotPaths.clear();
                
                for (String screenShot : adInfo.getAppScreenshotUrls()) {
                    if(TextUtils.isEmpty(screenShot)) {
                        // Empty URLs are skipped and never tracked, so they cannot block
                        // readiness.
                        continue;
                    }
                    String path = adRepository.getOrFetch(screenShot, adInfo.isUseMsaDiskLruCache());
                    if(!TextUtils.isEmpty(path)) {
                        // 截图已存在
                        AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 84));
                        // Cached screenshots go straight into the path map and are not tracked in
                        // the two status maps.
                        localScreenshotPaths.put(screenShot, path);
                    } else {
                        // 需要请求并记录状态
                        screenshotStatus.put(screenShot, false);
                        // Both maps start at false. onSuccess or onFailure later flips the pending
                        // entry to true, and only onSuccess sets the status to true.
                        pendingScreenshots.put(screenShot, false);
                        AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 37));
                        downloadResource(screenShot, adInfo.isUseMsaDiskLruCache());
                    }
                }
                
                // 检查是否所有截图都已加载完成
                if (areAllScreenshotsLoaded()) {
                    // 所有截图都已加载完成，set AppScreenshots Path
                    adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                    // Reached only when nothing was queued. For example, with three URLs all
                    // cached, pendingScreenshots stays empty, areAllScreenshotsLoaded returns
                    // true, and screenshots are ready at once.
                    screenshotsReady = true;
                }
            } else {
                screenshotsReady = true;
            }
        } else {
            // 无需加载截图资源
            screenshotsReady = true;
        }
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = adRepository.getOrFetch(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 105));
                downloadResource(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 246));
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // This final check lets an ad whose resources were all cached succeed without waiting for
        // any callback.
        checkAllReady();
    }

    public void loadAd(String slotId,
                       RewardVideoAd.RewardVideoLoadListener listener) {
        // This listener receives every result of this load, including the reflective DSP weight
        // call.
        loadListener = listener;
        // reset status when load ad 
        assetReady = false;
        videoReady = false;
        iconReady = false;
        AdData adData = new AdData();
        adData.version = 1;
        adData.payload = slotId;
        adData.slotCode = String.valueOf(0);
        // Loaded ads go to handleAdList, while request errors go straight to reportLoadFailure
        // without a main-thread post.
        adData.config = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> adItemList) {
                handleAdList(adItemList);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                reportLoadFailure(errorInfo);
            }
        };
        AdLoader.getInstance().onAdLoaded(adData);
    }

    /**
     * The ad's DSP weight array is passed to the listener by reflection. A class is loaded by
     * name, a method taking a JSONArray is looked up on it, and the method is invoked on the
     * listener.
     */
    public final void notifyDspWeight(BaseAdInfo adInfo) {
        if (adInfo.getDspWeight() == null) {
            AppLog.debug(XorCipher.xorDecode(new byte[]{}, 255), XorCipher.xorDecode(new byte[]{}, 18));
            return;
        }
        try {
            // 仅当监听器类名匹配时才回调
            if (!loadListener.getClass().toString().contains(StringDecryptor.decrypt2(new byte[]{}, 55))) {
                return;
            }
            String clsToCheckStr = StringDecryptor.decrypt2(new byte[]{}, 91);
            Class<?> cls = Class.forName(clsToCheckStr);
            String methodToCheckStr = StringDecryptor.decrypt2(new byte[]{}, 114);
            Method intersectionMethod = cls.getMethod(methodToCheckStr, JSONArray.class);
            intersectionMethod.setAccessible(true);
            intersectionMethod.invoke(loadListener, adInfo.getDspWeight());
        } catch (Exception e) {
            // Any reflection failure is logged here and swallowed, so asset loading continues.
            AppLog.debugWithThrowable(XorCipher.xorDecode(new byte[]{}, 18), XorCipher.xorDecode(new byte[]{}, 32), e);
        }
    }

    /**
     * Called both directly from the request error callback and through postError; it logs the code
     * and message, then forwards them to the listener.
     */
    public final void reportLoadFailure(ErrorInfo errorInfo) {
        String errorMsg = XorCipher.xorDecode(new byte[]{}, 77)
                + errorInfo.getErrorCode() + XorCipher.xorDecode(new byte[]{}, 90) + errorInfo.getErrorMsg();
        AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 201), errorMsg);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    public final void downloadResource(String url, boolean useMsaDiskLruCache) {
        // One AssetCallback is registered lazily on the first download, and later downloads reuse
        // it. It hears about every URL the shared cache finishes and filters by URL.
        if (assetCallback == null) {
            assetCallback = new AssetCallback();
            adRepository.addListener(assetCallback);
        }
        adRepository.enqueueDownloadQuiet(url, useMsaDiskLruCache);
    }

    public final void checkAllReady() {
        if (assetReady && videoReady && iconReady && screenshotsReady) {
            // The thumbnail is cached under the ad id before success is posted, so it is present
            // when the listener reacts.
            RewardAdCache.getInstance().cacheBitmap(adInfo.getId(), createVideoThumbnail());
            postLoadSuccess();
            adRepository.removeListener(assetCallback);
            // The listener is removed and cleared after success, so a later download registers a
            // fresh one.
            assetCallback = null;
        }
    }

    public AssetCallback assetCallback;

    /**
     * Each URL is matched against the image, icon, video and then the screenshot map, and the
     * first match wins.
     */
    public class AssetCallback implements ResourceCache.CacheListener {
        @Override
        public void onFailure(String asset) {
            String errorMsg = XorCipher.xorDecode(new byte[]{}, 46) + asset;
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 254), errorMsg);

            if (adInfo != null) {
                if (TextUtils.equals(asset, adInfo.getAssetImageUrl())) {
                    // Only marks the resource not ready; the error itself is posted by the check
                    // below.
                    assetReady = false;
                } else if (TextUtils.equals(asset, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(asset, adInfo.getVideoUrl())) {
                    videoReady = false; // video dl fail
                } else if (pendingScreenshots.containsKey(asset)) {
                    // 标记这个截图的请求已完成
                    pendingScreenshots.put(asset, true);
                    // 更新截图加载状态，表示这个截图加载失败
                    screenshotStatus.put(asset, false);
                    
                    // 检查是否所有截图都已加载完成
                    if (areAllScreenshotsLoaded()) {
                        // 所有截图都已加载完成，检查至少有一个截图可用
                        screenshotsReady = hasAnyScreenshotReady();
                    }
                    
                    // 截图可用时设置本地路径到adInfo中
                    if (screenshotsReady) {
                        // Screenshots can be ready despite failures. For example, with two
                        // pending, a succeeds and b fails: both are then finished, a's status is
                        // true, and screenshotsReady becomes true.
                        adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                        checkAllReady();
                    }
                }
            }
            // A failure of the image, video or icon ends the load with ERROR_3000. Screenshot
            // failures end it only once every screenshot request has finished and none succeeded,
            // for example when both of two screenshots fail.
            if (adInfo != null && (TextUtils.equals(asset, adInfo.getAssetImageUrl()) 
                    || TextUtils.equals(asset, adInfo.getVideoUrl()) 
                    || TextUtils.equals(asset, adInfo.getIconUrl()) 
                    || (areAllScreenshotsLoaded() && !screenshotsReady))) {
                postError(new ErrorInfo(MimoAdError.ERROR_3000));
                // Removing the listener stops further callbacks from reaching this load after the
                // error.
                adRepository.removeListener(this);
                assetCallback = null;
            }
        }

        @Override
        public void onSuccess(String asset) {
            AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 107));
            if (adInfo != null) {
                if (TextUtils.equals(asset, adInfo.getAssetImageUrl())) {
                    assetReady = true;
                    // The local path is read back from the cache now that the download has
                    // finished.
                    adInfo.setImgLocalPath(adRepository.getOrFetch(asset, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(asset, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(adRepository.getOrFetch(asset, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(asset, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(adRepository.getOrFetch(asset, adInfo.isUseMsaDiskLruCache()));
                } else if (pendingScreenshots.containsKey(asset)) {
                    // 标记这个截图的请求已完成
                    pendingScreenshots.put(asset, true);
                    // 更新截图加载状态，表示这个截图加载成功
                    screenshotStatus.put(asset, true);
                    
                    // 记录本地截图路径
                    localScreenshotPaths.put(asset, adRepository.getOrFetch(asset, adInfo.isUseMsaDiskLruCache()));
                    
                    // 检查是否所有截图都已加载完成
                    if (areAllScreenshotsLoaded()) {
                        // 所有截图都已加载完成
                        screenshotsReady = true;
                        // Set once, when the last pending screenshot completes, so adInfo gets the
                        // full path map.
                        adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                    }
                }
            }
            // Runs after every success, including URLs that matched nothing; the flags are then
            // unchanged, so success is posted at most when all four are true.
            checkAllReady();
        }
    }
    
    /**
     * 检查是否所有截图都已加载完成
     * @return true if all screenshots are loaded, false otherwise
     */
    public final boolean areAllScreenshotsLoaded() {
        // An empty map means nothing was queued, which counts as all loaded.
        if (pendingScreenshots.isEmpty()) {
            return true; // 如果没有截图需要加载，视为全部加载完成
        }
        
        for (Map.Entry<String, Boolean> entry : pendingScreenshots.entrySet()) {
            Boolean isCompleted = entry.getValue();
            // Only an explicit false blocks; a null value is treated as finished.
            if (isCompleted != null && !isCompleted) {
                return false; // 有一个截图未完成加载
            }
        }
        
        return true; // 所有截图都已加载完成
    }
}
