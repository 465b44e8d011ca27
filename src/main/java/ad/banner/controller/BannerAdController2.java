/*
 * Drives one banner ad slot on the main thread. load2 records the ad, host activity, container,
 * scale and listener, then posts creation of a BannerAdView2 whose callbacks come back to this
 * object. When a view reports it has rendered, onShow places it in the container, attaches a new
 * ExposureView and an ExposureChecker that leads to reportShow, and tells the host that rendering
 * succeeded. showBanner later builds a replacement view with slideIn set, so the next onShow
 * animates it over the current one. Pause, resume, close and release cancel the checker's queued
 * run and clear the container.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.banner.BannerAdView2;

import widget.ads.view.base.core.exposure.ExposureView;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.overlay.ExposureChecker;
import app.ad.click.AdClickHandler;
import app.ad.util.AppLog;
import app.ad.util.ViewUtils;
import app.ad.util.AdReporter;
import app.analytics2.MacroParams;
import app.analytics2.MonitorTracker;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.DeviceInfo;

import java.math.BigDecimal;

/**
 * Acts as the listener for both the banner view and the ExposureView, so every view callback
 * arrives here.
 */
public class BannerAdController2 implements BannerAdView2.BannerListener, ExposureView.OnShownListener {
    /**
     * Bound to the main looper. View creation and the exposure checker all go through this one
     * handler, which is why removeCallbacks in onPause, onResume and release can cancel a queued
     * check.
     */
    public Handler mainHandler;
    /**
     * The banner currently treated as on screen. It is set in load2, swapped by slideInView when
     * the animation stops, and nulled by release; showBanner refuses to run while it is null.
     */
    public BannerAdView2 bannerView;
    public Context appContext;
    public BaseAdInfo adInfo;
    public AdClickHandler<BaseAdInfo> clickTracker;
    public MonitorTracker<BaseAdInfo> eventListener;
    public BannerAd.BannerInteractionListener interactionListener;
    public ViewGroup container;
    public Activity activity;
    public float scale;
    public ExposureView shownView;
    /**
     * Runnable queued on mainHandler; when it calls onAdShow, this controller reports a VIEW
     * event.
     */
    public ExposureChecker showTask;
    /**
     * Set by showBanner and never cleared here, so after the first replacement every later onShow
     * takes the slide path in addBannerView.
     */
    public boolean slideIn;
    /**
     * Milliseconds taken at load2 and passed to the analytics tracker in onShow and onLoadFailed;
     * it stays 0 until load2 runs.
     */
    public long startTime = 0;

    public BannerAdController2(Context context, MonitorTracker<BaseAdInfo> eventListener) {
        // Keeps the application context for creating views and click tracking; the activity given
        // to load2 is kept separately for binding and configuration checks.
        this.appContext = context.getApplicationContext();
        this.eventListener = eventListener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickTracker = new AdClickHandler<BaseAdInfo>(this.appContext, eventListener);
    }

