/*
 * Renders a splash ad into a caller-supplied container and turns the user's taps, a skip countdown
 * and a fixed timeout into the listener's lifecycle callbacks and tracking reports. showAd checks
 * its input, stores the ad, listener and container in fields, then inflates and binds the template
 * on the main thread. It wires click listeners, starts the countdown and fades the ad in, which
 * also arms the timeout. Every exit (ad click, skip tap or timeout) ends in dismiss, which fades
 * the container out and clears it. The fields hold state shared by these steps, so showAd must run
 * before the click, report and web view methods.
 */
package ad.splash.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.sdk.core.base.internal.common.CountDownHelper;
import ad.sdk.core.base.internal.common.ActivityTracker;
import ad.sdk.core.base.internal.common.AdCache;
import adsdk.core.internal.impl.common.click.AdDataCache;
import app.analytics.AdMonitorReporter;
import app.analytics2.AnalyticsTracker;
import app.animation.BounceAnimator;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ThreadUtils;
import app.util.ActivityUtils;
import app.util.ViewHelper;
import app.util.ResourceIds;
import app.util.TimeUtils;
import ads.core.task.SafeRunnable;
import text.codec.core.shared.impl.PrimaryStringDecoder;
import text.codec.core.shared.impl.SecondaryStringDecoder;

/**
 * Handles all UI rendering and user interaction for splash ads.
 */
public class SplashAdRenderer {

    /**
     * Fade length used for both the fade-in and the fade-out, a quarter of
     * TimeUtils.SECOND_MILLIS.
     */
    public static final int FADE_DURATION = TimeUtils.SECOND_MILLIS / 4;
    /**
     * How long after showWithFade the ad dismisses itself if nothing else closes it first.
     */
    public static final int TIMEOUT_DELAY = 5 * TimeUtils.SECOND_MILLIS;
    /**
     * Set at the start of showAd, before validation, so even input errors reach the caller's
     * listener.
     */
    public SplashAd.SplashAdListener adListener;
    public ViewGroup container;
    public SplashAdTemplateType templateType;
    /**
     * Root view of the inflated template; reportAdEvent reads its view event info for click
     * reports, so clicks can only be reported after inflation.
     */
    public EventRecordRelativeLayout eventLayout;
    /**
     * Gates and records clicks; built in the constructor on top of eventReporter.
     */
    public AdDataCache<BaseAdInfo> clickHandler;
    /**
     * Sends CLICK, CLOSE and VIEW events for the current adInfo.
     */
    public AdMonitorReporter<BaseAdInfo> eventReporter;
    /**
     * Created lazily by trackExposure and reused for later calls.
     */
    public BounceAnimator exposureTracker;

    /**
     * Assigned only after showAd's checks pass; reportShown and reportAdEvent use it without a
     * null check.
     */
    public BaseAdInfo adInfo;

    /**
     * Wall-clock time when showAd accepted the ad, passed with each analytics event.
     */
    public long loadTime;
    /**
     * Seconds shown on the skip view; the countdown ticker decrements it and clamps it so the
     * displayed value never goes below zero.
     */
    public int countdown = 5;
    /**
     * Drives the per-second countdown ticks; stopped only when the fade-out animation ends.
     */
    public CountDownHelper countDownHelper = new CountDownHelper();

    /**
     * Posted to the main handler with TIMEOUT_DELAY; running it dismisses the ad exactly as a skip
     * would, minus the CLOSE report.
     */
    public Runnable timeoutTask = new SafeRunnable(PrimaryStringDecoder.decode(new byte[]{}, 74),
            PrimaryStringDecoder.decode(new byte[]{}, 189)) {
        @Override
        public void execute() throws Exception {
            dismiss();
        }
    };

    /**
     * The reporter is created first because the click cache is constructed with it.
     */
    public SplashAdRenderer() {
        Context context = AppContext.getContext();
        this.eventReporter = new AdMonitorReporter<>(context, SecondaryStringDecoder.decode(new byte[]{}, 191));
        this.clickHandler = new AdDataCache<>(context, eventReporter);
    }

