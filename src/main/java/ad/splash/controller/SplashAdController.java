/*
 * Renders a splash ad into a host container. showAd checks the ad info and container and records
 * the start time. On the main thread it then inflates a template, fills its image, text, button
 * and app-info views, wires click and skip handlers, starts a one-second countdown and fades the
 * container in. Fading in also posts an auto-close task, so the ad ends by a click on a tagged
 * area, the skip view or the timer, and each path goes through dismiss. The listener, ad info,
 * container and layout are shared fields that later callbacks read, so showAd must run first.
 */
package ad.splash.controller;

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

import app.analytics2.MonitorTracker;
import app.cache.AdInfoCache;
import app.cache.CurrentActivityHolder;
import app.cache.Scheduler;
import app.ad.click.AdClickHandler;
import app.animation.effects.Bounce;
import app.ad.util.ActivityUtils;
import app.ad.util.AdReporter;
import app.ad.util.AppLog;
import app.ad.util.ResourceIds;
import app.ad.util.SdkContext;
import app.ad.util.ThreadUtils;
import app.ad.util.TimeConstants;
import app.ad.util.ViewUtils;
import app.task.LoggingTask;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class SplashAdController {

    /**
     * Host view group; assigned only after showAd passes its null and image-path checks, so it
     * stays null if those checks fail.
     */
    public ViewGroup container;
    /**
     * Set together with container; notifyLoadFailed guards against it being null because early
     * failures return before this assignment.
     */
    public BaseAdInfo adInfo;
    public SplashAd.SplashAdListener listener;
    /**
     * Inflated template root; trackEvent reads its recorded view event info for CLICK events, so
     * clicks are only reported after inflation.
     */
    public EventRecordRelativeLayout layout;
    public SplashAdTemplateType templateType;

    public AdClickHandler<BaseAdInfo> clickHandler;
    /**
     * Shared with clickHandler, which is built on top of this same reporter in the constructor.
     */
    public MonitorTracker<BaseAdInfo> eventReporter;
    /**
     * Created lazily on the first button animation and reused afterwards.
     */
    public Bounce pulseAnimator;
    /**
     * Wall-clock milliseconds taken in showAd and passed to analytics for the show and failure
     * events.
     */
    public long startTime;
    /**
     * Seconds shown on the skip view; the ticker decrements it once per second and clamps it at
     * zero before display.
     */
    public int countDown = 5;
    /**
     * Drives the one-second countdown ticks; cancelled when the fade-out animation ends.
     */
    public Scheduler skipTimer = new Scheduler();
    public static final int SHOW_DURATION = 5 * TimeConstants.SECOND_MS; // 广告展示后自动关闭的延时
    /**
     * Kept as one instance so cancelAutoClose can remove exactly the callback that
     * scheduleAutoClose posted.
     */
    public Runnable autoCloseTask = new LoggingTask(XorCipher.xorDecode(new byte[]{}, 181),XorCipher.xorDecode(new byte[]{}, 91)) {
        @Override
        public void execute() throws Exception {
            dismiss();
        }
    };

    /**
     * Builds the event reporter from the SDK context; the click handler reports through that same
     * reporter.
     */
    public SplashAdController() {
        Context context = SdkContext.getContext();
        eventReporter = new MonitorTracker<BaseAdInfo>(context, XorCipher.xorDecode(new byte[]{}, 204));
        clickHandler = new AdClickHandler<BaseAdInfo>(context, eventReporter);
    }


    /**
     * Runs after a click is accepted and handled, so the listener sees onAdClick before
     * onAdDismissed.
     */
    public final void handleAdClick() {
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 72), StringDecryptor.decrypt2(new byte[]{}, 130));
        if (listener != null) {
            listener.onAdClick();
        }
        dismiss();
    }

    /**
     * Logs the error code and message, adds an analytics event when ad info exists, then forwards
     * the code and message unchanged to the listener.
     */
    public final void notifyLoadFailed(MimoAdError mimoAdError) {
        String errMsg = StringDecryptor.decrypt2(new byte[]{}, 169) + mimoAdError.ERROR_CODE + StringDecryptor.decrypt2(new byte[]{}, 208) + mimoAdError.ERROR_MSG;
        AppLog.error(XorCipher.xorDecode(new byte[]{}, 230), errMsg);
        // 广告信息可能尚未设置（参数为空或图片路径为空时）
        if (adInfo != null) {
            AdReporter.AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, XorCipher.xorDecode(new byte[]{}, 206), StringDecryptor.decrypt2(new byte[]{}, 20), startTime, XorCipher.xorDecode(new byte[]{}, 115));
        }
        if (listener != null) {
            listener.onAdLoadFailed(mimoAdError.ERROR_CODE, mimoAdError.ERROR_MSG);
        }
    }

    /**
     * CLICK events carry the layout's view event info; every other event reports only the ad info.
     */
    public final void trackEvent(AdEvent adEvent) {
        AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 131));
        if (adEvent == AdEvent.CLICK) {
            eventReporter.reportEvent(adEvent, adInfo, layout.getViewEventInfo());
        } else {
            eventReporter.report(adEvent, adInfo);
        }
    }

    /**
     * Sends the show analytics event with startTime and an empty extra value, then notifies the
     * listener; adInfo must already be set.
     */
    public final void notifyAdShown() {
        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 142), XorCipher.xorDecode(new byte[]{}, 70));
        AdReporter.AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, XorCipher.xorDecode(new byte[]{}, 168), XorCipher.xorDecode(new byte[]{}, 35), startTime, "");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * The fade-out only starts here, so onAdDismissed reaches the listener before the views are
     * removed, which happens a quarter second later.
     */
    public final void dismiss() {
        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 251), XorCipher.xorDecode(new byte[]{}, 62));
        hideAd();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public final void scheduleAutoClose() {
        // Posted on the main handler; fadeIn calls this, so the delay counts from the fade-in, not
        // from showAd.
        SdkContext.getMainHandler().postDelayed(autoCloseTask, SHOW_DURATION);
    }

    public final void cancelAutoClose() {
        SdkContext.getMainHandler().removeCallbacks(autoCloseTask);
    }

    /**
     * Receives the string from an app-info item and returns silently on an empty value, a missing
     * container, or an activity that is absent or dead.
     */
    public final void openWebPage(String deeplink) {
        try {
            if(TextUtils.isEmpty(deeplink))return;
            if(container == null) return;
            Activity activity = ActivityUtils.findActivity(container);
            if (activity == null || ActivityUtils.isActivityDead(activity)) {
                return;
            }

            // Stores the ad info in the cache under its id, the same id that is put into the
            // intent below.
            AdInfoCache.put(adInfo.getId(), adInfo);

            Intent intent = new Intent(activity, WebViewActivity.class);
            // NEW_TASK is set on the intent before the activity starts it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 128), adInfo.getId());
            intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 17), deeplink);
            intent.putExtra(XorCipher.xorDecode(new byte[]{}, 93), XorCipher.xorDecode(new byte[]{}, 234));

            activity.startActivity(intent);
            AppLog.info(StringDecryptor.decrypt2(new byte[]{}, 0), StringDecryptor.decrypt2(new byte[]{}, 12));
        } catch (Exception e) {
            // Any exception while opening is logged and not rethrown, so the splash keeps running.
            AppLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 210), StringDecryptor.decrypt2(new byte[]{}, 244), e);
        }
    }

    /**
     * Cancels the pending auto-close first, so a click or skip cannot be followed by a second
     * dismiss from the timer.
     */
    public final void hideAd() {
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 86), StringDecryptor.decrypt2(new byte[]{}, 186));
        cancelAutoClose();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(FADE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing and hiding wait for the animation's end so the fade stays visible; the
                // countdown stops at the same moment.
                container.removeAllViews();
                container.setVisibility(View.GONE);
                skipTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(alphaAnimation);
    }

    /**
     * Does nothing for a null view. A running pulse is cancelled before the one shared animator is
     * retargeted to the new view.
     */
    public final void startButtonAnimation(View view) {
        if (view != null) {
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            if (pulseAnimator == null) {
                pulseAnimator = new Bounce(false);
            }

            pulseAnimator.animate(view);
            pulseAnimator.start();
        }
    }

    /**
     * Null-safe because a template layout may lack any of the optional views.
     */
    public final void setClickListener(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Entry point; every other member depends on the fields set here.
     */
    public void showAd(BaseAdInfo baseAdInfo, ViewGroup adContainer, SplashAd.SplashAdListener adListener) {
        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 48), StringDecryptor.decrypt2(new byte[]{}, 54));
        // The listener is stored before validation so that failures reported below still reach the
        // caller.
        this.listener = adListener;

        // A null ad or container fails with ERROR_3001 and an empty local image path fails with
        // ERROR_3000. Both return before any state is set.
        if (baseAdInfo == null || adContainer == null) {
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 219),
                    new StringBuilder().append(XorCipher.xorDecode(new byte[]{}, 64)).append(baseAdInfo == null).append(StringDecryptor.decrypt2(new byte[]{}, 113)).append(adContainer == null).toString());
            notifyLoadFailed(MimoAdError.ERROR_3001);
            return;
        }

        final String imgPath = baseAdInfo.getImgLocalPath();

        if (TextUtils.isEmpty(imgPath)) {
            notifyLoadFailed(MimoAdError.ERROR_3000);
            return;
        }

        this.startTime = System.currentTimeMillis();
        // The template type is chosen from the activity that hosts the container and later
        // supplies the layout id.
        this.templateType = SplashAdTemplateType.typeOf(ActivityUtils.findActivity(adContainer));
        this.container = adContainer;
        this.adInfo = baseAdInfo;
        // Records the activity that is current at show time as the ad's launch activity.
        this.adInfo.setLaunchActivity(CurrentActivityHolder.getInstance().getCurrent());

        // All view work runs on the main thread. Any exception while rendering reports ERROR_3001
        // and then onAdRenderFailed.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    layout = (EventRecordRelativeLayout) ViewUtils.inflateView(container.getContext(), templateType.getLayoutId());
                    container.addView(layout);

                    // Each clickable view is looked up by id and tagged with its click area type,
                    // which createClickListener reads back. The app-info view below is found
                    // without a tag.
                    ImageView imageView = (ImageView) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{-47, -72, -43, -70, -27, -106, -26, -118, -21, -104, -16, -81, -51, -84, -49, -92, -61, -79, -34, -85, -59, -95}, 188)),
                            ClickAreaType.TYPE_PICTURE);
                    TextView admarkView = (TextView) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 160)),
                            ClickAreaType.TYPE_ADMARK);
                    TextView brandView = (TextView) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 66)),
                            ClickAreaType.TYPE_BRAND);
                    TextView summaryView = (TextView) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 131)),
                            ClickAreaType.TYPE_SUMMARY);
                    ViewGroup otherView = (ViewGroup) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{}, 174)),
                            ClickAreaType.TYPE_OTHER);
                    TextView buttonView = (TextView) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 208)),
                            ClickAreaType.TYPE_BUTTON);
                    MimoTemplateFiveElementsView fiveElementsView = (MimoTemplateFiveElementsView) ViewUtils.findView(layout,
                            ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 193)));
                    final SplashSkipCountDownView countDownView = (SplashSkipCountDownView) ViewUtils.findViewAndTag(layout,
                            ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 214)),
                            ClickAreaType.TYPE_COUNTDOWN);

                    // Every template view is optional, so each one is filled only if the layout
                    // contains it.
                    if (imageView != null) {
                        // Glide loads the locally cached image path checked earlier.
                        Glide.with(container.getContext()).load(imgPath).into(imageView);
                    }

                    if (admarkView != null) {
                        admarkView.setText(adInfo.getAdMarkSpannable());
                    }

                    if (brandView != null) {
                        brandView.setText(adInfo.getTemplateAppName());
                    }

                    if (summaryView != null) {
                        summaryView.setText(adInfo.getSummary());
                    }

                    if (buttonView != null) {
                        buttonView.setText(adInfo.getButtonName());
                        // 开启按钮动画
                        startButtonAnimation(buttonView);
                    }

                    if (countDownView != null) {
                        countDownView.setCountDown(String.valueOf(countDown));
                    }

                    // The app-info view is filled from the ad's developer, version, privacy and
                    // permission data, and shown only when the ad asks for app elements.
                    if (fiveElementsView != null) {
                        fiveElementsView.setTextColor(Color.parseColor(XorCipher.xorDecode(new byte[]{}, 197)));
                        fiveElementsView.a(null, adInfo.getAppDeveloper(), adInfo.getAppVersion(), adInfo.getAppPrivacy(), adInfo.getAppPermission(), true, true);
                        fiveElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                        // Both item callbacks send the item's string to openWebPage.
                        fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                            @Override
                            public void a(View view, String title) {
                                openWebPage(title);
                            }
                            @Override
                            public void b(View view, String privacy) {
                                openWebPage(privacy);
                            }
                        });
                    }

                    // Each area gets its own listener from the same factory, and the click handler
                    // decides per area whether a click counts.
                    setClickListener(imageView, createClickListener());
                    setClickListener(admarkView, createClickListener());
                    setClickListener(brandView, createClickListener());
                    setClickListener(summaryView, createClickListener());
                    setClickListener(otherView, createClickListener());
                    // 设置按钮点击事件。
                    setClickListener(buttonView, createClickListener());

                    // The skip view bypasses the click handler: it reports CLOSE and dismisses at
                    // once.
                    setClickListener(countDownView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackEvent(AdEvent.CLOSE);
                            dismiss();
                        }
                    });

                    // 设置广告倒计时
                    skipTimer.schedule(1000, 1000, new Runnable() {
                        @Override
                        public void run() {
                            // Trace from 5: the ticks show 5, 4, 3, 2, 1, 0 while the value falls
                            // to -1. Later ticks reset it to 0, show 0 and decrement again, so the
                            // display stays at 0.
                            if (countDown <= 0) countDown = 0;
                            if (countDownView != null) {
                                countDownView.setCountDown(String.valueOf(countDown));
                            }
                            countDown--;
                        }
                    });

                    // The show is announced only after everything is wired: fade-in, which also
                    // arms auto-close, then the VIEW event, then the listener.
                    fadeIn(container);
                    trackEvent(AdEvent.VIEW);
                    notifyAdShown();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 204), XorCipher.xorDecode(new byte[]{}, 3), e);
                    // A render failure fires both the load-failed and render-failed callbacks.
                    notifyLoadFailed(MimoAdError.ERROR_3001);
                    if (listener != null) {
                        listener.onAdRenderFailed();
                    }
                }
            }
        });
    }

    /**
     * Fades the given view in over FADE_DURATION after making the container visible, and starts
     * the auto-close delay.
     */
    public final void fadeIn(View v) {
        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 200), StringDecryptor.decrypt2(new byte[]{}, 189));
        scheduleAutoClose();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(FADE_DURATION);
        v.startAnimation(alphaAnimation);
    }

    /**
     * A listener first asks the click handler whether the tapped area may click. If it may not,
     * nothing is tracked and the ad stays. Otherwise CLICK is tracked, the handler acts and the ad
     * is dismissed.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(view);
                if (!clickHandler.checkClickable(adInfo, clickAreaType)) {
                    return;
                }
                AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 233), XorCipher.xorDecode(new byte[]{}, 249));
                trackEvent(AdEvent.CLICK);
                clickHandler.onClick(adInfo, clickAreaType);
                handleAdClick();
            }
        };
    }

    /**
     * Tears down without animation and without calling the listener. The container check lets this
     * run on a controller that never showed.
     */
    public void release() {

        if (clickHandler != null) {
            clickHandler.unregisterReceivers();
        }

        if (container != null) {
            container.removeAllViews();
        }

        cancelAutoClose();
    }

    /**
     * A quarter second, shared by the fade-in and the fade-out.
     */
    public static final int FADE_DURATION = TimeConstants.SECOND_MS / 4;
}
