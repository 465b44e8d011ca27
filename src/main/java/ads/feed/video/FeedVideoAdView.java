/*
 * Builds, shows and tears down one feed video ad view. createView stores the ad data, inflates the
 * layout, wires the video view's callbacks and records a view event. bindAd then attaches the ad
 * to a host activity and container, registers application-wide activity lifecycle callbacks and
 * posts an exposure check on the main thread whose show callback reports the impression. Lifecycle
 * events of the host activity are passed to the video view, and its destruction triggers release.
 * close and release undo the binding by removing views, pending checks, receivers and callbacks.
 */
package ads.feed.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import ad.overlay.ExposureChecker;
import app.ad.click.AdClickHandler;
import app.ad.util.AppLog;
import app.ad.util.ResourceIds;
import app.ad.util.SdkContext;
import app.ad.util.ViewUtils;
import app.ad.sdk.internal.core.util.analytics.AnalyticsTracker;
import app.analytics2.MonitorTracker;
import app.cache.CurrentActivityHolder;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 信息流视频广告视图
 */
public class FeedVideoAdView {

    public View adView;
    public EventRecordFrameLayout eventLayout;
    public FeedVideoView videoView;
    public ViewGroup container;
    public BaseAdInfo adInfo;
    public ExposureChecker exposureChecker;
    /**
     * Set once registration has been tried, so later calls to registerLifecycleCallbacks return at
     * once.
     */
    public boolean lifecycleBound = false;
    /**
     * Starts muted; setMuted keeps this value so a video view created later by initViews starts
     * with it.
     */
    public boolean muted = true;

    public MonitorTracker<BaseAdInfo> monitorTracker;
    public AdClickHandler<BaseAdInfo> clickHandler;
    /**
     * Bound to the main looper, so the exposure check and its removal both run on the UI thread.
     */
    public Handler handler;

