/*
 * Renders one banner ad inside a FrameLayout. bind inflates the layout picked for the ad's
 * template type, looks up the template's child views, fills them with ad text and wires their
 * clicks, then loads the ad image. Image loading hands off to a pool thread and posts back to the
 * main thread; TEMPLATE_2 fills a ViewFlipper with two copies of the image and bounces the
 * download button, other templates load one ImageView, and both paths end in showAd. Click, close,
 * failure and show events go to the BannerListener, which must be set before bind for the
 * synchronous failure report to reach it.
 */
package app.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.analytics.ReportParams;
import app.animation.BounceAnimator;
import app.cache.AdInfoCache;
import app.util.ActivityUtils;
import app.util.AppLog;
import app.device.DeviceUtils;
import app.util.ResourceIds;
import app.util.RoundedOutlineProvider;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import app.util.ViewHelper;
import codec.AltStringDecoder;
import codec.StringDecoder;

public final class BannerAdView2 extends FrameLayout {
    /**
     * Kept from the constructor and used as the inflation context in bind.
     */
    public Context context;
    public ViewGroup rootView; // 布局文件根视图
    public BaseAdInfo adInfo;
    public Activity activity;
    public BannerListener listener;
    /**
     * Replaced on every ACTION_DOWN and completed on ACTION_UP by onInterceptTouchEvent; click
     * listeners pass whichever instance is current when the click fires.
     */
    public ReportParams touchInfo = new ReportParams();

    public BannerAdTemplateType templateType;
    public ViewGroup bannerRoot;
    public TextView summaryView;
    public ViewFlipper flipper;
    public TextView downloadView;
    /**
     * Created lazily by refreshDownloadAnimation and set back to null by detach, so the next
     * refresh builds a new one.
     */
    public BounceAnimator clickAnimator;
    public ImageView image;
    public ImageView closeButton;
    public TextView adMarkView;
    public MimoTemplateFiveElementsView fiveElementsView;
    public ImageView forwardButton;

    public BannerAdView2(Context context) {
        this(context, null);
    }

    public BannerAdView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Does nothing when the template has no download view; a running bounce is cancelled first so
     * playOn and start begin a fresh run instead of overlapping the old one.
     */
    public final void refreshDownloadAnimation() {
        if (downloadView != null) {
            if (clickAnimator != null && clickAnimator.isRunning()) {
                clickAnimator.cancel();
            }
            if (clickAnimator == null) {
                clickAnimator = new BounceAnimator(false);
            }
            clickAnimator.playOn(downloadView);
            clickAnimator.start();
        }
    }

