/*
 * Loads a banner ad into a caller-supplied container and tracks its clicks, closes and exposure.
 * load stores the ad info, container and scale, then builds a BannerAdView on the main thread; the
 * view reports back through onRenderSuccess, onClicked, onCloseClicked or onAdFailed. On render
 * success the view is attached, scaled and optionally slid in, and an OverlayView is added whose
 * shown and hidden callbacks post or cancel an ExposureChecker. When that checker fires,
 * reportShow sends the VIEW event and notifies the listener. load must run before renderAd, since
 * renderAd needs the container, ad info and view that load sets up.
 */
package app.ad.banner2;

import app.ad.banner.BannerAdView;
import adkit.ui.view.widget.common.overlay.OverlayView;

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

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.sdk.internal.core.analytics.ItemWriter;
import app.ad.overlay.ExposureChecker;
import app.analytics.AdMonitorReporter;
import adsdk.core.internal.impl.common.click.AdDataCache;
import app.util.AppLog;
import app.util.ViewHelper;
import app.analytics2.AnalyticsTracker;
import app.device.DeviceUtils;
import stringcodec.runtime.text.keyed.decode.StringDecoder;
import stringcodec.runtime.text.keyed.decode.TextDecoder;

import java.math.BigDecimal;

/**
 * Presenter for banner advertisements.
 * <p>
 * Responsibilities:
 * - Coordinate ad loading and display
 * - Handle visibility tracking and show verification
 * - Manage lifecycle and cleanup
 */
public class BannerAdPresenter implements BannerAdView.BannerListener, OverlayView.OnShownListener {
    /**
     * Host view for the banner and overlay; set only in load, and checked for null before any view
     * is attached.
     */
    public ViewGroup container;
    /**
     * Scale requested in load; attachBannerView applies it to the banner root, replacing values
     * below 0 with 0.01 and values above 1 with 1.0.
     */
    public float scale;

    /**
     * Banner currently in the container; the animation end or cancel swaps it for the incoming
     * view, and destroy clears it.
     */
    public BannerAdView bannerView;
    /**
     * Main-looper handler that runs view construction and posts or cancels the exposure check.
     */
    public Handler mainHandler;
    /**
     * Time load was called, passed to both analytics calls so they can measure time from load.
     */
    public long loadStartTime = 0L;

    /**
     * When true, attachBannerView slides the new view in instead of swapping it instantly;
     * renderAd sets it.
     */
    public boolean animateEnter;

    /**
     * Pending exposure check; it is posted each time the overlay reports shown and cancelled when
     * hidden or destroyed.
     */
    public ExposureChecker timeoutTask;
    public BaseAdInfo adInfo;
    public OverlayView previewView;

    /**
     * Caller's callbacks; notifyDismiss and notifyRenderFail null it so no further callbacks reach
     * the caller.
     */
    public BannerAd.BannerInteractionListener interactionListener;

    public AdDataCache<BaseAdInfo> clickTracker;
    public AdMonitorReporter<BaseAdInfo> eventReporter;
    public Context appContext;

    /**
     * Keeps the application context rather than the caller's context, and builds the click tracker
     * on the same reporter used for events.
     */
    public BannerAdPresenter(Context context, AdMonitorReporter<BaseAdInfo> eventReporter) {
        this.appContext = context.getApplicationContext();
        this.eventReporter = eventReporter;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickTracker = new AdDataCache<>(appContext, eventReporter);
    }

    /**
     * Static accessors and setters used from anonymous inner classes; each setter returns the
     * value it stored.
     */
    public static Context getAppContext(BannerAdPresenter presenter) {
        return presenter.appContext;
    }

    public static BaseAdInfo setAdInfo(BannerAdPresenter presenter, BaseAdInfo adInfo) {
        presenter.adInfo = adInfo;
        return adInfo;
    }

    public static BannerAdView setBannerView(BannerAdPresenter presenter, BannerAdView bannerView) {
        presenter.bannerView = bannerView;
        return bannerView;
    }

    public static boolean setAnimateEnter(BannerAdPresenter presenter, boolean animateEnter) {
        presenter.animateEnter = animateEnter;
        return animateEnter;
    }

    public static BannerAdView getBannerView(BannerAdPresenter presenter) {
        return presenter.bannerView;
    }

    public static void handleShow(BannerAdPresenter presenter) {
        presenter.reportShow();
    }