    @Override
    public void onShow(final BannerAdView2 view) {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 121), XorCipher.decrypt(new byte[]{}, 172));
        AdReporter.AnalyticsTracker.trackAdEvent(this.adInfo.getUpId(), this.adInfo, XorCipher.decrypt(new byte[]{}, 80), StringDecryptor.decrypt(new byte[]{}, 129), this.startTime, "");
        // The host still gets onRenderSuccess when there is no container, only without any view
        // being placed. Order matters here: addBannerView clears the container and adds the banner
        // first, and then a fresh ExposureView is added last.
        if (this.container != null) {
            addBannerView(view);
            this.shownView = findAdView(this.container);
            if (this.shownView != null) {
                this.container.removeView(this.shownView);
            }
            this.shownView = new ExposureView(this.container);
            this.showTask = new ExposureChecker(this.mainHandler, this.container, new ExposureChecker.OnAdShowListener() {

                @Override
                public void onAdShow() {
                    reportShow();
                }
            });
            this.shownView.setOnShownListener(this);
            this.container.addView(this.shownView);
        }
        if (this.interactionListener != null) {
            this.interactionListener.onRenderSuccess();
        }
    }

    @Override
    public void onLoadFailed() {
        AppLog.error(StringDecryptor.decrypt(new byte[]{}, 51), XorCipher.decrypt(new byte[]{}, 43));
        // Reached from the view's own failure callback, or from exceptions caught while building a
        // view in load2 or showBanner. Unlike reportRenderFail, it leaves the listener set.
        AdReporter.AnalyticsTracker.trackAdEvent(this.adInfo.getUpId(), this.adInfo, XorCipher.decrypt(new byte[]{}, 117), XorCipher.decrypt(new byte[]{}, 28), this.startTime, XorCipher.decrypt(new byte[]{}, 150));
        if (this.interactionListener != null) {
            this.interactionListener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }

    @Override
    public void onClose() {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 29), StringDecryptor.decrypt(new byte[]{}, 153));
        // Close is reported before dismissal, and release runs last, after the listeners have been
        // told.
        this.eventListener.reportEvent(AdEvent.CLOSE, this.adInfo, null);
        reportDismiss();
        release();
    }

    @Override
    public void onPause() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 65), XorCipher.decrypt(new byte[]{}, 192));
        // Removes any queued run of the checker; it is not queued again until onResume.
        if (this.showTask != null) {
            this.mainHandler.removeCallbacks(this.showTask);
        }
    }

    @Override
    public void onResume() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 15), XorCipher.decrypt(new byte[]{}, 19));
        if (this.showTask != null) {
            // Removing before posting means this call leaves one fresh run queued rather than
            // adding to one already waiting.
            this.mainHandler.removeCallbacks(this.showTask);
            this.mainHandler.post(this.showTask);
        }
    }

    public final void reportRenderFail(int i, String str) {
        String str2 = StringDecryptor.decrypt(new byte[]{}, 151) + i + StringDecryptor.decrypt(new byte[]{}, 153) + str;
        AppLog.error(XorCipher.decrypt(new byte[]{}, 56), str2);
        if (this.interactionListener != null) {
            // Nulling the listener after notifying stops all further host callbacks until load2
            // supplies a listener again.
            this.interactionListener.onRenderFail(i, str);
            this.interactionListener = null;
        }
    }

    /**
     * Scans only direct children and returns the first ExposureView, or null when there is none.
     */
    public ExposureView findAdView(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ExposureView) {
                return (ExposureView) childAt;
            }
        }
        return null;
    }

    // Slides the current banner out and the new one in, then makes the new one current
    public final void slideInView(final BannerAdView2 view) {
        // Logs and does nothing when there is no current banner. Both animations run together and
        // are sized by the screen height: the old view moves from its present offset to minus that
        // height, and the new one from plus that height to zero.
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 254), XorCipher.decrypt(new byte[]{}, 165));
        if (this.bannerView == null) {
            AppLog.error(StringDecryptor.decrypt(new byte[]{}, 129), StringDecryptor.decrypt(new byte[]{}, 45));
            return;
        }
        int screenHeight = DeviceInfo.getScreenHeight(this.appContext);
        FrameLayout frameLayout = this.bannerView;
        float[] fArr = new float[2];
        fArr[0] = frameLayout.getTranslationX();
        fArr[1] = (float) (-screenHeight);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(frameLayout, StringDecryptor.decrypt(new byte[]{}, 45), fArr);
        float[] fArr2 = new float[2];
        fArr2[0] = (float) screenHeight;
        fArr2[1] = 0.0f;
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, StringDecryptor.decrypt(new byte[]{}, 195), fArr2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
                // On cancel, the new view becomes current without releasing the old one.
                bannerView = view;
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After a normal end, the outgoing banner is released before the field points at
                // the new one.
                if (bannerView != null) {
                    bannerView.release();
                }
                bannerView = view;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    public void release() {
        // Leaves interactionListener and adInfo in place and clears only the checker, the
        // container's children, the click receivers and the current banner. Because bannerView
        // ends up null, showBanner refuses to run until load2 builds a new banner.
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 166), XorCipher.decrypt(new byte[]{}, 160));
        if (this.showTask != null) {
            this.mainHandler.removeCallbacks(this.showTask);
        }
        if (this.container != null) {
            this.container.removeAllViews();
        }
        this.clickTracker.unregisterReceivers();
        this.bannerView = null;
    }

    public void showBanner(BaseAdInfo baseAdInfo) {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 179), StringDecryptor.decrypt(new byte[]{}, 184));
        // A replacement needs a prior load: the container, the new ad and a current banner must
        // all exist.
        if (this.container == null || baseAdInfo == null || this.bannerView == null) {
            AppLog.error(XorCipher.decrypt(new byte[]{}, 232), XorCipher.decrypt(new byte[]{}, 245) + (this.container == null) + StringDecryptor.decrypt(new byte[]{}, 137) + (baseAdInfo == null) + XorCipher.decrypt(new byte[]{}, 194) + (this.bannerView == null));
            return;
        }
        final BaseAdInfo baseAdInfo2 = baseAdInfo;
        this.mainHandler.post(new Runnable() {

            public void run() {
                try {
                    // Set before binding, so the new view's onShow goes down the slide branch of
                    // addBannerView.
                    slideIn = true;
                    BannerAdView2 bannerAdView = new BannerAdView2(appContext);
                    bannerAdView.setViewListener(BannerAdController2.this);
                    bannerAdView.bindAd(activity, baseAdInfo2);
                    // adInfo changes only after bindAd returns without throwing; on failure it
                    // keeps the previous ad, and onLoadFailed reports against that one.
                    adInfo = baseAdInfo2;
                } catch (Exception e) {
                    AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 145), XorCipher.decrypt(new byte[]{}, 175), e);
                    onLoadFailed();
                }
            }
        });
    }

    public final void notifyAdClick() {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 222), StringDecryptor.decrypt(new byte[]{}, 25));
        if (this.interactionListener != null) {
            this.interactionListener.onAdClick();
        }
    }

    @Override
    public void onAdClick(View view, MacroParams macroParams) {
        boolean checkClickable;
        ClickAreaType clickAreaType = ViewUtils.getClickAreaType(view);
        // Clicks that the tracker rejects for this area are dropped with no event and no callback.
        checkClickable = this.clickTracker.checkClickable(this.adInfo, clickAreaType);
        if (!checkClickable) {
            return;
        }
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 160), XorCipher.decrypt(new byte[]{}, 195));
        // The CLICK event is reported first, then the tracker handles the click, and only then is
        // the host notified.
        this.eventListener.reportEvent(AdEvent.CLICK, this.adInfo, macroParams);
        this.clickTracker.onClick(this.adInfo, clickAreaType);
        notifyAdClick();
    }

    public final void reportShow() {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 157), XorCipher.decrypt(new byte[]{}, 186));
        // Runs only through the ExposureChecker callback set up in onShow, never directly from
        // onShow.
        this.eventListener.report(AdEvent.VIEW, this.adInfo);
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow();
        }
    }

    public final void addBannerView(BannerAdView2 bannerAdView2) {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 26), StringDecryptor.decrypt(new byte[]{}, 161));
        // Match-parent in both directions, centred horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 1;
        if (!this.slideIn) {
            this.container.removeAllViews();
            this.container.addView(bannerAdView2, params);
        } else {
            // In slide mode the new banner starts offset by the screen height, then slideInView
            // animates it into place.
            bannerAdView2.setTranslationX((float) DeviceInfo.getScreenHeight(this.appContext));
            this.container.removeAllViews();
            this.container.addView(bannerAdView2, params);
            slideInView(bannerAdView2);
        }
        // Layout adjustment is requested before scaling.
        adjustLayout(bannerAdView2);
        // Clamp the scale: negative values become 0.01, values above 1 become 1
        BigDecimal valueOf = BigDecimal.valueOf(this.scale);
        BigDecimal valueOf2 = BigDecimal.valueOf(0.0);
        BigDecimal valueOf3 = BigDecimal.valueOf(1.0);
        // valueOf holds the scale as it was before either check, so 0 stays 0, -0.5 becomes 0.01,
        // 1.3 becomes 1.0 and 0.8 is unchanged.
        if (valueOf.compareTo(valueOf2) < 0) {
            this.scale = 0.01f;
        }
        if (valueOf.compareTo(valueOf3) > 0) {
            this.scale = 1.0f;
        }
        // Without a root view the scale is still clamped but not applied.
        if (bannerAdView2.getBannerRoot() != null) {
            bannerAdView2.getBannerRoot().setScaleX(this.scale);
            bannerAdView2.getBannerRoot().setScaleY(this.scale);
        }
    }

    // In landscape, keeps non-TEMPLATE_1 banners between 1080/2340 and 1560/2340 of the screen size
    public final void adjustLayout(final BannerAdView2 bannerAdView2) {
        // Applies only in landscape and only to templates other than TEMPLATE_1. The banner is
        // hidden until the posted pass, which runs after layout so getWidth has a value, has
        // adjusted it, and is then shown again.
        if (BannerAdTemplateType.typeOf(this.adInfo) != BannerAdTemplateType.TEMPLATE_1 && this.activity.getResources().getConfiguration().orientation == 2) {
            bannerAdView2.setVisibility(4);
            bannerAdView2.post(new Runnable() {

                public void run() {
                    // With a screen height of 2340 px, maxWidth is 1560 and minWidth is 1080,
                    // computed in integer math.
                    int maxWidth = (((DeviceInfo.getScreenHeight(activity) * 1560) / 2340));
                    int minWidth = (DeviceInfo.getScreenHeight(activity) * 1080) / 2340;
                    TextView downLoadView = bannerAdView2.getDownLoadView();
                    if (downLoadView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downLoadView.getLayoutParams();
                        // The left margin grows with the banner's width across the range. At width
                        // 1320, the 5.1dp pixel value is multiplied by 240 and divided by 480,
                        // giving half of it, and 7.3dp is added. Widths below minWidth make the
                        // first term negative.
                        layoutParams.leftMargin = (DeviceInfo.dpToPx(bannerAdView2.getContext(), 5.1f) * (bannerAdView2.getWidth() - minWidth) / (maxWidth - minWidth)) + DeviceInfo.dpToPx(bannerAdView2.getContext(), 7.3f);
                        layoutParams.rightMargin = DeviceInfo.dpToPx(bannerAdView2.getContext(), 10.9f);
                        downLoadView.setLayoutParams(layoutParams);
                    }
                    android.view.ViewGroup.LayoutParams layoutParams2 = bannerAdView2.getLayoutParams();
                    // A width of 1700 is cut to 1560 and 900 is raised to 1080; widths inside the
                    // range are kept.
                    if (bannerAdView2.getWidth() > maxWidth) {
                        layoutParams2.width = maxWidth;
                    } else if (bannerAdView2.getWidth() < minWidth) {
                        layoutParams2.width = minWidth;
                    }
                    bannerAdView2.setLayoutParams(layoutParams2);
                    bannerAdView2.setVisibility(0);
                }
            });
        }
    }

    public final void reportDismiss() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 135), StringDecryptor.decrypt(new byte[]{}, 95));
        if (this.interactionListener != null) {
            this.interactionListener.onAdDismiss();
            // Cleared after dismissal, so a second close or a later render failure does not reach
            // the host.
            this.interactionListener = null;
        }
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public void load2(final Activity activity, BaseAdInfo baseAdInfo, ViewGroup viewGroup, float f, BannerAd.BannerInteractionListener bannerInteractionListener) {
        // The ad, activity and listener are stored before the null check, so even a call with a
        // null ad replaces the previous listener; container and scale are set only for a non-null
        // ad. A null ad is reported as ERROR_2001 through reportRenderFail, which then clears the
        // listener. Otherwise the view is created and bound on the main thread, its result arrives
        // in onShow or onLoadFailed, and an exception while binding goes to onLoadFailed.
        this.startTime = System.currentTimeMillis();
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 246), StringDecryptor.decrypt(new byte[]{}, 177));
        this.adInfo = baseAdInfo;
        this.activity = activity;
        this.interactionListener = bannerInteractionListener;
        if (baseAdInfo == null) {
            reportRenderFail(MimoAdError.ERROR_2001.ERROR_CODE, MimoAdError.ERROR_2001.ERROR_MSG);
            AppLog.error(XorCipher.decrypt(new byte[]{}, 191), StringDecryptor.decrypt(new byte[]{}, 94));
            return;
        }
        baseAdInfo.setLaunchActivity(activity);
        this.scale = f;
        this.container = viewGroup;
        final BaseAdInfo baseAdInfo2 = baseAdInfo;
        this.mainHandler.post(new Runnable() {

            public void run() {
                try {
                    AppLog.debug(XorCipher.decrypt(new byte[]{}, 246), XorCipher.decrypt(new byte[]{}, 147));
                    bannerView = new BannerAdView2(appContext);
                    bannerView.setViewListener(BannerAdController2.this);
                    bannerView.bindAd(activity, baseAdInfo2);
                } catch (Exception e) {
                    AppLog.errorWithThrowable(XorCipher.decrypt(new byte[]{}, 223), XorCipher.decrypt(new byte[]{}, 249), e);
                    onLoadFailed();
                }
            }
        });
    }
}
