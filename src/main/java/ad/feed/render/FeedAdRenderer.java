/*
 * Turns a BaseAdInfo into an inflated feed ad view and links its video view's events to click and
 * close reporting and to the caller's FeedInteractionListener. render stores the ad, binds the
 * views and reports a VIEW event. show stores the activity, container and listener, registers
 * activity lifecycle callbacks for video ads, and posts an ExposureChecker on a main-looper
 * handler whose callback runs reportShow. Closing, destroying the tracked activity, or calling
 * release clears the click cache, removes the posted checker, unregisters the callbacks and drops
 * the activity. All state lives in public mutable fields that these methods and callbacks share.
 */
package ad.feed.render;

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

import adsdk.core.internal.impl.common.click.AdDataCache;
import app.ad.overlay.ExposureChecker;
import app.activity.ActivityTracker;
import app.analytics.AdMonitorReporter;
import app.analytics2.AnalyticsTracker;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ResourceIds;
import app.util.ViewHelper;

public class FeedAdRenderer {

    /**
     * Set by show and cleared by release; registerLifecycle reads its class name, so show must set
     * it before registering.
     */
    public Activity mActivity;

    /**
     * Assigned by both render and show, and read by reporting, click handling and the lifecycle
     * callbacks.
     */
    public BaseAdInfo mMimoAd;

    public View mAdView;
    public EventRecordFrameLayout mEventRecordRelativeLayout;
    public FeedVideoView mFeedVideoView;

    /**
     * Decides per ad and click area whether a click is counted, and records counted clicks;
     * cleared in release.
     */
    public AdDataCache<BaseAdInfo> mClickMonitorHelper;
    public ViewGroup mAdContainer;
    /**
     * Set to true before the Application lookup and never cleared here, so registerLifecycle gets
     * past this check at most once per instance, even after release unregisters the callbacks.
     */
    public boolean lifecycleFlag = false;
    /**
     * Bound to the main looper, so the posted ExposureChecker runs on the UI thread.
     */
    public Handler mHandler;
    public ExposureChecker mExposureChecker;
    public AdMonitorReporter<BaseAdInfo> mClickTrackReporter;
    public FeedAd.FeedInteractionListener mInteractionListener;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Kept so that a mute setting made before bindViews is applied to the video view once it is
     * inflated; defaults to muted.
     */
    public boolean videoMute = true;

    /**
     * The click cache gets the same reporter instance that reportEvent uses.
     */
    public FeedAdRenderer() {
        Context context = AppContext.getContext();
        mClickTrackReporter = new AdMonitorReporter<>(context,
                StringDecoder2.decode(new byte[]{}, 0xa7));
        mClickMonitorHelper = new AdDataCache<>(context, mClickTrackReporter);

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each step is null-checked or repeatable, so release can run again after onClose or after the
     * tracked activity is destroyed.
     */
    public void release() {
        if (mClickMonitorHelper != null) {
            mClickMonitorHelper.clear();
        }
        if (mExposureChecker != null) {
            mHandler.removeCallbacks(mExposureChecker);
        }
        unregisterLifecycle();
        mActivity = null;
    }

    /**
     * Needs mMimoAd to be set first; a failed lookup or cast here throws into render's catch,
     * which reports a render failure.
     */
    public final void bindViews() {
        mAdView = ViewHelper.inflateView(AppContext.getContext(),
                ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 0xdb)));
        mEventRecordRelativeLayout = (EventRecordFrameLayout) ViewHelper.findView(mAdView,
                ResourceIds.getStyleId(StringDecoder2.decode(new byte[]{}, 0xc4)));