    /**
     * Order matters: templateType must be set before inflating because the layout id depends on it
     * and on isUseAppElements, and bindViews reads both adInfo and templateType. With an empty
     * local image path the ad is reported as failed and showAd is never reached.
     */
    public void bind(final Activity activity, BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.activity = activity;
        templateType = BannerAdTemplateType.typeOf(adInfo);
        // Inflates with this view as the parent; rootView is the root that every view lookup in
        // bindViews searches.
        rootView = (ViewGroup) ViewHelper.inflateWithParent(context, templateType.getLayoutId(adInfo.isUseAppElements()), this);
        bindViews();
        String imgLocalPath = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imgLocalPath)) {
            notifyAdFailed();
        } else {
            setImage(imgLocalPath);
        }
    }

    /**
     * Needed because each template layout may lack any of the optional views, leaving the
     * looked-up field null.
     */
    public final void setClickListenerIfPresent(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Every lookup may yield null when the template lacks that view, and later code guards each
     * use, except setImage, which relies on TEMPLATE_2 layouts having the flipper and other
     * layouts having the image view.
     */
    public final void bindViews() {
        summaryView = (TextView) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 105)), ClickAreaType.TYPE_SUMMARY);
        flipper = (ViewFlipper) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(AltStringDecoder.decode(new byte[]{}, 190)), ClickAreaType.TYPE_PICTURE);
        downloadView = (TextView) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 156)), ClickAreaType.TYPE_BUTTON);
        image = (ImageView) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 237)), ClickAreaType.TYPE_PICTURE);

        bannerRoot = (ViewGroup) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(AltStringDecoder.decode(new byte[]{}, 84)), ClickAreaType.TYPE_OTHER);
        adMarkView = (TextView) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 8)), ClickAreaType.TYPE_ADMARK);
        // Looked up without a click area type, and given its own listener below that reports
        // onCloseClicked instead of an ad click.
        closeButton = (ImageView) ViewHelper.findView(rootView, ResourceIds.getStyleId(AltStringDecoder.decode(new byte[]{}, 224)));
        forwardButton = (ImageView) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 136)), ClickAreaType.TYPE_FORWARD);
        fiveElementsView = (MimoTemplateFiveElementsView) ViewHelper.findClickableView(rootView, ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 215)), ClickAreaType.TYPE_OTHER);

        // Each view gets its own listener instance, but all of them report through onAdClicked
        // with the current touchInfo.
        setClickListenerIfPresent(summaryView, getBannerViewClickListener());
        setClickListenerIfPresent(downloadView, getBannerViewClickListener());
        setClickListenerIfPresent(bannerRoot, getBannerViewClickListener());
        setClickListenerIfPresent(adMarkView, getBannerViewClickListener());
        setClickListenerIfPresent(forwardButton, getBannerViewClickListener());
        setClickListenerIfPresent(closeButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });

        if (downloadView != null) {
            downloadView.setText(adInfo.getBannerText());
        }
        if (adMarkView != null) {
            adMarkView.setText(adInfo.getAdMarkSpannable());
        }
        if (summaryView != null) {
            summaryView.setText(adInfo.getSummary());
        }

        // Text color and shadow both come from the template type; both item callbacks route their
        // URL through openWebPage.
        if (fiveElementsView != null) {
            fiveElementsView.setTextColor(templateType.getFiveElementsTextColor());
            fiveElementsView.a(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(), adInfo.getAppPermission(), true, templateType.isFiveElementsHasShadowLayer());
            fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                @Override
                public void a(View view, String URL) {
                    openWebPage(URL);
                }

                @Override
                public void b(View view, String URL) {
                    openWebPage(URL);
                }
            });
        }
    }

    /**
     * The returned listener reads the listener and touchInfo fields only at click time, so setting
     * them after the views are wired still takes effect.
     */
    private View.OnClickListener getBannerViewClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, touchInfo);
                }
            }
        };
    }

    /**
     * imageUrl is the ad's local image path from bind. The pool task only posts the real work to
     * the main thread, where all the Glide and view calls run, as Android views require.
     */
    private void setImage(final String imageUrl) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (templateType == BannerAdTemplateType.TEMPLATE_2) {
                            flipper.setOnClickListener(getBannerViewClickListener());
                            flipper.removeAllViews();
                            // Two ImageViews with the same image are added, so flipping every 3000
                            // ms alternates between identical frames.
                            int maxCount = 2;
                            for (int i = 0; i < maxCount; i++) {
                                ImageView mFlipImg = new ImageView(getContext());
                                Glide.with(getContext())
                                        .load(imageUrl)
                                        .centerCrop()
                                        .error(ResourceIds.getColorId(AltStringDecoder.decode(new byte[]{}, 177)))
                                        .placeholder(ResourceIds.getColorId(StringDecoder.decode(new byte[]{}, 234)))
                                        .into(mFlipImg);
                                flipper.addView(mFlipImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            }
                            // Outline clipping for rounded corners needs API 21; on older devices
                            // the flipper stays unclipped.
                            if (Build.VERSION.SDK_INT >= 21) {
                                flipper.setOutlineProvider(new RoundedOutlineProvider(DeviceUtils.dpToPx(getContext(), 2.18f)));
                                flipper.setClipToOutline(true);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            // Only TEMPLATE_2 starts the download button bounce; other templates
                            // never create clickAnimator.
                            refreshDownloadAnimation();
                        } else {
                            Glide.with(getContext()).load(imageUrl).into(image);
                            image.setOnClickListener(getBannerViewClickListener());
                        }
                        // Runs after either branch, right after the Glide loads are started,
                        // without waiting for the images to finish.
                        showAd();
                    }
                });
            }
        });
    }

    /**
     * Returns without doing anything for an empty URL or a finished activity. Before launching,
     * adInfo is stored in AdInfoCache under its id, the same id that goes into the intent extras.
     * Any exception is logged and swallowed, so a failed launch never propagates out of the click
     * callback.
     */
    public final void openWebPage(String url) {
        try {
            if (TextUtils.isEmpty(url) || ActivityUtils.isActivityFinished(activity)) {
                return;
            }
            AdInfoCache.cacheAd(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // NEW_TASK lets the web page start as its own task instead of joining the activity's
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 218), adInfo.getId());
            intent.putExtra(StringDecoder.decode(new byte[]{}, 98), url);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 6));
            activity.startActivity(intent);
            AppLog.infoChunked(
                    AltStringDecoder.decode(new byte[]{}, 62),
                    AltStringDecoder.decode(new byte[]{}, 233));
        } catch (Exception e) {
            AppLog.error(
                    AltStringDecoder.decode(new byte[]{}, 2),
                    AltStringDecoder.decode(new byte[]{}, 230),
                    e);
        }
    }

    public void setViewListener(BannerListener listener) {
        this.listener = listener;
    }


    /**
     * Stops flipping and the bounce animation and drops the animator; listener and adInfo are left
     * in place.
     */
    public void detach() {
        AppLog.debugChunked(AltStringDecoder.decode(new byte[]{}, 254), AltStringDecoder.decode(new byte[]{}, 237));
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (downloadView != null) {
            downloadView.clearAnimation();
        }
        if (clickAnimator != null) {
            clickAnimator.cancel();
            clickAnimator = null;
        }
    }

    /**
     * Called from bind when no local image exists; onFallback lets the listener swap in another ad
     * or hide the slot.
     */
    public void notifyAdFailed() {
        AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 160),
                StringDecoder.decode(new byte[]{}, 101));
        if (listener != null) {
            listener.onFallback();
        }
    }

    /**
     * Makes this view visible before telling the listener, so onShown sees a visible banner.
     */
    public void showAd() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 252), AltStringDecoder.decode(new byte[]{}, 98));
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public TextView getDownLoadView() {
        return downloadView;
    }

    /**
     * Always returns the super result, so recording coordinates never takes a touch away from the
     * child views. A new ReportParams on ACTION_DOWN keeps values from an earlier gesture out of
     * the next click; on ACTION_UP the view's width and height are stored alongside the release
     * point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Records the touch-down and touch-up points and the view size for click reporting
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchInfo = new ReportParams();
            touchInfo.adType = (int) event.getX();
            touchInfo.sourceType = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInfo.position = (int) event.getX();
            touchInfo.count = (int) event.getY();
            touchInfo.duration = getWidth();
            touchInfo.index = getHeight();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Callbacks that carry every event this view reports; all are invoked on the main thread via
     * view callbacks or the posted image task.
     */
    public interface BannerListener {
        void onAdClicked(View view, ReportParams touchInfo);

        void onCloseClicked();

        void onFallback();

        void onShown(BannerAdView2 view);
    }
}