    public FeedAd.FeedInteractionListener interactionListener;
    /**
     * Host activity whose class name the lifecycle callbacks match on; release clears it.
     */
    public Activity activity;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Both helpers share the SDK context, and the click handler reports through the same monitor
     * tracker.
     */
    public FeedVideoAdView() {
        Context context = SdkContext.getContext();
        monitorTracker = new MonitorTracker<>(context, StringDecryptor.decrypt(new byte[]{}, 94));
        clickHandler = new AdClickHandler<>(context, monitorTracker);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Needs adInfo to be set first, because the video view receives it and click handling reads
     * it. Exceptions here reach the catch in createView.
     */
    public final void initViews() {
        adView = ViewUtils.inflateView(SdkContext.getContext(),
                ResourceIds.getTypeOneId(StringDecryptor.decrypt(new byte[]{}, 36)));
        eventLayout = (EventRecordFrameLayout) ViewUtils.findView(adView,
                ResourceIds.getTypeFourId(StringDecryptor.decrypt(new byte[]{}, 64)));
        videoView = (FeedVideoView) ViewUtils.findView(adView,
                ResourceIds.getTypeFourId(XorCipher.decrypt(new byte[]{}, 101)));
        videoView.setVideoMute(muted);
        videoView.a(adInfo);

        videoView.setInteractionListener(new FeedVideoView.f() {
            @Override
            public void a() {
                // This callback ends the ad through close, which also notifies the listener and
                // releases resources.
                close();
            }

            @Override
            public void a(View view) {
                // The area type comes from the tapped view. If checkClickable rejects it, nothing
                // is reported and the listener hears nothing.
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(view);
                if (!clickHandler.checkClickable(adInfo, clickAreaType)) {
                    return;
                }

                AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 190),
                        StringDecryptor.decrypt(new byte[]{}, 24));

                clickHandler.onClick(adInfo, clickAreaType);
                // A click record reads eventLayout, so it relies on initViews having found that
                // layout.
                recordEvent(AdEvent.CLICK);

                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onVideoStart() {
                // Video start, pause and resume are passed on only when the app supplied a
                // listener.
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (interactionListener != null) {
                    interactionListener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (interactionListener != null) {
                    interactionListener.onVideoResume();
                }
            }

        });
    }

    /**
     * 静音操作
     *
     * @param mute 是否静音
     */
    public void setMuted(boolean mute) {
        // The null check lets this be called before createView; the flag is stored either way.
        if (videoView != null) {
            videoView.setVideoMute(mute);
        }

        this.muted = mute;
    }

    public final void registerLifecycleCallbacks() {
        // A null adInfo still registers; only known non-video ads are skipped. The flag is set
        // before the application check, so a call that finds no application is not retried.
        if (lifecycleBound || (adInfo != null && !adInfo.isVideoAd())) {
            return;
        }
        lifecycleBound = true;
        Application application = SdkContext.getApplication();
        if (application == null) {
            AppLog.error(XorCipher.decrypt(new byte[]{}, 91),
                    StringDecryptor.decrypt(new byte[]{}, 86));
            return;
        }
        // Needs a non-null activity, which bindAd sets before calling here. The callbacks hear
        // every activity in the app, so they compare canonical class names; two open instances of
        // the same class both match.
        final String className = activity.getClass().getCanonicalName();
        // An existing callbacks object is reused rather than rebuilt.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (TextUtils.equals(className, activity.getClass().getCanonicalName())) {
                        release();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // This check reads adInfo, so it assumes the ad data is still set when the
                    // host pauses.
                    if (videoView == null || !adInfo.isVideoAd()) {
                        return;
                    }
                    if (TextUtils.equals(className, activity.getClass().getCanonicalName())) {
                        videoView.i();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (videoView == null || !adInfo.isVideoAd()) {
                        return;
                    }
                    if (TextUtils.equals(className, activity.getClass().getCanonicalName())) {
                        videoView.l();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }
            };
        }
        // Registered on the Application, so it stays active until unregisterLifecycle removes it.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 释放资源，反注册，如果还没有被释放的启动任务，移除执行任务
     */
    public void release() {
        if (clickHandler != null) {
            clickHandler.unregisterReceivers();
        }

        if (exposureChecker != null) {
            // Removing the pending checker keeps it from reporting a show after release.
            handler.removeCallbacks(exposureChecker);
        }

        unregisterLifecycle();

        // Dropping the activity reference ends this object's hold on the host.
        activity = null;
    }

    /**
     * 渲染失败
     */
    public final void notifyRenderFail() {
        AppLog.error(StringDecryptor.decrypt(new byte[]{}, 138),
                XorCipher.decrypt(new byte[]{}, 237));
        if (interactionListener != null) {
            // The listener always receives error 3001's code and message, whatever the cause.
            interactionListener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    /**
     * 广告绑定到容器，并注册生命周期监听
     *
     * @param activity         启动activity
     * @param container        广告容器
     * @param adInfo           广告数据
     * @param interactionAdape 广告交互接口
     */
    public void bindAd(Activity activity, final ViewGroup container,
                       BaseAdInfo adInfo, FeedAd.FeedInteractionListener interactionAdape) {
        // Logs the ad's up id, or an empty string when the ad data is null.
        AppLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 246),
                XorCipher.decrypt(new byte[]{}, 243), adInfo == null ? "" : adInfo.getUpId());

        this.adInfo = adInfo;
        this.activity = activity;
        this.container = container;
        this.interactionListener = interactionAdape;

        // Runs after the activity is stored, because registration reads its class name.
        registerLifecycleCallbacks();

        // Each bind builds a new checker. When it detects the ad as shown, it calls reportShow.
        exposureChecker = new ExposureChecker(handler, container, new ExposureChecker.OnAdShowListener() {
            @Override
            public void onAdShow() {
                reportShow();
            }
        });
        handler.removeCallbacks(exposureChecker);
        // The check starts on the main thread; release removes it through the same reference.
        handler.post(exposureChecker);
    }

    /**
     * 创建广告view，并上报view事件
     *
     * @param adInfo 请求回的广告数据
     * @return View
     */
    public View createView(BaseAdInfo adInfo) {
        // With no ad data, nothing is inflated: render failure is reported and null is returned.
        if (adInfo == null) {
            AppLog.error(StringDecryptor.decrypt(new byte[]{}, 61),
                    StringDecryptor.decrypt(new byte[]{}, 110));
            notifyRenderFail();
            return null;
        }

        try {
            this.adInfo = adInfo;
            // Stores the activity current at creation time as the ad's launch activity.
            this.adInfo.setLaunchActivity(CurrentActivityHolder.getInstance().getCurrent());

            initViews();

            recordEvent(AdEvent.VIEW);
        } catch (Exception ex) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 42),
                    XorCipher.decrypt(new byte[]{}, 203), ex);
            // After any exception the method still returns adView, which is null if inflation
            // failed, or a partly wired view if a later step failed.
            notifyRenderFail();
        }

        return adView;
    }

    /**
     * 记录广告事件
     *
     * @param event 需要记录的事件类型
     */
    public final void recordEvent(AdEvent event) {
        AppLog.debugJoined(XorCipher.decrypt(new byte[]{}, 43), new Object[]{});
        // Only clicks attach the event layout's recorded view info; view and close events use the
        // plain report.
        if (event == AdEvent.CLICK) {
            monitorTracker.reportEvent(event, adInfo, eventLayout.getViewEventInfo());
        } else {
            monitorTracker.report(event, adInfo);
        }
    }

    /**
     * 上报展示
     */
    public final void reportShow() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 158),
                XorCipher.decrypt(new byte[]{}, 120));
        if (interactionListener != null) {
            // The listener is told first, then the analytics event is tracked with the current
            // time. adInfo must be non-null here.
            interactionListener.onAdShow();
        }
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo,
                StringDecryptor.decrypt(new byte[]{}, 65),
                StringDecryptor.decrypt(new byte[]{}, 147), System.currentTimeMillis(), "");
    }

    public void unregisterLifecycle() {
        Application application = SdkContext.getApplication();
        if (application == null) {
            AppLog.error(StringDecryptor.decrypt(new byte[]{}, 141),
                    StringDecryptor.decrypt(new byte[]{}, 238));
            return;
        }
        // Clearing the reference means a later registration builds a fresh callbacks object.
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public final void close() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 210),
                XorCipher.decrypt(new byte[]{}, 89));
        if (interactionListener != null) {
            // Order matters: the listener is told first, then the ad is removed from its
            // container, the close event is recorded while the tracker still has adInfo, and
            // finally release unregisters everything.
            interactionListener.onAdClosed();
        }
        if (container != null) {
            container.removeAllViews();
        }
        recordEvent(AdEvent.CLOSE);
        release();
    }
}