        mFeedVideoView = (FeedVideoView) ViewHelper.findView(mAdView,
                ResourceIds.getStyleId(StringDecoder2.decode(new byte[]{}, 0xcf)));
        // The stored mute flag is applied before the ad is handed to the video view.
        mFeedVideoView.setVideoMute(videoMute);
        mFeedVideoView.a(mMimoAd);
        mFeedVideoView.setInteractionListener(new FeedVideoView.f() {
            @Override
            public void a() {
                onClose();
            }

            @Override
            public void a(View view) {
                ClickAreaType clickAreaType = ViewHelper.getClickAreaType(view);
                // Clicks that the cache rejects for this ad and area are dropped, with no report
                // and no listener callback.
                if (!mClickMonitorHelper.canTrackClick(mMimoAd, clickAreaType)) {
                    return;
                }

                AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 0x30),
                        StringDecoder.decode(new byte[]{}, 0xb4));
                // The click is recorded in the cache before the CLICK report is sent.
                mClickMonitorHelper.recordClick(mMimoAd, clickAreaType);
                reportEvent(AdEvent.CLICK);

                // call back
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClick();
                }
            }

            @Override
            public void onVideoStart() {
                if (mInteractionListener != null) {
                    mInteractionListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (mInteractionListener != null) {
                    mInteractionListener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (mInteractionListener != null) {
                    mInteractionListener.onVideoResume();
                }
            }
        });
    }

    /**
     * Always reports ERROR_3001, whatever caused the failure.
     */
    public final void notifyRenderFail() {
        AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 0xdb),
                StringDecoder2.decode(new byte[]{}, 0x37));
        if (mInteractionListener != null) {
            mInteractionListener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE,
                    MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    public final void reportEvent(AdEvent adEvent) {
        Object[] logData = {};
        AppLog.debugValues(StringDecoder2.decode(new byte[]{}, 0x5c), logData);
        // CLICK is sent asynchronously with the event info collected by the frame layout; VIEW and
        // CLOSE go through the plain synchronous report.
        if (adEvent == AdEvent.CLICK) {
            mClickTrackReporter.reportAsync(adEvent, mMimoAd,
                    mEventRecordRelativeLayout.getViewEventInfo());
        } else {
            mClickTrackReporter.report(adEvent, mMimoAd);
        }
    }

    /**
     * Runs from the exposure checker's callback; the listener is told first, then the analytics
     * event is stamped with the current time. Requires mMimoAd to be non-null.
     */
    public final void reportShow() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 0x36),
                StringDecoder.decode(new byte[]{}, 0xf0));
        if (mInteractionListener != null) {
            mInteractionListener.onAdShow();
        }

        AnalyticsTracker.trackAdEvent(mMimoAd.getUpId(), mMimoAd,
                StringDecoder2.decode(new byte[]{}, 0x78),
                StringDecoder.decode(new byte[]{}, 0x4b), System.currentTimeMillis(), "");
    }

    /**
     * Order matters: the listener hears of the close, the container is emptied, CLOSE is reported,
     * and release comes last to drop the pending exposure check and the lifecycle callbacks.
     */
    public final void onClose() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 0x9a),
                StringDecoder2.decode(new byte[]{}, 0xff));
        if (mInteractionListener != null) {
            mInteractionListener.onAdClosed();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        reportEvent(AdEvent.CLOSE);
        release();
    }

    public final void registerLifecycle() {
        if (lifecycleFlag) {
            return;
        }

        // Non-video ads need no pause or resume handling, so they skip registration.
        if (mMimoAd != null && !mMimoAd.isVideoAd()) {
            return;
        }

        lifecycleFlag = true;
        Application application = AppContext.getApplication();
        if (application == null) {
            AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 0xd3),
                    StringDecoder.decode(new byte[]{}, 0xa9));
            return;
        }

        // Callbacks match activities by canonical class name, so any instance of the same activity
        // class triggers them, not only mActivity itself.
        final String activityName = mActivity.getClass().getCanonicalName();
        // An existing callbacks object is reused instead of being built again.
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
                    // Resume and pause reach the video view only for video ads shown in the
                    // tracked activity class.
                    if (mFeedVideoView != null && mMimoAd.isVideoAd()) {
                        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                            mFeedVideoView.l();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (mFeedVideoView != null && mMimoAd.isVideoAd()) {
                        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                            mFeedVideoView.i();
                        }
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
                    // Destroying the tracked activity class releases everything, whether or not
                    // the ad is a video.
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        release();
                    }
                }
            };
        }

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterLifecycle() {
        Application application = AppContext.getApplication();
        if (application == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 0xf2),
                    StringDecoder.decode(new byte[]{}, 0xb5));
            return;
        }

        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            // Clearing the field makes a repeated call do nothing.
            lifecycleCallbacks = null;
        }
    }

    public View render(BaseAdInfo mimoAd) {
        // A null ad fails at once and returns no view.
        if (mimoAd == null) {
            AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 0x10),
                    StringDecoder2.decode(new byte[]{}, 0xe0));
            notifyRenderFail();
            return null;
        }

        try {
            mMimoAd = mimoAd;
            // The ad records whichever activity the tracker reports as topmost at render time.
            mMimoAd.setLaunchActivity(ActivityTracker.getInstance().getTopActivity());
            bindViews();
            reportEvent(AdEvent.VIEW);
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 0x36),
                    StringDecoder2.decode(new byte[]{}, 0x8c), e);
            notifyRenderFail();
        }
        return mAdView;
    }

    public void show(Activity activity, ViewGroup container, BaseAdInfo mimoAd,
            FeedAd.FeedInteractionListener interactionListener) {
        // A null ad is allowed here; the log then shows an empty up id.
        AppLog.debugValues(StringDecoder2.decode(new byte[]{}, 0x13),
                StringDecoder.decode(new byte[]{}, 0xb9), mimoAd == null ? "" : mimoAd.getUpId());
        this.mMimoAd = mimoAd;
        mActivity = activity;
        mAdContainer = container;
        mInteractionListener = interactionListener;
        // Registration comes after the fields are set, because it reads mActivity and mMimoAd.
        registerLifecycle();

        mExposureChecker = new ExposureChecker(mHandler, container,
                new ExposureChecker.OnAdShowListener() {
                    @Override
                    public void onAdShow() {
                        reportShow();
                    }
                });
        mHandler.removeCallbacks(mExposureChecker);
        // The checker is started by posting it to the main-thread handler rather than running it
        // inline.
        mHandler.post(mExposureChecker);
    }

    /**
     * Applies at once when the video view exists; the stored flag also covers views that bindViews
     * inflates later.
     */
    public void setVideoMute2(boolean mute) {
        if (mFeedVideoView != null) {
            mFeedVideoView.setVideoMute(mute);
        }
        videoMute = mute;
    }
}
