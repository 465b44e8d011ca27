/*
 * Drives one banner ad slot, from building its template view to reporting render, exposure, click
 * and close events. load3 records the ad and listener, then builds a BannerTemplateView on the
 * main thread; that view calls back into onShown, which reports render success, places and scales
 * the view, and attaches a fresh ShownView and ExposureChecker whose callback runs reportShow.
 * bindAd later builds a replacement template that slides in over the current one. The fields are
 * shared mutable state touched from main-thread posts. The interaction listener is set to null
 * after a dismiss or a render failure, so later callbacks from this controller stop reaching it.
 */
package app.ad.banner2;

import sdk.ui.banner.template.BannerTemplateView;
import sdk.widget.ShownView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.overlay.ExposureChecker;
import app.analytics.AdMonitorReporter;
import app.analytics.ItemWriter;
import app.analytics2.AnalyticsTracker;
import app.device.DeviceUtils;
import app.util.AppLog;
import app.util.ViewHelper;
import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;
import app.event.EventManager;

import java.math.BigDecimal;

/**
 * 横幅广告控制器
 *
 * <p>负责创建并渲染横幅模板视图、挂载曝光检查，处理点击、关闭与曝光上报，并回调交互监听。</p>
 */
public class BannerAdController implements
        BannerTemplateView.BannerListener, ShownView.OnShownListener {

    // ==================== 依赖 ====================

    public ViewGroup container;
    /**
     * Application context, taken in the constructor so views and helpers built here do not hold
     * the Activity through it.
     */
    public Context appContext;
    /**
     * Activity passed to template binding and read for screen orientation in layoutTemplate; set
     * on every load3 call.
     */
    public Activity activity;
    public EventManager<BaseAdInfo> clickHandler;
    public AdMonitorReporter<BaseAdInfo> adCallback;
    /**
     * Handler on the main looper; all view creation, binding and exposure-check scheduling go
     * through it.
     */
    public Handler mainHandler;

    // ==================== 状态 ====================

    public BaseAdInfo adInfo;
    /**
     * Template currently on screen; playSlideAnimation replaces it with the incoming view once the
     * slide ends or is cancelled.
     */
    public BannerTemplateView templateView;
    public ShownView bannerView;
    /**
     * Set to true only by bindAd and never reset here, so every onShown after the first bindAd
     * slides the view in rather than swapping it.
     */
    public boolean slideEnabled;
    /**
     * Exposure checker created in onShown; onPause and onResume remove it from, and repost it to,
     * mainHandler.
     */
    public ExposureChecker renderTimeoutTask;
    public BannerAd.BannerInteractionListener interactionListener;
    /**
     * Scale requested by the caller, clamped into the 0 to 1 range in addContentView before it is
     * applied.
     */
    public float scale;
    // 加载开始时间，用于上报
    public long loadStartTime = 0L;


    // ==================== 构造 ====================

    /**
     * 构造函数
     *
     * @param context      应用上下文
     * @param adCallback   AdMonitorReporter 回调
     */
    public BannerAdController(Context context,
                              AdMonitorReporter<BaseAdInfo> adCallback) {
        // Stores the application context rather than the given one, so a passed Activity is not
        // retained through this field.
        this.appContext = context.getApplicationContext();
        this.adCallback = adCallback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Click handler shares the same reporter, so its click filtering and recording sit beside
        // the reporting done in onAdClicked.
        this.clickHandler = new EventManager<>(appContext, adCallback);
    }

    /**
     * 加载横幅广告
     *
     * @param activity         当前 Activity
     * @param adInfo            广告数据
     * @param container    挂载容器
     * @param scale    缩放比例
     * @param listener      交互监听
     */
    public void load3(Activity activity, BaseAdInfo adInfo,
                      ViewGroup container, float scale,
                      BannerAd.BannerInteractionListener listener) {
        // Load start time, later passed to the render success and render failure analytics events.
        this.loadStartTime = System.currentTimeMillis();
        AppLog.debug(StringDecoder2.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 139));
        this.adInfo = adInfo;
        this.activity = activity;
        this.interactionListener = listener;
        // A null ad fails at once through notifyRenderFail, which also sets the listener to null,
        // so no later callback reaches it.
        if (adInfo == null) {
            notifyRenderFail(MimoAdError.ERROR_2001.ERROR_CODE, MimoAdError.ERROR_2001.ERROR_MSG);
            AppLog.error(StringDecoder2.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 190));
            return;
        }
        // 设置launchActivity，供缓存保存使用
        adInfo.setLaunchActivity(activity);

        this.scale = scale;
        this.container = container;
        // Template creation is posted to the main thread because views must be built there; any
        // exception during construction or binding becomes a render failure through onFallback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.debug(StringDecoder2.decode(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 232));
                    templateView = new BannerTemplateView(appContext);
                    templateView.setViewListener(BannerAdController.this);
                    templateView.bind(activity, adInfo);
                } catch (Exception e) {
                    AppLog.error(StringDecoder.decode(new byte[]{}, 180), StringDecoder2.decode(new byte[]{}, 18), e);
                    onFallback();
                }
            }
        });
    }

    /**
     * 绑定广告数据到新模板（以滑动方式替换当前模板）
     */
    public void bindAd(BaseAdInfo bannerData) {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 65), StringDecoder2.decode(new byte[]{}, 134));
        // All three must exist, so bindAd only works after a load3 whose template was created;
        // otherwise it logs which one is null and returns.
        if (container == null || bannerData == null || templateView == null) {
            AppLog.error(StringDecoder2.decode(new byte[]{}, 214), StringDecoder2.decode(new byte[]{}, 138) + (container == null) + StringDecoder2.decode(new byte[]{}, 168) + (bannerData == null) + StringDecoder2.decode(new byte[]{}, 144) + (templateView == null));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Marks the next onShown as a replacement, so addContentView slides the new
                    // view in instead of swapping it.
                    slideEnabled = true;
                    BannerTemplateView newAdView = new BannerTemplateView(appContext);
                    newAdView.setViewListener(BannerAdController.this);
                    newAdView.bind(activity, bannerData);
                    // adInfo is switched to the new ad only after bind returns without an
                    // exception; if bind throws, the old ad stays current.
                    adInfo = bannerData;
                } catch (Exception e) {
                    AppLog.error(StringDecoder2.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 196), e);
                    onFallback();
                }
            }
        });
    }

    // ==================== BannerListener 实现 ====================

    @Override
    public void onShown(BannerTemplateView bannerAdView) {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 242));
        // 上报渲染成功
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 122), loadStartTime, "");
        if (container != null) {
            // Puts the template into the container first; the ShownView and exposure checker are
            // added after it, on top.
            addContentView(bannerAdView);
            bannerView = findBannerView(container);
            if (bannerView != null) {
                container.removeView(bannerView);
            }
            // A fresh ShownView is created on each show and registered for pause and resume
            // callbacks, so the exposure checker follows the container's visibility.
            bannerView = new ShownView(container);
            renderTimeoutTask = new ExposureChecker(mainHandler, container, new ExposureChecker.OnAdShowListener() {
                @Override
                public void onAdShow() {
                    reportShow();
                }
            });
            bannerView.setOnShownListener(this);
            container.addView(bannerView);

        }
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    @Override
    public void onAdClicked(View v, ItemWriter itemWriter) {
        // 根据被点击的视图判断区域类型
        ClickAreaType clickAreaType = ViewHelper.getClickAreaType(v);
        
        // 检查是否应该处理此次点击
        if (!clickHandler.shouldHandleClick(adInfo, clickAreaType)) {
            return;
        }
        
        AppLog.debug(StringDecoder.decode(new byte[]{}, 40), StringDecoder2.decode(new byte[]{}, 227));
        
        // 1. 上报点击
        adCallback.reportAsync(AdEvent.CLICK, adInfo, itemWriter);
        
        // 2. 记录点击
        clickHandler.recordClick(adInfo, clickAreaType);
        
        // 3. 点击回调
        handleClick();
    }

    @Override
    public void onCloseClicked() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 173), StringDecoder2.decode(new byte[]{}, 242));
        adCallback.reportAsync(AdEvent.CLOSE, adInfo, null);
        // dismissAd runs before destroy so the listener hears onAdDismiss exactly once before the
        // views are cleared.
        dismissAd();
        destroy();
    }

    @Override
    public void onFallback() {
        AppLog.error(StringDecoder.decode(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 155));
        // 上报渲染失败
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, StringDecoder2.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 155), loadStartTime, StringDecoder2.decode(new byte[]{}, 244));
        if (interactionListener != null) {
            interactionListener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }

    // ==================== 主要对外接口 ====================


    /**
     * 关闭广告
     */
    public final void dismissAd() {

        AppLog.debug(StringDecoder2.decode(new byte[]{}, 1), StringDecoder2.decode(new byte[]{}, 115));
        // The listener is set to null after onAdDismiss, so a second dismiss, or a later show or
        // click, reaches no listener.
        if (interactionListener != null) {
            interactionListener.onAdDismiss();
            interactionListener = null;
        }
    }

    /**
     * 获取视图容器
     */
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * 销毁广告视图
     */
    public void destroy() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 38));
        // Removes any pending exposure check before clearing the container, so no exposure report
        // runs for views already removed. container and adInfo stay set.
        if (renderTimeoutTask != null) {
            mainHandler.removeCallbacks(renderTimeoutTask); }
        if (container != null) {
            container.removeAllViews();
        }
        clickHandler.release();
        templateView = null;
    }

    /**
     * 暂停 —— 停止曝光检查
     */
    @Override
    public void onPause() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 195));
        if (renderTimeoutTask != null) {
            // Removes a pending exposure check while the banner is paused, so time spent paused
            // does not count toward exposure.
            mainHandler.removeCallbacks(renderTimeoutTask);}
    }

    /**
     * 恢复 —— 重新启动曝光检查
     */
    @Override
    public void onResume() {
        AppLog.debug(StringDecoder2.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 220));
        if (renderTimeoutTask != null) {
            // Removes before posting so resume leaves only one pending copy of the checker, even
            // after repeated resumes.
            mainHandler.removeCallbacks(renderTimeoutTask);
            mainHandler.post(renderTimeoutTask); }
    }

    /**
     * 播放横幅广告内容切换动画
     *
     * @param newAdView 新广告视图
     */
    public final void playSlideAnimation(BannerTemplateView newAdView) {
        AppLog.debug(StringDecoder2.decode(new byte[]{}, 198), StringDecoder2.decode(new byte[]{}, 98));
        // Without a current template there is nothing to slide out; the new view stays in place at
        // the off-screen offset addContentView gave it.
        if (templateView == null) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 61));
            return;
        }
        // On a 1080-pixel-wide screen, the old view animates from its current offset to -1080
        // while the new one goes from 1080 to 0, both at once.
        int screenWidth = DeviceUtils.getScreenWidth(appContext);
        float oldTarget = -screenWidth;
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(templateView, StringDecoder.decode(new byte[]{}, 212),
                templateView.getTranslationX(), oldTarget);
        float newTarget = 0;
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(newAdView, StringDecoder2.decode(new byte[]{}, 224),
                screenWidth, newTarget);

        // 旧视图移出、新视图移入同时进行
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, the old template is detached and the new one becomes
                // current; a cancelled slide swaps the reference without detaching.
                if (templateView != null) templateView.detach();
                templateView = newAdView;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                templateView = newAdView;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();

    }

    /**
     * 上报曝光
     */
    public final void reportShow() {
        AppLog.debug(StringDecoder2.decode(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 131));
        // Exposure is reported with report rather than the reportAsync used for click and close,
        // and the listener then gets onAdShow.
        adCallback.report(AdEvent.VIEW, adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    /**
     * 添加内容视图
     */
    public final void addContentView(BannerTemplateView adView) {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 20));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Both paths clear the container before adding, so the template ends up as its only child
        // at this point.
        params.gravity = Gravity.CENTER_HORIZONTAL;

        if (!slideEnabled) {
            container.removeAllViews();
            container.addView(adView, params);
        } else {
            // Starts the new view one screen width to the right, matching the start value that
            // playSlideAnimation animates from.
            adView.setTranslationX(DeviceUtils.getScreenWidth(appContext));
            container.removeAllViews();
            container.addView(adView, params);
            playSlideAnimation(adView);
        }
        layoutTemplate(adView);

        // 缩放比例越界时修正：小于 0 取 0.01，大于 1 取 1
        if (BigDecimal.valueOf(scale).compareTo(BigDecimal.valueOf(0)) < 0) {
            scale = 0.01f;
        }
        if (BigDecimal.valueOf(scale).compareTo(BigDecimal.valueOf(1)) > 0) {
            scale = 1;
        }
        // Scale is applied to the banner root inside the template, not to the template view
        // itself.
        if (adView.getBannerRoot() != null) {
            adView.getBannerRoot().setScaleX(scale);
            adView.getBannerRoot().setScaleY(scale);
        }
    }

    /**
     * 调整模板适配横屏
     *
     * @param adView 广告视图
     */
    public final void layoutTemplate(BannerTemplateView adView) {
        // 非 TEMPLATE_1 模板在横屏时限定宽度，并调整下载按钮边距
        if (BannerAdTemplateType.typeOf(adInfo) != BannerAdTemplateType.TEMPLATE_1) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Hidden until the posted step runs after layout, so the view is never seen at its
                // unadjusted width.
                adView.setVisibility(View.INVISIBLE);
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 宽度限定在屏幕宽度的 1080/2340 到 1560/2340 之间
                        int maxWidth = DeviceUtils.getScreenWidth(activity) * 1560 / 2340;
                        int minWidth = DeviceUtils.getScreenWidth(activity) * 1080 / 2340;
                        TextView downLoadBtn = adView.getDownLoadView();
                        if (downLoadBtn != null) {
                            RelativeLayout.LayoutParams downLoadBtnLp = (RelativeLayout.LayoutParams)
                                    downLoadBtn.getLayoutParams();
                            // Left margin grows linearly from 7.3dp at minWidth to 12.4dp at
                            // maxWidth; at width 1320 on a 2340 screen it is half of 5.1dp plus
                            // 7.3dp. It uses the width measured before clamping, and integer math
                            // truncates the share.
                            downLoadBtnLp.leftMargin = DeviceUtils.dpToPx(adView.getContext(), 5.1f)
                                    * (adView.getWidth() - minWidth) / (maxWidth - minWidth)
                                    + DeviceUtils.dpToPx(adView.getContext(), 7.3f);
                            downLoadBtnLp.rightMargin = DeviceUtils.dpToPx(adView.getContext(), 10.9f);
                            downLoadBtn.setLayoutParams(downLoadBtnLp);
                        }

                        ViewGroup.LayoutParams adViewLp = adView.getLayoutParams();
                        // Widths above the range are cut to maxWidth and widths below it are
                        // raised to minWidth; widths inside the range keep their layout params
                        // unchanged.
                        if (adView.getWidth() > maxWidth) {
                            adViewLp.width = maxWidth;
                        } else if (adView.getWidth() < minWidth) {
                            adViewLp.width = minWidth;
                        }
                        adView.setLayoutParams(adViewLp);
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * 查找父容器中的 BannerView
     */
    public ShownView findBannerView(ViewGroup parent) {
        // Returns the first direct child that is a ShownView, or null when none is found; nested
        // children are not searched.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ShownView) {
                return (ShownView) child;
            }
        }
        return null;
    }

    public final void notifyRenderFail(int errorCode, String errorMessage) {
        // Builds the log message from the code and the text; the listener is told first and then
        // set to null, so later callbacks reach no listener.
        String msg = StringDecoder2.decode(new byte[]{}, 42) + errorCode + StringDecoder.decode(new byte[]{}, 158) + errorMessage;

        AppLog.error(StringDecoder2.decode(new byte[]{}, 128), msg);
        if (interactionListener != null) {
            interactionListener.onRenderFail(errorCode, errorMessage);
            interactionListener = null;
        }
    }

    /**
     * 处理点击事件，回调点击监听
     */
    public final void handleClick() {
        AppLog.debug(StringDecoder.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 141));
        // Listener click callback; reached only through onAdClicked after the click passed the
        // handler's filter.
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }
}
