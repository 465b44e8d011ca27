/*
 * Loads one banner ad for a slot, caches its image, hands it to one of two renderers, and then
 * keeps replacing it on a timer while its host activity is in the foreground. loadAd sends an
 * AdData request through the shared AdLoader. The first ad in the reply goes through
 * reportDspWeight and loadAdImage on a pooled thread, and onAdLoadSuccess stores it in loadedAd
 * and tells the listener on the main thread. showBanner needs that successful load first, because
 * it reads loadedAd's template type to choose a renderer; it also wraps the caller's listener and
 * registers activity lifecycle callbacks. The first onAdShow seeds the refresh count and delay,
 * and RefreshTask, posted on the work handler, fetches and shows replacement ads while refreshes
 * remain.
 */
package ad.banner.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ads.request.AdLoadListener;
import app.cache.resource.AppResourceCache;
import app.cache.resource.ResourceCache;
import app.ads.listener.AdLoader;
import app.ads.response.AdData;
import app.analytics2.MonitorTracker;
import sdk.ads.core.internal.impl.util.AdLog;
import app.ad.util.SdkContext;
import app.ad.util.SizeLookup;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.ad.util.ViewUtils;
import app.error.ErrorInfo;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class BannerAdManager {
    /**
     * Passed to both renderers in the constructor, so they share one tracker instance.
     */
    public MonitorTracker<BaseAdInfo> adLoader;
    /**
     * Work handler from SdkContext; RefreshTask is only ever posted to and removed from this
     * handler.
     */
    public Handler handler;
    /**
     * Set by loadAd and read by the success and failure paths; reportDspWeight also inspects its
     * runtime class.
     */
    public BannerAd.BannerLoadListener loadListener;
    /**
     * Cleared by the first onAdShow, so the refresh count is seeded from loadedAd only once; later
     * shows update only the delay.
     */
    public boolean firstShow = true;
    public String adSlotId;

    /**
     * The ad whose template type picks the renderer in showBanner, isAdVisible and showAd;
     * onRenderSuccess replaces it with the latest refreshed ad.
     */
    public BaseAdInfo loadedAd;
    /**
     * Latest refreshed ad passed to showAd; it stays null until the first refresh downloads its
     * image.
     */
    public BaseAdInfo bannerAdInfo;

    public ImageLoadCallback imageCallback;
    public BannerAdController defaultRenderer;
    public BannerAdController2 templateRenderer;
    public RefreshTask refreshTask;
    /**
     * Milliseconds passed to postDelayed; zero or less means no refresh is scheduled.
     */
    public long refreshDelay;

    public InteractionListenerWrapper interactionListener;
    /**
     * Set before the application lookup, so even a run that finds no Application blocks any later
     * registration attempt.
     */
    public boolean lifecycleRegistered = false;
    /**
     * False while the host activity is paused; RefreshTask reposts itself only while this is true.
     */
    public boolean refreshEnabled = true;
    /**
     * Refreshes still allowed, seeded from the ad's circulation max time; it drops only on rounds
     * where the banner is visible.
     */
    public int refreshCount;
    public ViewGroup container;
    /**
     * Its canonical class name is what the lifecycle callbacks match against.
     */
    public Activity activity;
    public ResourceCache imageCache;
    /**
     * Created once, then reused for both registration and unregistration.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Builds both renderers around the same tracker and takes the image cache and work handler
     * from app-wide singletons.
     */
    public BannerAdManager() {
        Context context = SdkContext.getContext();
        adLoader = new MonitorTracker<BaseAdInfo>(context, StringDecryptor.decrypt(new byte[]{}, 165));
        defaultRenderer = new BannerAdController(context, adLoader);
        templateRenderer = new BannerAdController2(context, adLoader);
        imageCache = AppResourceCache.getInstance();
        handler = SdkContext.getWorkHandler();
        refreshTask = new RefreshTask();
    }

    /**
     * A cache hit sets the local path and reports success on the calling thread. A miss registers
     * an ImageLoadCallback and queues a download, and that callback reports the result later.
     */
    public final void loadAdImage(BaseAdInfo adInfo) {
        // 加载内容图片,申请缓存图片资源
        String assetImageUrl = adInfo.getAssetImageUrl();
        String path = imageCache.getOrFetch(assetImageUrl, adInfo.isUseMsaDiskLruCache());
        // An empty path means the image is not cached yet.
        if (!TextUtils.isEmpty(path)) {
            AdLog.debugJoined(XorCipher.decrypt(new byte[]{}, 105));
            adInfo.setImgLocalPath(path);
            this.onAdLoadSuccess(adInfo);
        } else {
            AdLog.debugJoined(XorCipher.decrypt(new byte[]{}, 215));
            ImageLoadCallback callback = new ImageLoadCallback(adInfo);
            imageCache.addListener(callback);
            imageCache.enqueueDownloadQuiet(assetImageUrl, adInfo.isUseMsaDiskLruCache());
        }
    }

    /**
     * Moves handling off the loader's callback thread. Only the first ad is used; a null or empty
     * list, or a null first entry, is reported as ERROR_2001 through onLoadError.
     */
    public final void onAdListLoaded(final List<BaseAdInfo> adList) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                AdLog.debug(XorCipher.decrypt(new byte[]{}, 112), XorCipher.decrypt(new byte[]{}, 150));
                if (adList != null && adList.size() > 0) {
                    BaseAdInfo info = adList.get(0);
                    if (info == null) {
                        BannerAdManager.this.onLoadError(new ErrorInfo(MimoAdError.ERROR_2001));
                        return;
                    }
                    // Runs before loadAdImage, so the listener receives any DSP weight before the
                    // success callback is posted.
                    BannerAdManager.this.reportDspWeight(info);
                    BannerAdManager.this.loadAdImage(info);
                } else {
                    BannerAdManager.this.onLoadError(new ErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    /**
     * The listener and slot are stored before the request, because the loader callbacks read them.
     */
    public void loadAd(String slotId, BannerAd.BannerLoadListener listener) {
        AdLog.debug(XorCipher.decrypt(new byte[]{}, 96), XorCipher.decrypt(new byte[]{}, 236));
        this.loadListener = listener;
        adSlotId = slotId;
        AdData adData = new AdData();
        adData.version = 1;
        adData.payload = adSlotId;
        // Unlike requestRefreshAd, this request also sets slotCode.
        adData.slotCode = String.valueOf(0);
        adData.config = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> adList) {
                BannerAdManager.this.onAdListLoaded(adList);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                // Goes straight to notifyLoadFailed without onLoadError, so the listener runs on
                // whatever thread the loader calls back on.
                BannerAdManager.this.notifyLoadFailed(errorInfo);
            }
        };
        AdLoader.getInstance().load(adData);
    }

    /**
     * loadedAd is set before the post, so a showBanner call made from onBannerAdLoadSuccess
     * already sees the ad.
     */
    public final void onAdLoadSuccess(final BaseAdInfo adInfo) {
        loadedAd = adInfo;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onBannerAdLoadSuccess();
            }
        });
    }

    /**
     * Logs the code and message, then forwards both to the listener if one was set.
     */
    public final void notifyLoadFailed(final ErrorInfo errorInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(XorCipher.decrypt(new byte[]{}, 45)).append(errorInfo.getErrorCode())
                .append(StringDecryptor.decrypt(new byte[]{}, 227))
                .append(errorInfo.getErrorMsg());
        AdLog.error(StringDecryptor.decrypt(new byte[]{}, 158), builder.toString());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    /**
     * Used from the pool thread and from cache callbacks, so the listener always hears about these
     * failures on the main thread.
     */
    public final void onLoadError(final ErrorInfo errorInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BannerAdManager.this.notifyLoadFailed(errorInfo);
            }
        });
    }

    public void showBanner(Activity topActivity, ViewGroup container, float currentHeight, BannerAd.BannerInteractionListener bannerAdCallback) {
        // A null container is only logged; rendering still proceeds with it.
        if (container == null) {
            AdLog.error(XorCipher.decrypt(new byte[]{}, 76), XorCipher.decrypt(new byte[]{}, 78));
        }
        AdLog.debug(XorCipher.decrypt(new byte[]{}, 186), XorCipher.decrypt(new byte[]{}, 173));
        this.activity = topActivity;
        this.container = container;
        // The wrapper sits between the renderer and the caller, so show and render events also
        // drive the refresh logic.
        this.interactionListener = new InteractionListenerWrapper(bannerAdCallback);

        // A template type that isInvalidKey accepts goes to the template renderer, and any other
        // goes to the default one; isAdVisible and showAd repeat the same test so all three agree.
        if (SizeLookup.isInvalidKey(loadedAd.getTemplateType())) {
            templateRenderer.load2(topActivity, loadedAd, container, currentHeight, interactionListener);
        } else {
            defaultRenderer.loadBanner(topActivity, loadedAd, container, currentHeight, interactionListener);
        }
        // Must come after activity is set, because registration reads the activity's class name.
        registerLifecycle();
    }

    /**
     * Returns quietly when the ad has no DSP weight. Otherwise it calls a public one-argument
     * JSONArray method on the listener through reflection. Any failure is logged and swallowed, so
     * loading continues.
     */
    public final void reportDspWeight(BaseAdInfo baseAdInfo) {
        if (baseAdInfo.getDspWeight() == null) {
            AdLog.debug(XorCipher.decrypt(new byte[]{}, 236), StringDecryptor.decrypt(new byte[]{}, 206));
            return;
        }
        // 通过反射把 DSP 权重回传给加载监听
        try {
            // Class.toString yields "class " or "interface " plus the name, so this is a substring
            // check on the listener's class name.
            if (!this.loadListener.getClass().toString().contains(XorCipher.decrypt(new byte[]{}, 39))) {
                return;
            }
            String clazz = StringDecryptor.decrypt(new byte[]{}, 121);
            Class<?> cls = Class.forName(clazz);
            String kcs = StringDecryptor.decrypt(new byte[]{}, 60);
            // getMethod finds only public methods, including inherited ones, whose one parameter
            // is JSONArray.
            Method method = cls.getMethod(kcs, JSONArray.class);
            method.setAccessible(true);
            method.invoke(this.loadListener, baseAdInfo.getDspWeight());
        } catch (Exception e) {
            AdLog.debugWithThrowable(XorCipher.decrypt(new byte[]{}, 174), StringDecryptor.decrypt(new byte[]{}, 168), e);
        }
    }

    /**
     * 控制事件传递
     */
    public class InteractionListenerWrapper implements BannerAd.BannerInteractionListener {
        /**
         * May be null; each callback logs, forwards when present, and then does its own
         * bookkeeping.
         */
        public BannerAd.BannerInteractionListener delegate;


        public InteractionListenerWrapper(BannerAd.BannerInteractionListener bannerInteractionListener) {
            this.delegate = bannerInteractionListener;
        }

        @Override
        public void onAdClick() {
            AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 198), XorCipher.decrypt(new byte[]{}, 237));
            if (delegate != null) delegate.onAdClick();
        }

        @Override
        public void onAdDismiss() {
            AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 220), StringDecryptor.decrypt(new byte[]{}, 125));
            if (delegate != null) delegate.onAdDismiss();
        }

        @Override
        public void onAdShow() {
            AdLog.debug(XorCipher.decrypt(new byte[]{}, 1), XorCipher.decrypt(new byte[]{}, 183));
            if (delegate != null) delegate.onAdShow();

            // Example: circulation max time 3 and refresh interval 30000 set refreshCount to 3 and
            // refreshDelay to 30000, and the task is posted 30 s later. Later shows only copy the
            // refreshed ad's interval and keep the count already used up.
            if (BannerAdManager.this.firstShow) {
                BannerAdManager.this.firstShow = false;
                if (BannerAdManager.this.getLoadedAd() != null) {
                    int maxTime = BannerAdManager.this.getLoadedAd().getCirculationMaxTime();
                    BannerAdManager.this.setRefreshCount(maxTime);
                    BannerAdManager.this.setRefreshDelay(BannerAdManager.this.getLoadedAd().getRefreshInterval());
                }
            } else {
                if (BannerAdManager.this.getCurrentAd() != null) {
                    BannerAdManager.this.setRefreshDelay(BannerAdManager.this.getCurrentAd().getRefreshInterval());
                }
            }
            // Every show schedules again; scheduleRefreshTask itself checks the count and delay.
            BannerAdManager.this.scheduleRefreshTask();
        }

        @Override
        public void onRenderFail(int errorCode, String message) {
            AdLog.error(StringDecryptor.decrypt(new byte[]{}, 179),
                    XorCipher.decrypt(new byte[]{}, 204) + errorCode + StringDecryptor.decrypt(new byte[]{}, 30) + message);
            if (delegate != null) delegate.onRenderFail(errorCode, message);
        }

        @Override
        public void onRenderSuccess() {
            AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 79), StringDecryptor.decrypt(new byte[]{}, 139));
            // Promotes the just-rendered refreshed ad, so later template checks and visibility
            // tests use it.
            if (BannerAdManager.this.getCurrentAd() != null) {
                BannerAdManager.this.setLoadedAd(BannerAdManager.this.getCurrentAd());
            }
            if (delegate != null) delegate.onRenderSuccess();
        }
    }

    /**
     * 资源管理
     */
    public class ImageLoadCallback implements ResourceCache.CacheListener {
        /**
         * Registered on the shared cache, which reports every URL, so each handler compares the
         * URL with this ad's image URL first.
         */
        public BaseAdInfo adInfo;

        public ImageLoadCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onFailure(String videoUrl) {
            AdLog.error(StringDecryptor.decrypt(new byte[]{}, 187), XorCipher.decrypt(new byte[]{}, 17) + videoUrl);
            if (adInfo != null && TextUtils.equals(videoUrl, adInfo.getAssetImageUrl())) {
                // A failed image becomes ERROR_3000 on the main thread. The callback then
                // unregisters itself so it gets no further cache events.
                onLoadError(new ErrorInfo(MimoAdError.ERROR_3000));
                // 释放
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }


        @Override
        public void onSuccess(String videoUrl) {
            AdLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 253));
            if (adInfo != null && TextUtils.equals(videoUrl, adInfo.getAssetImageUrl())) {
                // 广告信息保存
                adInfo.setImgLocalPath(imageCache.getOrFetch(videoUrl, adInfo.isUseMsaDiskLruCache()));
                onAdLoadSuccess(adInfo);
                // 释放
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }
    }

    public class RefreshTask implements Runnable {
        @Override
        public void run() {
            try {
                // Drops any other pending post of this task, so the repost below leaves a single
                // one queued.
                BannerAdManager.this.handler.removeCallbacks(this);
                // Both the count and the delay must be positive; otherwise the chain stops until
                // scheduleRefreshTask posts it again.
                if (BannerAdManager.this.getRefreshCountOf() > 0
                        && BannerAdManager.this.getRefreshDelay() > 0) {
                    // Needs at least 20% of the renderer's container on screen. Hidden rounds keep
                    // the count but still repost. Example: count 2, visible, so a refresh is
                    // requested and count becomes 1; the next round is hidden, so count stays 1.
                    boolean visible = BannerAdManager.this.isAdVisible();
                    if (visible) {
                        AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 141), XorCipher.decrypt(new byte[]{}, 93));
                        BannerAdManager.this.startRefreshFor();
                        BannerAdManager.this.decrementRefreshCount();
                    } else {
                        AdLog.debug(XorCipher.decrypt(new byte[]{}, 241), XorCipher.decrypt(new byte[]{}, 25));
                    }
                    if (BannerAdManager.this.isRefreshEnabled()) {
                        // While refreshEnabled is false after a pause, the chain stops here;
                        // onActivityResumed restarts it.
                        BannerAdManager.this.handler.postDelayed(BannerAdManager.this.getRefreshTask(), BannerAdManager.this.getRefreshDelay());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private RefreshTask getRefreshTask() {
        return refreshTask;
    }

    private Handler getHandler() {
        return handler;
    }

    private void setRefreshCount(int circulationMaxTime) {
        this.refreshCount = circulationMaxTime;
    }

    private long getRefreshDelay() {
        return refreshDelay;
    }

    private boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Post-decrement: returns the value before subtracting; RefreshTask ignores the result.
     */
    private int decrementRefreshCount() {
        return refreshCount--;
    }

    private void setRefreshEnabled(boolean b) {
        refreshEnabled = b;
    }

    private int getRefreshCountOf() {
        return refreshCount;
    }

    private void setLoadedAd(BaseAdInfo currentAd) {
        this.loadedAd = currentAd;
    }

    private void setRefreshDelay(long refreshInterval) {
        this.refreshDelay = refreshInterval;
    }

    private BaseAdInfo getCurrentAd() {
        return bannerAdInfo;
    }

    private void showAdFor(BaseAdInfo baseAdInfo) {
        this.showAd(baseAdInfo);
    }

    /**
     * Posts only after a load, with refreshes left and a positive delay. Calls come from onAdShow
     * and from activity resume.
     */
    public final void scheduleRefreshTask() {
        //自动刷新
        if (loadedAd != null && this.refreshCount > 0) {
            if (refreshDelay > 0) {
                this.handler.postDelayed(refreshTask, refreshDelay);
            }
        }
    }

    private void downloadAdImageFor(BaseAdInfo getAds) {
        this.downloadAdImage(getAds);
    }


    /**
     * Refresh counterpart of loadAdImage: it shows the new ad instead of notifying the load
     * listener. A failed download is only logged, and the current banner stays up.
     */
    public final void downloadAdImage(final BaseAdInfo getAds) {
        final String assetImageUrl = getAds.getAssetImageUrl();
        String localFile = imageCache.getOrFetch(assetImageUrl, getAds.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localFile)) {
            AdLog.debugJoined(XorCipher.decrypt(new byte[]{}, 170));
            getAds.setImgLocalPath(localFile);
            showAdFor(getAds);
        } else {
            AdLog.debugJoined(XorCipher.decrypt(new byte[]{}, 76));
            imageCache.addListener(new ResourceCache.CacheListener() {
                @Override
                public void onFailure(String url) {
                    AdLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 246));
                }

                @Override
                public void onSuccess(String url) {
                    // The cache reports every URL, so only this ad's image triggers the show.
                    if (TextUtils.equals(assetImageUrl, url)) {
                        String localFile = imageCache.getOrFetch(url, getAds.isUseMsaDiskLruCache());
                        getAds.setImgLocalPath(localFile);
                        showAdFor(getAds);
                    }
                }
            });
            imageCache.enqueueDownloadQuiet(assetImageUrl, getAds.isUseMsaDiskLruCache());
        }
    }

    /**
     * Watches only activities with the same canonical class name as the host. Resume re-enables
     * refresh and schedules it, pause disables it and removes the pending task, and destroy
     * releases everything.
     */
    public final void registerLifecycle() {
        if (lifecycleRegistered) return;
        lifecycleRegistered = true;
        Application application = SdkContext.getApplication();
        if (application == null) {
            AdLog.error(StringDecryptor.decrypt(new byte[]{}, 23), StringDecryptor.decrypt(new byte[]{}, 60));
            return;
        }
        // Matching is by class, so any instance of the host's activity class counts.
        final String activityName = activity.getClass().getCanonicalName();
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        String tip = activityName + XorCipher.decrypt(new byte[]{}, 55);
                        AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 236), tip);
                        BannerAdManager.this.setRefreshEnabled(true);
                        // Does nothing before the first show or after the refreshes run out,
                        // because scheduleRefreshTask needs a positive count and delay.
                        BannerAdManager.this.scheduleRefresh();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        String tip = activityName + XorCipher.decrypt(new byte[]{}, 116);
                        AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 127), tip);
                        BannerAdManager.this.setRefreshEnabled(false);
                        BannerAdManager.this.getHandler().removeCallbacks(BannerAdManager.this.getRefreshTask());
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        BannerAdManager.this.destroy();
                    }
                }
            };
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void startRefreshFor() {
        this.requestRefreshAd();
    }

    /**
     * Requests a replacement ad for the same slot without telling the load listener. An empty
     * reply or an error is only logged, and the current banner stays.
     */
    public final void requestRefreshAd() {
        AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 164), XorCipher.decrypt(new byte[]{}, 188));
        AdData adData = new AdData();
        adData.version = 1;
        adData.payload = adSlotId;
        adData.config = new AdLoadListener() {
            @Override
            public void onAdsLoaded(final List<BaseAdInfo> adList) {
                ThreadPools.scheduledPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (adList == null || adList.size() == 0) {
                            AdLog.debug(StringDecryptor.decrypt(new byte[]{}, 196), XorCipher.decrypt(new byte[]{}, 36));
                        } else {
                            // As in the first load, only the first ad in the reply is used.
                            BannerAdManager.this.downloadAdImageFor(adList.get(0));
                        }
                    }
                });
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                AdLog.debugJoined(XorCipher.decrypt(new byte[]{}, 197));
            }
        };
        AdLoader.getInstance().load(adData);
    }

    private void scheduleRefresh() {
        this.scheduleRefreshTask();
    }


    /**
     * Checks the container of the renderer the template type selects, using the same 0.2 visible
     * ratio as RefreshTask.
     */
    public final boolean isAdVisible() {
        View contentView;
        if (SizeLookup.isInvalidKey(loadedAd.getTemplateType())) {
            contentView = templateRenderer.getContainer();
        } else {
            contentView = defaultRenderer.getContainer();
        }
        return ViewUtils.isViewVisibleRatio(contentView, 0.2f);
    }

    private BaseAdInfo getLoadedAd() {
        return loadedAd;
    }

    /**
     * 页面销毁，销毁所有资源
     */
    public void destroy() {
        // Releases both renderers whichever one was used, stops lifecycle callbacks, and cancels
        // the pending refresh.
        defaultRenderer.destroy();
        templateRenderer.release();
        unregisterLifecycle();
        handler.removeCallbacks(refreshTask);
    }

    /**
     * lifecycleRegistered stays true afterwards, so registerLifecycle will not register this
     * manager again.
     */
    public void unregisterLifecycle() {
        Application application = SdkContext.getApplication();
        if (application == null) {
            AdLog.error(StringDecryptor.decrypt(new byte[]{}, 20), XorCipher.decrypt(new byte[]{}, 193));
            return;
        }
        if (lifecycleCallbacks == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The renderer is chosen by loadedAd's template type, not the new ad's. The new ad is only
     * copied into loadedAd by onRenderSuccess.
     */
    public final void showAd(BaseAdInfo baseAdInfo) {
        AdLog.debug(XorCipher.decrypt(new byte[]{}, 69), XorCipher.decrypt(new byte[]{}, 236));
        this.bannerAdInfo = baseAdInfo;
        if (SizeLookup.isInvalidKey(loadedAd.getTemplateType())) {
            templateRenderer.showBanner(bannerAdInfo);
        } else {
            defaultRenderer.showAd(baseAdInfo);
        }
    }
}