    /**
     * Entry point; with null ad info it reports error 2001 to the listener and stops, otherwise it
     * records state and builds the view asynchronously.
     */
    public void load(final Activity launchActivity, BaseAdInfo adInfo,
               final ViewGroup container,
               float scale,
               BannerAd.BannerInteractionListener listener) {
        // Captured before the null check so even a failed load has a start time.
        loadStartTime = System.currentTimeMillis();
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 238), TextDecoder.decode(new byte[]{}, 55));

        this.adInfo = adInfo;
        this.interactionListener = listener;

        if (adInfo == null) {
            MimoAdError error = MimoAdError.ERROR_2001;
            notifyRenderFail(error.ERROR_CODE, error.ERROR_MSG);
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 98));
            return;
        }

        // Ties the ad to the launching activity before the view is built.
        adInfo.setLaunchActivity(launchActivity);

        this.scale = scale;
        this.container = container;

        // Construction is posted to the main looper, so bannerView stays null until the runnable
        // runs; a renderAd call before then returns early. Any exception during construction is
        // routed to onAdFailed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 143));
                    bannerView = new BannerAdView(appContext);
                    bannerView.setViewListener(BannerAdPresenter.this);
                    bannerView.setAdInfo(adInfo);
                } catch (Exception e) {
                    AppLog.error(StringDecoder.decode(new byte[]{}, 123), TextDecoder.decode(new byte[]{}, 41), e);
                    onAdFailed();
                }
            }
        });
    }

    /**
     * Renders a replacement ad in an existing banner slot; it needs a container, ad info and
     * current view, and logs which of the three is null otherwise.
     */
    public void renderAd(BaseAdInfo adInfo) {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 254), StringDecoder.decode(new byte[]{}, 46));

        if (container == null || adInfo == null || bannerView == null) {
            AppLog.errorChunked(TextDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 171) + (container == null) + StringDecoder.decode(new byte[]{}, 44) + (adInfo == null) + TextDecoder.decode(new byte[]{}, 242) + (bannerView == null));
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Setting this first makes the later onRenderSuccess slide the new view in
                    // over the current one.
                    animateEnter = true;
                    BannerAdView bannerView = new BannerAdView(getAppContext(BannerAdPresenter.this));
                    bannerView.setViewListener(BannerAdPresenter.this);
                    bannerView.setAdInfo(adInfo);
                    BannerAdPresenter.this.adInfo = adInfo;
                } catch (Exception e) {
                    AppLog.error(TextDecoder.decode(new byte[]{}, 98), TextDecoder.decode(new byte[]{}, 29), e);
                    onAdFailed();
                }
            }
        });
    }

    /**
     * Slides the current banner out to the left and the new view in from the right at the same
     * time, using the shorter screen side as distance. For a 1080 by 2340 screen the old view goes
     * from its offset to -1080 and the new one from 1080 to 0.
     */
    public final void animateBannerIn(final BannerAdView newView) {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 198));
        if (bannerView == null) {
            AppLog.errorChunked(TextDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 74));
            return;
        }

        int screenWidth = DeviceUtils.getMinScreenSide(appContext);

        //动画效果进入
        ObjectAnimator originViewAnim = ObjectAnimator.ofFloat(bannerView,
                StringDecoder.decode(new byte[]{}, 9),
                bannerView.getTranslationX(), -screenWidth);
        ObjectAnimator newViewAnim = ObjectAnimator.ofFloat(newView,
                TextDecoder.decode(new byte[]{}, 26),
                screenWidth, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(originViewAnim, newViewAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The outgoing view's own animations are stopped before the reference moves to the
            // incoming view.
            @Override
            public void onAnimationEnd(Animator animation) {
                //旧对象先改为停止动画
                if (getBannerView(BannerAdPresenter.this) != null) {
                    getBannerView(BannerAdPresenter.this).stopAnimations();
                }
                bannerView = newView;
            }

            // A cancelled slide still adopts the new view so later calls act on the visible
            // banner.
            @Override
            public void onAnimationCancel(Animator animation) {
                bannerView = newView;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Fired by the exposure check; reports VIEW with the current ad info and then tells the
     * listener.
     */
    public final void reportShow() {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 204), TextDecoder.decode(new byte[]{}, 58));
        eventReporter.report(AdEvent.VIEW, adInfo);

        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    @Override
    public void onRenderSuccess(final BannerAdView bannerView) {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 77));
        // 埋点
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, StringDecoder.decode(new byte[]{}, 192), TextDecoder.decode(new byte[]{}, 169), loadStartTime, "");

        // Without a container only the render analytics and listener run; nothing is attached and
        // no exposure tracking starts.
        if (container != null) {
            attachBannerView(bannerView);
            // A leftover overlay in the container is removed so a second one is not stacked on
            // top.
            previewView = findPreviewView(container);
            if (previewView != null) {
                container.removeView(previewView);
            }
            previewView = new OverlayView(container);
            // The checker is built before the overlay gets its listener and joins the container,
            // so a shown callback during attach finds a task to post.
            timeoutTask = new ExposureChecker(mainHandler, container, new ExposureChecker.OnAdShowListener() {
                @Override
                public void onAdShow() {
                    handleShow(BannerAdPresenter.this);
                }
            });
            previewView.setOnShownListener(this);
            container.addView(previewView);
        }

        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    /**
     * Adds the view full size after clearing the container; in animated mode it starts one screen
     * side to the right, then slides in.
     */
    public final void attachBannerView(BannerAdView bannerView) {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 173));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!animateEnter) {
            container.removeAllViews();
            container.addView(bannerView, layoutParams);
        } else {
            bannerView.setTranslationX(DeviceUtils.getMinScreenSide(appContext));
            container.removeAllViews();
            container.addView(bannerView, layoutParams);
            animateBannerIn(bannerView);
        }

        // Compares as BigDecimal against 0 and 1: -0.5 becomes 0.01, 1.5 becomes 1.0, and 0.8 or
        // exactly 0 stay unchanged.
        BigDecimal scaleBigDecimal = BigDecimal.valueOf(scale);
        BigDecimal scaleMinBigDecimal = BigDecimal.valueOf(0.00d);
        BigDecimal scaleMaxBigDecimal = BigDecimal.valueOf(1.00d);
        if (scaleBigDecimal.compareTo(scaleMinBigDecimal) < 0) scale = 0.01f;
        if (scaleBigDecimal.compareTo(scaleMaxBigDecimal) > 0) scale = 1.0f;

        // Scaling applies to the banner root, not the full-size view, so the layout keeps filling
        // the container.
        if (bannerView.getBannerRoot() != null) {
            bannerView.getBannerRoot().setScaleX(scale);
            bannerView.getBannerRoot().setScaleY(scale);
        }
    }

    @Override
    public void onClicked(View view, ItemWriter item) {
        ClickAreaType type = ViewHelper.getClickAreaType(view);
        // The click tracker decides per clicked area whether this click counts; rejected clicks
        // report nothing and do not reach the listener.
        if (!clickTracker.shouldHandleClick(adInfo, type)) {
            return;
        }

        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 119));
        eventReporter.reportAsync(AdEvent.CLICK, adInfo, item);
        // Recorded after the event is reported, so later clicks are judged against it.
        clickTracker.recordClick(adInfo, type);
        notifyClick();
    }

    @Override
    public void onCloseClicked() {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 73), TextDecoder.decode(new byte[]{}, 242));
        eventReporter.reportAsync(AdEvent.CLOSE, adInfo, null);
        notifyDismiss();
        // Destroy runs after the dismiss callback, so the listener is notified while the views are
        // still attached.
        destroy();
    }

    @Override
    public void onViewHidden() {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 7));
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onViewShown() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 250));
        if (timeoutTask != null) {
            // Removing before posting keeps one pending copy even if the overlay reports shown
            // repeatedly.
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.post(timeoutTask);
        }
    }

    /**
     * Delivers at most one dismiss per listener, since the reference is cleared afterwards.
     */
    public final void notifyDismiss() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 74));
        if (interactionListener != null) {
            interactionListener.onAdDismiss();
            interactionListener = null;
        }
    }

    public final void notifyClick() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 141));
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    /**
     * Logs code and message together, then reports them to the listener and drops it.
     */
    public final void notifyRenderFail(int errorCode, String errorMessage) {
        String message = StringDecoder.decode(new byte[]{}, 29) + errorCode + StringDecoder.decode(new byte[]{}, 7) + errorMessage;
        AppLog.errorChunked(TextDecoder.decode(new byte[]{}, 192), message);
        if (interactionListener != null) {
            interactionListener.onRenderFail(errorCode, errorMessage);
            interactionListener = null;
        }
    }

    @Override
    public void onAdFailed() {
        AppLog.errorChunked(TextDecoder.decode(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 223));
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, StringDecoder.decode(new byte[]{}, 189),
                TextDecoder.decode(new byte[]{}, 41), loadStartTime,
                StringDecoder.decode(new byte[]{}, 195));

        if (interactionListener != null) {
            MimoAdError error = MimoAdError.ERROR_3000;
            interactionListener.onRenderFail(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * Returns the first OverlayView among direct children, or null for an empty container or when
     * none is present.
     */
    public OverlayView findPreviewView(ViewGroup parent) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof OverlayView) {
                return (OverlayView) childView;
            }
        }
        return null;
    }

    /**
     * Cancels the exposure check, empties the container (banner and overlay), releases the click
     * tracker and drops the view; container, ad info and listener references stay set.
     */
    public void destroy() {
        AppLog.debugChunked(TextDecoder.decode(new byte[]{}, 123), TextDecoder.decode(new byte[]{}, 86));
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        if (container != null) {
            container.removeAllViews();
        }
        clickTracker.release();
        bannerView = null;
    }

    public ViewGroup getContainer() {
        return container;
    }

}