    /**
     * Logs the error code and message, tracks a failure event only when an ad was already
     * accepted, then reports onAdLoadFailed. Input rejected by showAd leaves adInfo unset on a
     * first call, so only the listener is notified.
     */
    public final void handleError(MimoAdError error) {
        AppLog.errorChunked(PrimaryStringDecoder.decode(new byte[]{}, 224),
                PrimaryStringDecoder.decode(new byte[]{}, 32) + error.ERROR_CODE
                        + SecondaryStringDecoder.decode(new byte[]{}, 220) + error.ERROR_MSG);
        if (adInfo != null) {
            AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo,
                    PrimaryStringDecoder.decode(new byte[]{}, 62),
                    PrimaryStringDecoder.decode(new byte[]{}, 63), loadTime,
                    PrimaryStringDecoder.decode(new byte[]{}, 197));
        }
        if (adListener != null) {
            adListener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * Arms the timeout before the container becomes visible, so the TIMEOUT_DELAY countdown starts
     * with the fade-in.
     */
    public final void showWithFade(View content) {
        AppLog.debugChunked(PrimaryStringDecoder.decode(new byte[]{}, 175),
                SecondaryStringDecoder.decode(new byte[]{}, 27));
        scheduleTimeout();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        content.startAnimation(alphaAnimation);
    }

    /**
     * Removing a callback that is not pending has no effect, so this is harmless after the timeout
     * has already fired.
     */
    public final void cancelTimeout() {
        AppContext.getMainHandler().removeCallbacks(timeoutTask);
    }

    /**
     * The listener hears onAdDismissed right away, while the fade-out is still running; the views
     * are only removed when the animation ends.
     */
    public final void dismiss() {
        AppLog.debugChunked(PrimaryStringDecoder.decode(new byte[]{}, 184),
                PrimaryStringDecoder.decode(new byte[]{}, 183));
        fadeOutAndRemove();
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    /**
     * Each call returns a new listener; all of them share the same path of gate, CLICK report,
     * click record, then handleClick.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAreaType clickAreaType = ViewHelper.getClickAreaType(view);
                // Ignored clicks return before any logging, reporting or dismissal.
                if (!clickHandler.shouldHandleClick(adInfo, clickAreaType)) {
                    return;
                }
                AppLog.debugChunked(PrimaryStringDecoder.decode(new byte[]{}, 81),
                        PrimaryStringDecoder.decode(new byte[]{}, 46));
                reportAdEvent(AdEvent.CLICK);
                clickHandler.recordClick(adInfo, clickAreaType);
                handleClick();
            }
        };
    }

    /**
     * Must be balanced by cancelTimeout; fadeOutAndRemove and destroy both call it so a pending
     * timeout cannot dismiss a second time.
     */
    public final void scheduleTimeout() {
        AppContext.getMainHandler().postDelayed(timeoutTask, TIMEOUT_DELAY);
    }

    /**
     * Null-safe, so template layouts that lack some element can still be wired without checks at
     * each call site.
     */
    public final void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Rejects a null ad or container (error 3001) and an ad without a local image path (error
     * 3000) before any state is stored. All view work then runs on the main thread, and any
     * exception there is reported as 3001 plus onAdRenderFailed.
     */
    public void showAd(BaseAdInfo baseAdInfo, ViewGroup viewContainer, SplashAd.SplashAdListener listener) {
        AppLog.debugChunked(PrimaryStringDecoder.decode(new byte[]{}, 78),
                PrimaryStringDecoder.decode(new byte[]{}, 137));
        adListener = listener;

        if (baseAdInfo == null || viewContainer == null) {
            AppLog.errorChunked(SecondaryStringDecoder.decode(new byte[]{}, 240),
                    PrimaryStringDecoder.decode(new byte[]{}, 13) + (baseAdInfo == null)
                            + SecondaryStringDecoder.decode(new byte[]{}, 217) + (viewContainer == null));
            handleError(MimoAdError.ERROR_3001);
            return;
        }

        // Captured as final for the main-thread runnable, which loads the picture from this path
        // with Glide.
        final String imagePath = baseAdInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imagePath)) {
            handleError(MimoAdError.ERROR_3000);
            return;
        }

        loadTime = System.currentTimeMillis();
        // The template type depends on the activity hosting the container and supplies the layout
        // id inflated below.
        templateType = SplashAdTemplateType.typeOf(ActivityUtils.getActivity(viewContainer));
        container = viewContainer;
        adInfo = baseAdInfo;
        // Records the currently tracked activity on the ad before it is rendered.
        baseAdInfo.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast assumes the template's root is an EventRecordRelativeLayout; a
                    // mismatch throws and is handled by the catch below as a render failure.
                    eventLayout = (EventRecordRelativeLayout) ViewHelper.inflateView(container.getContext(), templateType.getLayoutId());
                    container.addView(eventLayout);

                    // Find core elements
                    byte[] encodedPictureId = {101, 120, 74, 47, 69, 69, 56, 56, 84, 67, 66, 66, 77, 108, 111, 70, 90,
                            119, 90, 108, 68, 109, 107, 98, 100, 65, 70, 118, 67, 119, 61, 61, 10};
                    // Each lookup pairs a view with a ClickAreaType; when tapped, the click
                    // listener gets an area type for the view through ViewHelper.getClickAreaType
                    // and passes it to the click gate. Any lookup may return null, and each use
                    // below is guarded.
                    ImageView picView = (ImageView) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(PrimaryStringDecoder.decode(encodedPictureId, 22)), ClickAreaType.TYPE_PICTURE);
                    TextView adMark = (TextView) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(SecondaryStringDecoder.decode(new byte[]{}, 21)), ClickAreaType.TYPE_ADMARK);
                    TextView brandName = (TextView) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(PrimaryStringDecoder.decode(new byte[]{}, 53)), ClickAreaType.TYPE_BRAND);
                    TextView summary = (TextView) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(PrimaryStringDecoder.decode(new byte[]{}, 23)), ClickAreaType.TYPE_SUMMARY);
                    ViewGroup closeAd = (ViewGroup) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(SecondaryStringDecoder.decode(new byte[]{}, 9)), ClickAreaType.TYPE_OTHER);
                    TextView buttonText = (TextView) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(SecondaryStringDecoder.decode(new byte[]{}, 149)), ClickAreaType.TYPE_BUTTON);
                    MimoTemplateFiveElementsView fiveElementsView = (MimoTemplateFiveElementsView) ViewHelper.findView(eventLayout,
                            ResourceIds.getStyleId(SecondaryStringDecoder.decode(new byte[]{}, 28)));
                    SplashSkipCountDownView countdownView = (SplashSkipCountDownView) ViewHelper.findClickableView(eventLayout,
                            ResourceIds.getStyleId(PrimaryStringDecoder.decode(new byte[]{}, 237)), ClickAreaType.TYPE_COUNTDOWN);

                    // Bind content
                    if (picView != null) {
                        Glide.with(container.getContext()).load(imagePath).into(picView);
                    }
                    if (adMark != null) {
                        adMark.setText(adInfo.getAdMarkSpannable());
                    }
                    if (brandName != null) {
                        brandName.setText(adInfo.getTemplateAppName());
                    }
                    if (summary != null) {
                        summary.setText(adInfo.getSummary());
                    }
                    if (buttonText != null) {
                        buttonText.setText(adInfo.getButtonName());
                        // Only the call-to-action button gets the bounce animation.
                        trackExposure(buttonText);
                    }
                    if (countdownView != null) {
                        // Shows the starting value immediately, before the first tick a second
                        // later.
                        countdownView.setCountDown(String.valueOf(countdown));
                    }
                    if (fiveElementsView != null) {
                        fiveElementsView.setTextColor(Color.parseColor(PrimaryStringDecoder.decode(new byte[]{}, 233)));
                        fiveElementsView.a(null, adInfo.getAppDeveloper(), adInfo.getAppVersion(), adInfo.getAppPrivacy(), adInfo.getAppPermission(), true, true);
                        // The element row is bound in any case but only shown when the ad asks for
                        // app elements.
                        fiveElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                        // Both item callbacks route their string to openWebView, which ignores
                        // empty values.
                        fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                            @Override
                            public void a(View view, String str) {
                                openWebView(str);
                            }

                            @Override
                            public void b(View view, String str) {
                                openWebView(str);
                            }
                        });
                    }

                    // Setup listeners
                    setClickListener(picView, createClickListener());
                    // The close area uses the same click listener as the content views, so tapping
                    // it counts as an ad click when the gate allows it.
                    setClickListener(adMark, createClickListener());
                    setClickListener(brandName, createClickListener());
                    setClickListener(summary, createClickListener());
                    setClickListener(closeAd, createClickListener());
                    setClickListener(buttonText, createClickListener());
                    // Tapping the countdown reports CLOSE instead of CLICK and dismisses without
                    // onAdClick.
                    setClickListener(countdownView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportAdEvent(AdEvent.CLOSE);
                            dismiss();
                        }
                    });

                    // Ticks start after one second and repeat every second. Trace: the view
                    // already shows 5; the first tick shows 5 again and leaves 4, so 0 appears on
                    // the sixth tick. After that the value goes to -1 and is reset to 0 on the
                    // next tick, so 0 stays on screen. The ticker never dismisses; the timeout
                    // does.
                    countDownHelper.startCountDown(1000, 1000, new Runnable() {
                        @Override
                        public void run() {
                            if (countdown <= 0) {
                                countdown = 0;
                            }
                            if (countdownView != null) {
                                countdownView.setCountDown(String.valueOf(countdown));
                            }
                            countdown--;
                        }
                    });

                    // Reached only when inflation and binding succeeded, so a failed render never
                    // arms the timeout.
                    showWithFade(container);

                    // VIEW goes to the reporter first, then reportShown tracks analytics and
                    // notifies onAdShow.
                    reportAdEvent(AdEvent.VIEW);
                    reportShown();

                } catch (Exception e) {
                    // The listener receives onAdLoadFailed via handleError and then
                    // onAdRenderFailed.
                    AppLog.error(PrimaryStringDecoder.decode(new byte[]{}, 3),
                            SecondaryStringDecoder.decode(new byte[]{}, 78), e);
                    handleError(MimoAdError.ERROR_3001);
                    if (adListener != null) {
                        adListener.onAdRenderFailed();
                    }
                }
            }
        });
    }

    /**
     * The listener hears onAdClick before dismiss sends onAdDismissed.
     */
    public final void handleClick() {
        AppLog.debugChunked(SecondaryStringDecoder.decode(new byte[]{}, 130),
                PrimaryStringDecoder.decode(new byte[]{}, 154));
        if (adListener != null) {
            adListener.onAdClick();
        }
        dismiss();
    }

    /**
     * Quietly returns on an empty url, a missing container or a finished activity; any other
     * failure is logged and swallowed.
     */
    public final void openWebView(String url) {
        try {
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }

            Activity activity = ActivityUtils.getActivity(container);
            if (activity == null || ActivityUtils.isActivityFinished(activity)) {
                return;
            }

            // The ad is cached under its id and only the id travels in the intent, so the opened
            // activity looks up the ad from AdCache.
            AdCache.put(adInfo.getId(), adInfo);

            Intent intent = new Intent(activity, WebViewActivity.class);
            // The new-task flag is set along with the activity context used to launch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PrimaryStringDecoder.decode(new byte[]{}, 255), adInfo.getId());
            intent.putExtra(SecondaryStringDecoder.decode(new byte[]{}, 91), url);
            intent.putExtra(PrimaryStringDecoder.decode(new byte[]{}, 192), SecondaryStringDecoder.decode(new byte[]{}, 6));
            activity.startActivity(intent);

            AppLog.infoChunked(SecondaryStringDecoder.decode(new byte[]{}, 148),
                    SecondaryStringDecoder.decode(new byte[]{}, 252));
        } catch (Exception e) {
            AppLog.error(SecondaryStringDecoder.decode(new byte[]{}, 141),
                    SecondaryStringDecoder.decode(new byte[]{}, 21), e);
        }
    }

    /**
     * Removes the views at once without a fade and without listener callbacks; safe to call before
     * showAd because each step checks for null or is a no-op.
     */
    public void destroy() {
        if (clickHandler != null) {
            clickHandler.release();
        }
        if (container != null) {
            container.removeAllViews();
        }
        cancelTimeout();
    }

    /**
     * A running bounce is cancelled before the shared animator is pointed at the new view and
     * restarted.
     */
    public final void trackExposure(View view) {
        if (view != null) {
            if (exposureTracker != null && exposureTracker.isRunning()) {
                exposureTracker.cancel();
            }

            if (exposureTracker == null) {
                exposureTracker = new BounceAnimator(false);
            }

            exposureTracker.playOn(view);
            exposureTracker.start();
        }
    }

    /**
     * Requires adInfo, so it must only follow a successful showAd.
     */
    public final void reportShown() {
        AppLog.debugChunked(PrimaryStringDecoder.decode(new byte[]{}, 227),
                SecondaryStringDecoder.decode(new byte[]{}, 56));
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, SecondaryStringDecoder.decode(new byte[]{}, 168),
                SecondaryStringDecoder.decode(new byte[]{}, 27), loadTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * Cancels the timeout first so it cannot fire during or after the fade-out.
     */
    public final void fadeOutAndRemove() {
        AppLog.debugChunked(SecondaryStringDecoder.decode(new byte[]{}, 19),
                PrimaryStringDecoder.decode(new byte[]{}, 199));
        cancelTimeout();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup waits for the animation end so the fade stays visible; the countdown
                // ticker keeps running until this point.
                container.removeAllViews();
                container.setVisibility(View.GONE);
                countDownHelper.stop();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The container itself is animated, matching showWithFade(container) in showAd.
        container.startAnimation(alphaAnimation);
    }

    public final void reportAdEvent(AdEvent event) {
        AppLog.debugValues(PrimaryStringDecoder.decode(new byte[]{}, 97), new Object[]{});

        // Clicks are sent asynchronously with the layout's recorded view event info; every other
        // event is sent directly with only the ad.
        if (event == AdEvent.CLICK) {
            eventReporter.reportAsync(event, adInfo, eventLayout.getViewEventInfo());
        } else {
            eventReporter.report(event, adInfo);
        }
    }
}
