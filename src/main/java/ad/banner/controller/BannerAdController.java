package ad.banner.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.banner.BannerAdView;
import ads.sdk.base.view.impl.tracking.ShowTrackingView;

import app.ad.click.AdClickHandler;
import app.ad.util.AdReporter;
import app.ad.util.AppLog;
import app.ad.util.DeviceInfoProvider;
import app.ad.util.ViewUtils;
import app.analytics2.MacroParams;
import app.analytics2.MonitorTracker;
import ad.overlay.ExposureChecker;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import crypto.strings.text.decode.impl.StringCodec;
import crypto.strings.text.decode.impl.StringDecoder;

import java.math.BigDecimal;

/**
 * Handles loading, displaying, and tracking interactions for banner advertisements.
 * Implements {@link BannerAdView.AdViewListener} to respond to ad view success/failure/close.
 * Also handles exposure tracking and click delegation via {@link ShowTrackingView.OnAdClickListener}.
 */
public class BannerAdController implements BannerAdView.AdViewListener,
                                                                    ShowTrackingView.OnAdClickListener {
    public BaseAdInfo adInfo;                              // Ad metadata
    public MonitorTracker<BaseAdInfo> eventReporter;       // Analytics event reporter
    public BannerAd.BannerInteractionListener adListener;  // Callback for ad lifecycle events
    public ExposureChecker exposureTracker;                // Handles ad visibility tracking
    public ShowTrackingView bannerView;                    // Wrapper view for tracking
    public Handler mainHandler;                            // For UI thread operations
    public ViewGroup container;                            // Container for ad view
    public BannerAdView bannerContent;                   // The inner banner ad view
    public Context context;                                // Application context
    public long loadStartTime = 0L;                         // Timestamp when ad load started
    public float scale;                                    // Scale factor for ad view
    public boolean slideIn;                                // Whether to animate ad in with slide
    public AdClickHandler<BaseAdInfo> clickTracker;

    /**
     * Constructor. Initializes core components and tracking reporters.
     *
     * @param context  Context of the app.
     * @param reporter Analytics reporter for tracking ad events.
     */
    public BannerAdController(Context context, MonitorTracker<BaseAdInfo> reporter) {
        this.context = context.getApplicationContext();
        this.eventReporter = reporter;
        mainHandler = new Handler(Looper.getMainLooper());
        clickTracker=new AdClickHandler<>(this.context, reporter);
    }

    // ===============================
    // Ad View Listener Implementations
    // ===============================

    /**
     * Called when the ad view loads successfully.
     * Removes existing banner views, adds new one, and starts exposure tracking.
     *
     * @param bannerContent The ad view content loaded.
     */
    @Override
    public void onAdViewLoaded(BannerAdView bannerContent) {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 72));
        AdReporter.AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, StringCodec.decode(new byte[]{}, 146),
            StringDecoder.decode(new byte[]{}, 181), loadStartTime, "");

        if (container != null) {
            addBannerView(bannerContent); // Add the ad content view
            this.bannerView = findBannerView(container); // Find the internal banner wrapper
            if (bannerView != null) {
                container.removeView(bannerView); // Remove old tracking view
            }

            // Create new wrapper and start exposure tracking
            this.bannerView = new ShowTrackingView(container);
            exposureTracker = new ExposureChecker(mainHandler, container,
                                                  new ExposureChecker.OnAdShowListener() {
                                                      @Override
                                                      public void onAdShow() {
                                                          notifyShown();
                                                      }
                                                  });

            // Attach listener and add to view hierarchy
            bannerView.setOnShownListener(this);
            container.addView(bannerView);
        }

        // Notify success listener
        if (adListener != null) {
            adListener.onRenderSuccess();
        }
    }

    /**
     * Called when the ad fails to load.
     * Notifies the listener with error details.
     */
    @Override
    public void onAdViewFailed() {
        AppLog.error(StringCodec.decode(new byte[]{}, 67), StringCodec.decode(new byte[]{}, 13));
        AdReporter.AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, StringCodec.decode(new byte[]{}, 74),
            StringCodec.decode(new byte[]{}, 82), loadStartTime, StringCodec.decode(new byte[]{}, 105));

        if (adListener != null) {
            MimoAdError error = MimoAdError.ERROR_3000;
            adListener.onRenderFail(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * Called when the ad is closed by the user.
     * Cleans up tracking and notifies listener of dismissal.
     */
    @Override
    public void onAdViewClose() {
        AppLog.debug(StringCodec.decode(new byte[]{}, 88), StringCodec.decode(new byte[]{}, 133));
        eventReporter.reportEvent(AdEvent.CLOSE, adInfo, null); // Report analytics
        notifyDismiss();
        destroy(); // Clean up resources
    }

    /**
     * Called when the ad view is paused.
     * Stops exposure tracking.
     */
    @Override
    public void onAdViewPause() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 159), StringDecoder.decode(new byte[]{}, 169));
        if (exposureTracker != null) {
            mainHandler.removeCallbacks(exposureTracker);
        }
    }

    /**
     * Called when the ad view resumes.
     * Resumes exposure tracking.
     */
    @Override
    public void onAdViewResume() {
        AppLog.debug(StringCodec.decode(new byte[]{}, 249), StringCodec.decode(new byte[]{}, 194));
        if (exposureTracker != null) {
            mainHandler.removeCallbacks(exposureTracker);
            mainHandler.post(exposureTracker);
        }
    }

    // ===============================
    // Notification & Lifecycle Helpers
    // ===============================

    /**
     * Notifies the listener of a render failure.
     *
     * @param code Error code.
     * @param msg  Error message.
     */
    public final void notifyRenderFail(int code, String msg) {
        String log = StringCodec.decode(new byte[]{}, 247) + code + StringDecoder.decode(new byte[]{}, 110) + msg;
        AppLog.error(StringCodec.decode(new byte[]{}, 99), log);
        if (adListener != null) {
            adListener.onRenderFail(code, msg);
            adListener = null;
        }
    }


    /**
     * @return the top-level container used by the banner.
     */
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Notifies listener of ad click.
     * Triggered from the click tracking listener.
     */
    public final void notifyAdClick() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 255), StringCodec.decode(new byte[]{}, 186));
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    /**
     * Displays a new ad in the container view.
     * Handles animation and logs an error if the container, ad or current view is missing.
     *
     * @param ad New ad content to display.
     */
    public void showAd(BaseAdInfo ad) {
        AppLog.debug(StringCodec.decode(new byte[]{}, 79), StringCodec.decode(new byte[]{}, 39));

        if (container == null || ad == null || bannerContent == null) {
            AppLog.error(StringCodec.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 175) +
                    (container == null) + StringCodec.decode(new byte[]{}, 237) + (ad == null) +
                    StringDecoder.decode(new byte[]{}, 144) + (bannerContent == null));
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    slideIn = true;

                    // Create and configure new banner view
                    BannerAdView bannerView = new BannerAdView(context);
                    bannerView.setViewListener(BannerAdController.this);
                    bannerView.setAdInfo(ad);
                    adInfo = ad;
                } catch (Exception e) {
                    AppLog.errorWithThrowable(StringCodec.decode(new byte[]{}, 21),
                            StringCodec.decode(new byte[]{}, 172), e);
                    onAdViewFailed();
                }
            }
        });
    }

    /**
     * Cleans up resources and listeners for view tracking and callbacks.
     */
    public void destroy() {
        AppLog.debug(StringCodec.decode(new byte[]{}, 81), StringCodec.decode(new byte[]{}, 98));

        // Remove scheduled exposure tracking
        if (exposureTracker != null) {
            mainHandler.removeCallbacks(exposureTracker);
        }

        // Remove all views from the container
        if (container != null) {
            container.removeAllViews();
        }

        // Release the click tracker
        clickTracker.unregisterReceivers();

        // Nullify view references
        bannerContent = null;
    }

    /**
     * Performs a slide animation with two ObjectAnimators.
     * Animates both the current banner and the new one simultaneously.
     *
     * @param currentBanner The new ad view to slide in.
     */
    public final void playSlideAnimation(final BannerAdView currentBanner) {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 248), StringCodec.decode(new byte[]{}, 121));
        if (bannerContent == null) {
            AppLog.error(StringCodec.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 245));
            return;
        }

        int screenWidth = DeviceInfoProvider.DeviceInfo.getScreenWidth(context);

        // Apply translation animations
        float[] preCurProp = {bannerContent.getTranslationX(), -screenWidth};
        ObjectAnimator preAnimator = ObjectAnimator.ofFloat(bannerContent, StringCodec.decode(new byte[]{}, 227),
                preCurProp);

        float[] curProp = {screenWidth, 0f};
        ObjectAnimator curAnimator = ObjectAnimator.ofFloat(currentBanner, StringDecoder.decode(new byte[]{}, 224),
                curProp);

        // Combine both animations in a set
        AnimatorSet set = new AnimatorSet();
        set.playTogether(preAnimator, curAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bannerContent != null) {
                    bannerContent.release();
                }

                bannerContent = currentBanner;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                bannerContent = currentBanner;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.start();
    }

    /**
     * Starts loading the banner ad with specified configuration.
     * Applies scale and assigns container and listener.
     *
     * @param adInfo  Ad information.
     * @param scale   UI scale factor.
     * @param listener Callback for ad lifecycle.
     */
    public void loadBanner(Activity activity, BaseAdInfo adInfo, ViewGroup container, float scale,
                           BannerAd.BannerInteractionListener listener) {
        // Record the start time of the ad loading process
        loadStartTime = System.currentTimeMillis();
        AppLog.debug(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 22));

        // Store the provided ad info and listener for future reference
        this.adInfo = adInfo;
        this.adListener = listener;

        // If the adInfo is null, log an error and notify failure
        if (adInfo == null) {
            MimoAdError error = MimoAdError.ERROR_2001;
            notifyRenderFail(error.ERROR_CODE, error.ERROR_MSG);
            AppLog.error(StringCodec.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 102));
            return;
        }
        adInfo.setLaunchActivity(activity);

        // Store the scale and container references
        this.scale = scale;
        this.container = container;

        // Use the main handler to ensure UI creation happens on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Log debug info before creating the ad view
                    AppLog.debug(StringCodec.decode(new byte[]{}, 170), StringCodec.decode(new byte[]{}, 206));

                    // Create the new banner ad view and initialize it with the provided ad info
                    bannerContent = new BannerAdView(context);
                    bannerContent.setViewListener(BannerAdController.this);
                    bannerContent.setAdInfo(adInfo);
                } catch (Exception e) {
                    // Log any exceptions during ad view creation
                    AppLog.errorWithThrowable(StringDecoder.decode(new byte[]{}, 123),
                            StringDecoder.decode(new byte[]{}, 132), e);
                    // If view creation fails, notify the ad view failure
                    onAdViewFailed();
                }
            }
        });
    }

    /**
     * Click handler for ad views. If the click tracker accepts the click,
     * it reports the click event, delegates click action, and notifies the user listener.
     *
     * @param view   The clicked view.
     * @param params Macro params passed with the click event.
     */
    @Override
    public void onAdClick(View view, MacroParams params) {
        ClickAreaType clickArea = ViewUtils.getClickAreaType(view);

        // 检查点击是否有效
        if (!clickTracker.checkClickable(adInfo, clickArea)) {return;}

        AppLog.debug(StringDecoder.decode(new byte[]{}, 205), StringCodec.decode(new byte[]{}, 23));

        // 报告点击事件
        eventReporter.reportEvent(AdEvent.CLICK, adInfo, params);

        // 点击行为分发
        clickTracker.onClick(adInfo, clickArea);

        // 通知 UI 层被点击（用于 onAdClick 回调）
        notifyAdClick();
    }

    /**
     * Traverses a ViewGroup to find a ShowTrackingView child.
     *
     * @param adContainer The root container view.
     * @return First found instance of ShowTrackingView or null.
     */
    public ShowTrackingView findBannerView(ViewGroup adContainer) {
        int count = adContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = adContainer.getChildAt(i);
            if (child instanceof ShowTrackingView) {
                return (ShowTrackingView) child;
            }
        }
        return null;
    }

    /**
     * Notifies the ad has been viewed/shown.
     * Sends analytics and triggers listener callback.
     */
    public final void notifyShown() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 141));
        eventReporter.report(AdEvent.VIEW, adInfo); // Report ad view event
        if (adListener != null) {
            adListener.onAdShow(); // Trigger onAdShow callback
        }
    }

    /**
     * Adds the provided ad view to the container.
     * Handles slide-in animation if applicable and scales the ad.
     *
     * @param adView New ad view to be added.
     */
    public final void addBannerView(BannerAdView adView) {
        AppLog.debug(StringCodec.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 15));

        // Create full-size layout params
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                             ViewGroup.LayoutParams.MATCH_PARENT);

        if (!slideIn) {
            // No animation: Remove all views and add the new one
            container.removeAllViews();
            container.addView(adView, params);
        } else {
            // With slide-in: preset translationX then animate
            adView.setTranslationX(DeviceInfoProvider.DeviceInfo.getScreenWidth(context));
            container.removeAllViews();
            container.addView(adView, params);
            playSlideAnimation(adView);
        }

        // Validate and apply scale factor to root view
        BigDecimal preScale = BigDecimal.valueOf(scale);
        BigDecimal compareZero = BigDecimal.valueOf(0.0);
        BigDecimal compareOne = BigDecimal.valueOf(1.0);

        if (preScale.compareTo(compareZero) < 0) {
            scale = 0.01f;
        }

        if (preScale.compareTo(compareOne) > 0) {
            scale = 1.0f;
        }

        if (adView.getBannerRoot() != null) {
            adView.getBannerRoot().setScaleX(scale);
            adView.getBannerRoot().setScaleY(scale);
        }
    }

    /**
     * Notifies listener that the ad has been dismissed.
     * Called on close.
     */
    public final void notifyDismiss() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 66));
        if (adListener != null) {
            adListener.onAdDismiss(); // Trigger onAdDismiss callback
            adListener = null;        // Clear listener
        }
    }
}
