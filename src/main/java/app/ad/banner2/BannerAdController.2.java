/*
 * Drives one banner ad through loading, image caching, display and timed refresh. loadAd sends a
 * request through AdRequestDispatcher, and the first returned ad goes to applyDspWeight and
 * preloadImage on a pool thread. Once that ad's image is in imageCache, notifyLoadSuccess stores
 * it in adInfo and tells the load listener on the main thread. showAd then hands adInfo to
 * eventTracker or feeInfo, chosen by template type, and wraps the caller's interaction listener.
 * From the first onAdShow, RefreshTask requests follow-up ads, renders them through renderAd and
 * counts circulationCount down while the host activity is resumed.
 */
package app.ad.banner2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.analytics.EventManager;
import app.ad.request.AdLoadListener;
import app.cache.disk.CacheManager;
import app.cache.disk.PageCacheManager;
import app.core.dispatch.AdRequestDispatcher;
import ad.response.AdRequestPayload;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ResolutionHelper;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import app.util.ViewHelper;
import ads.core.error.ErrorInfo;
import codec.StringDecoder;
import codec.StringUnscrambler;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class BannerAdController {
    /**
     * The ad being displayed, set by notifyLoadSuccess and replaced by currentAd on render
     * success; showAd, renderAd and isAdViewVisible read its template type without a null check,
     * so they need a successful load first.
     */
    public BaseAdInfo adInfo;
    /**
     * Latest ad handed to renderAd; it only becomes adInfo when the renderer reports
     * onRenderSuccess.
     */
    public BaseAdInfo currentAd;

    /**
     * Two renderers sharing adLoader; each call site picks exactly one of them with the same
     * template-type test on adInfo.
     */
    public FeeInfo feeInfo;
    public EventTracker eventTracker;

    /**
     * Work handler from AppContext; refreshTask is posted to and removed from this handler only.
     */
    public Handler handler;
    public RefreshTask refreshTask;

    public CacheManager imageCache;
    public EventManager<BaseAdInfo> adLoader;

    public Activity activity;
    public ViewGroup container;
    public String placementId;
    /**
     * Delay passed to Handler.postDelayed, so it is in milliseconds; zero or less disables
     * refresh.
     */
    public long refreshInterval;
    public BannerAd.BannerLoadListener loadListener;
    public InteractionListenerProxy interactionListener;

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * The first onAdShow reads the refresh budget from adInfo; later shows only update the
     * interval.
     */
    public boolean firstShow = true;
    /**
     * Set before the application null check, so a missing application is not retried on later
     * showAd calls.
     */
    public boolean lifecycleRegistered = false;
    /**
     * Cleared on pause of the host activity; RefreshTask only reposts itself while this is true.
     */
    public boolean resumed = true;
    /**
     * Remaining refreshes; it drops by one only when a refresh request is actually sent.
     */
    public int circulationCount;

    public ImageLoadCallback assetCallback;

    /**
     * Creates handler and refreshTask here so destroy can remove pending callbacks even if showAd
     * never ran.
     */
    public BannerAdController() {
        Context context = AppContext.getContext();
        adLoader = new EventManager<>(context, StringDecoder.decode(new byte[]{}, 116));
        feeInfo = new FeeInfo(context, adLoader);
        eventTracker = new EventTracker(context, adLoader);
        imageCache = PageCacheManager.getInstance();

        handler = AppContext.getWorkHandler();
        refreshTask = new RefreshTask();
    }

    /**
     * Also reached from onActivityDestroyed when an activity of the host's class is destroyed.
     */
    public void destroy() {
        feeInfo.destroy();
        eventTracker.destroy();
        unregisterLifecycleCallbacks();
        handler.removeCallbacks(refreshTask);
    }

    public void unregisterLifecycleCallbacks() {
        Application app = AppContext.getApplication();

        if (app == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 9), StringUnscrambler.decode(new byte[]{}, 255));
            return;
        }

        if (lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Must follow a successful load, because adInfo is dereferenced to choose the renderer; width
     * is passed through to it unchanged.
     */
    public void showAd(Activity activity, ViewGroup container, float width, BannerAd.BannerInteractionListener interactionListener) {
        if (container == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 131));
        }

        AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 65), StringDecoder.decode(new byte[]{}, 203));
        this.activity = activity;
        this.container = container;
        this.interactionListener = new InteractionListenerProxy(interactionListener);

        if (ResolutionHelper.isUnrecognizedKey(adInfo.getTemplateType())) {
            eventTracker.show(activity, adInfo, this.container, width, this.interactionListener);
        } else {
            feeInfo.show(activity, adInfo, this.container, width, this.interactionListener);
        }

        // Runs after this.activity is assigned, since registration takes the activity's class name
        // from it.
        registerLifecycleCallbacks();
    }

    // ── Image loading ──
    public final void preloadRefreshImage(BaseAdInfo info) {
        String imgUrl = info.getAssetImageUrl();

        String localPath = imageCache.readCached(imgUrl);

        if (!TextUtils.isEmpty(localPath)) {
            AppLog.debugValues(StringUnscrambler.decode(new byte[]{}, 213), new Object[]{});
            info.setImgLocalPath(localPath);
            renderAd(info);
        } else {
            AppLog.debugValues(StringUnscrambler.decode(new byte[]{}, 200), new Object[]{});
            imageCache.addObserver(new CacheManager.Observer() {
                @Override public void onAdded(String key) {
                    // A matching onAdded marks a failed fetch elsewhere; here it is only logged,
                    // so the current banner stays on screen.
                    AppLog.debugValues(StringUnscrambler.decode(new byte[]{}, 202), new Object[]{});
                }

                @Override public void onRemoved(String key) {
                    if (TextUtils.equals(imgUrl, key)) {
                        String path = imageCache.readCached(key);
                        info.setImgLocalPath(path);
                        renderAd(info);
                    }
                }
            });
            // The observer is added before prefetch so a completion during prefetch still reaches
            // it.
            imageCache.prefetch(imgUrl);
        }
    }

    /**
     * Initial-load counterpart of preloadRefreshImage: it reports load success instead of
     * rendering, and a missing image becomes a load error through ImageLoadCallback.
     */
    public final void preloadImage(BaseAdInfo info) {
        String imgUrl = info.getAssetImageUrl();

        String localPath = imageCache.readCached(imgUrl);

        if (!TextUtils.isEmpty(localPath)) {
            AppLog.debugValues(StringDecoder.decode(new byte[]{}, 252), new Object[]{});
            info.setImgLocalPath(localPath);
            notifyLoadSuccess(info);
        } else {
            AppLog.debugValues(StringUnscrambler.decode(new byte[]{}, 218), new Object[]{});
            ImageLoadCallback callback = new ImageLoadCallback(info);
            imageCache.addObserver(callback);
            imageCache.prefetch(imgUrl);
        }
    }

    /**
     * The renderer is chosen from adInfo (the shown ad), not from info, so a refresh ad goes to
     * the renderer already in use.
     */
    public final void renderAd(BaseAdInfo info) {
        AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 124), StringUnscrambler.decode(new byte[]{}, 186));
        currentAd = info;

        if (ResolutionHelper.isUnrecognizedKey(adInfo.getTemplateType())) {
            eventTracker.render(info);
        } else {
            feeInfo.render(info);
        }
    }

    /**
     * The parameter shadows the field, hence the qualified assignment; loadListener must be set,
     * which loadAd guarantees.
     */
    public final void notifyLoadSuccess(BaseAdInfo adInfo) {
        BannerAdController.this.adInfo = adInfo;
        ThreadUtils.runOnMainThread(() -> loadListener.onBannerAdLoadSuccess());
    }

    // ── Load ──
    public void loadAd(String placementId, BannerAd.BannerLoadListener loadListener) {
        AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 121), StringUnscrambler.decode(new byte[]{}, 6));
        this.loadListener = loadListener;
        this.placementId = placementId;

        AdRequestPayload request = new AdRequestPayload();
        // Request uses version 1 with the placement as token; requestNextAd builds the same
        // request for refreshes.
        request.version = 1;
        request.requestToken = BannerAdController.this.placementId;
        request.adRequest = new AdLoadListener() {
            @Override
            public void onAdLoaded(List<BaseAdInfo> ads) {
                onAdsLoaded(ads);
            }

            @Override
            public void onAdError(ErrorInfo error) {
                handleLoadError(error);
            }
        };
        AdRequestDispatcher.getInstance().loadAd(request);
    }

    /**
     * Moves the result onto the scheduled pool; an empty or null list is reported as ERROR_2001,
     * and only the first ad is used.
     */
    public final void onAdsLoaded(List<BaseAdInfo> ads) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 255));
                if (ads == null || ads.size() == 0) {
                    postLoadError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }

                applyDspWeight(ads.get(0));
                preloadImage(ads.get(0));
            }
        });
    }

    /**
     * Called on the dispatcher's callback thread from loadAd, or on the main thread through
     * postLoadError; a null listener just skips the report.
     */
    public final void handleLoadError(ErrorInfo error) {
        String sb = StringUnscrambler.decode(new byte[]{}, 34) + error.getErrorCode() +
                StringDecoder.decode(new byte[]{}, 67) + error.getErrorMessage();
        AppLog.errorChunked(StringUnscrambler.decode(new byte[]{}, 132), sb);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * When the ad carries DSP weights and the listener's class string contains a marker, looks up
     * a method taking a JSONArray on a named class and invokes it on the listener; any failure is
     * logged and loading continues.
     */
    public final void applyDspWeight(BaseAdInfo adInfo) {
        if (adInfo.getDspWeight() != null) {
            // Hands the DSP weights to the load listener through reflection
            Class<?> cls;
            try {
                if (loadListener.getClass().toString().contains(StringUnscrambler.decode(new byte[]{}, 144))) {
                    cls = Class.forName(StringDecoder.decode(new byte[]{}, 130));
                    Method method = cls.getMethod(StringDecoder.decode(new byte[]{}, 33), JSONArray.class);
                    method.setAccessible(true);
                    method.invoke(loadListener, adInfo.getDspWeight());
                }
            } catch (Exception e) {
                AppLog.debug(StringDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 54), e);
            }
        } else {
            AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 196), StringUnscrambler.decode(new byte[]{}, 7));
        }
    }

    /**
     * The callbacks object is built once and reused; it matches activities by canonical class
     * name, so any instance of the host class triggers pause, resume and destroy handling.
     */
    public final void registerLifecycleCallbacks() {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        Application app = AppContext.getApplication();
        if (app == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 122));
            return;
        }

        // Captured once; a later showAd with a different activity class does not change it,
        // because registration returns early.
        String canonicalName = activity.getClass().getCanonicalName();
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity2, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity2) {
                    if (TextUtils.equals(canonicalName, activity2.getClass().getCanonicalName())) {
                        destroy();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity2) {
                    if (TextUtils.equals(canonicalName, activity2.getClass().getCanonicalName())) {
                        AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 107),
                                canonicalName + StringUnscrambler.decode(new byte[]{}, 244));
                        resumed = false;
                        // Pausing drops any pending refresh so no request is sent while the host
                        // is off screen.
                        handler.removeCallbacks(refreshTask);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity2) {
                    if (TextUtils.equals(canonicalName, activity2.getClass().getCanonicalName())) {
                        AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 230),
                                canonicalName + StringUnscrambler.decode(new byte[]{}, 245));
                        resumed = true;
                        // Resuming restarts the chain only if scheduleRefresh's conditions hold.
                        scheduleRefresh();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity2) {
                }

                @Override
                public void onActivityStopped(Activity activity2) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity2, Bundle bundle) {
                }
            };
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Moves the error report to the main thread, since onAdsLoaded and ImageLoadCallback run
     * elsewhere.
     */
    public final void postLoadError(ErrorInfo error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleLoadError(error);
            }
        });
    }

    /**
     * An empty result or an error is only logged, so a failed refresh leaves the current banner
     * and the refresh chain untouched.
     */
    public final void requestNextAd() {
        // Request the next ad for refresh
        AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 113));

        final AdRequestPayload request = new AdRequestPayload();
        request.version = 1;
        request.requestToken = placementId;
        request.adRequest = new AdLoadListener() {
            @Override
            public void onAdLoaded(List<BaseAdInfo> ads) {
                ThreadPools.scheduledPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (ads == null || ads.size() == 0) {
                            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 27),
                                    StringUnscrambler.decode(new byte[]{}, 42));
                            return;
                        }
                        preloadRefreshImage(ads.get(0));
                    }
                });
            }

            @Override
            public void onAdError(ErrorInfo error) {
                AppLog.debugValues(StringDecoder.decode(new byte[]{}, 205), new Object[]{});
            }
        };
        AdRequestDispatcher.getInstance().loadAd(request);
    }

    /**
     * Posts nothing unless an ad is loaded and both budget and interval are positive; e.g. a
     * budget of 0 means the banner never refreshes.
     */
    public final void scheduleRefresh() {
        if (adInfo != null && circulationCount > 0 && refreshInterval > 0) {
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    /**
     * The view counts as visible at the 0.2 threshold passed to ViewHelper, using the same
     * renderer choice as renderAd.
     */
    public final boolean isAdViewVisible() {
        return ViewHelper.isVisible(ResolutionHelper.isUnrecognizedKey(adInfo.getTemplateType())
                ? eventTracker.getAdView() : feeInfo.getAdView(), 0.2f);
    }

    // ── Refresh ──
    public class RefreshTask implements Runnable {
        public RefreshTask() {
        }

        @Override
        public void run() {
            // An exception here skips the repost, so the chain stops until the next onAdShow or
            // resume calls scheduleRefresh.
            try {
                // Removes duplicate pending copies, such as ones posted by both onAdShow and
                // onActivityResumed, so only one chain runs.
                handler.removeCallbacks(this);

                if (circulationCount <= 0 || refreshInterval <= 0) {
                    return;
                }

                // Invisible ticks cost no budget; e.g. budget 3 with interval 30000 allows three
                // visible refreshes, after which the next run returns without reposting.
                if (isAdViewVisible()) {
                    AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 55), StringUnscrambler.decode(new byte[]{}, 148));
                    requestNextAd();
                    circulationCount--;
                } else {
                    AppLog.debugChunked(StringUnscrambler.decode(new byte[]{}, 63),
                            StringUnscrambler.decode(new byte[]{}, 161));
                }

                // Reposts after every tick while resumed, even when nothing was requested.
                if (resumed) {
                    handler.postDelayed(this, refreshInterval);
                }
            } catch (Exception e) {
                // Refresh errors are ignored
            }
        }
    }

    /**
     * Observer bound to one ad on the shared cache; events for other URLs are ignored, and a
     * matching event settles the load and removes the observer, so it fires at most once.
     */
    public class ImageLoadCallback implements CacheManager.Observer {
        public BaseAdInfo adInfo;

        public ImageLoadCallback(BaseAdInfo info) {
            this.adInfo = info;
        }

        @Override
        public void onAdded(String url) {
            String sb = StringUnscrambler.decode(new byte[]{}, 163) + url;
            AppLog.errorChunked(StringUnscrambler.decode(new byte[]{}, 157), sb);
            // A matching onAdded is treated as the image failing, reported as ERROR_3000.
            if (adInfo != null && TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                postLoadError(new ErrorInfo(MimoAdError.ERROR_3000));
                imageCache.removeObserver(this);
                assetCallback = null;
            }
        }

        @Override
        public void onRemoved(String url) {
            AppLog.debugValues(StringUnscrambler.decode(new byte[]{}, 195), new Object[]{});
            // A matching onRemoved means the image is cached; its local path is read back before
            // success is reported.
            if (adInfo != null && TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                adInfo.setImgLocalPath(imageCache.readCached(url));
                notifyLoadSuccess(adInfo);
                imageCache.removeObserver(this);
                assetCallback = null;
            }
        }
    }

    /**
     * Forwards each event to the caller's listener when present and adds the refresh bookkeeping
     * to show and render events.
     */
    public class InteractionListenerProxy implements BannerAd.BannerInteractionListener {
        public BannerAd.BannerInteractionListener delegate;

        public InteractionListenerProxy(BannerAd.BannerInteractionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAdShow() {
            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 230));
            if (delegate != null) {
                delegate.onAdShow();
            }

            // Budget comes only from the first ad; later shows take the interval from currentAd,
            // e.g. a refresh ad with interval 60000 slows the next refresh while the count stays
            // where it is.
            if (firstShow) {
                firstShow = false;
                if (adInfo != null) {
                    circulationCount = adInfo.getCirculationMaxTime();
                    refreshInterval = adInfo.getRefreshInterval();
                }
            } else {
                if (currentAd != null) {
                    refreshInterval = currentAd.getRefreshInterval();
                }
            }

            // Called on every show; duplicate posts collapse because RefreshTask removes its own
            // callbacks first.
            scheduleRefresh();
        }

        @Override
        public void onAdDismiss() {
            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 67), StringUnscrambler.decode(new byte[]{}, 100));
            if (delegate != null) {
                delegate.onAdDismiss();
            }
        }

        @Override
        public void onAdClick() {
            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 9));
            if (delegate != null) {
                delegate.onAdClick();
            }
        }

        @Override
        public void onRenderSuccess() {
            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 103), StringUnscrambler.decode(new byte[]{}, 151));
            if (currentAd != null) {
                adInfo = currentAd;
            }
            if (delegate != null) {
                delegate.onRenderSuccess();
            }
        }

        @Override
        public void onRenderFail(int code, String message) {
            String sb = StringUnscrambler.decode(new byte[]{}, 216) + code +
                    StringDecoder.decode(new byte[]{}, 72) + message;
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 68), sb);
            if (delegate != null) {
                delegate.onRenderFail(code, message);
            }
        }
    }
}
