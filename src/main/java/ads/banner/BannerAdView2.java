/*
 * Hosts a banner ad inside a FrameLayout. bind() stores the activity and ad data, picks a template
 * from the ad, inflates that layout into this view and looks up its child views. It then either
 * reports a load failure, when the ad has no local image path, or loads the image and shows the
 * view. Clicks on the summary, button, root, ad mark, forward and picture areas all go to the
 * listener's onAdClick with touch data gathered in onInterceptTouchEvent, while the close button
 * goes to onClose. Links in the five-elements block open in the SDK web activity. onLoadFailed
 * fires synchronously inside bind, so the listener must be set before bind to receive it.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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

import app.ad.util.ActivityUtils;
import app.ad.util.AdHolder;
import app.ad.util.AppLog;
import app.device.info.DeviceInfo;
import app.ad.util.ResourceIds;
import app.ad.util.RoundOutlineProvider;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.analytics2.MacroParams;
import app.animation.effects.Bounce;
import app.cache.AdInfoCache;
import app.crypto.strings.StringDecoder2;

public final class BannerAdView2 extends FrameLayout {
    public Context context;// 上下文
    public BaseAdInfo adInfo;// 广告数据
    public Activity activity;// 当前activity
    public BannerListener viewListener;// 广告回调
    /**
     * -1 means not read yet; the real value comes from ViewConfiguration on the first intercepted
     * touch.
     */
    public int touchSlop = -1;// 用户产生点击行为的最大位移量
    public long touchDownTime;// 按下时的时间戳
    /**
     * Replaced by a new object on every down event, so a reference taken earlier keeps the
     * previous gesture's values.
     */
    public MacroParams touchInfo = new MacroParams();// 点击信息
    public BannerAdTemplateType templateType;// banner广告样式
    public ViewGroup contentRoot;// 用于承载内容的根View
    public TextView summaryView;
    public TextView downloadButton;
    public ImageView closeButton;
    public ImageView pictureView;
    /**
     * Filled only by the TEMPLATE_2 branch of setImage; other layouts may leave it null, which
     * release checks.
     */
    public ViewFlipper flipper;
    /**
     * Created lazily and reused across calls to startButtonAnimation; release cancels it and sets
     * it back to null.
     */
    public Bounce buttonAnimator; // 按钮动画
    public ViewGroup bannerRoot;
    public TextView adMarkView;
    public ImageView forwardButton;
    public MimoTemplateFiveElementsView fiveElementsView;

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
     * Each call builds a new listener that reads viewListener and touchInfo at click time, so it
     * reports the most recent gesture's data.
     */
    private View.OnClickListener getBannerViewClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without it, clicks are ignored.
                if (getViewListener(BannerAdView2.this) != null) {
                    getViewListener(BannerAdView2.this).onAdClick(view, getTouchInfo(BannerAdView2.this));
                }
            }
        };
    }

    /**
     * Submits to a background pool only to post back to the main thread, where all the view
     * changes below must run.
     */
    private void setImage(final String path) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            public void run() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        // TEMPLATE_2 shows a flipper cycling image copies; every other template
                        // loads the image into the single picture view.
                        if (getTemplateType(BannerAdView2.this) == BannerAdTemplateType.TEMPLATE_2) {
                            getFlipper(BannerAdView2.this).setOnClickListener(getClickListener(BannerAdView2.this));
                            // Clears earlier children so that binding again does not add more
                            // images.
                            getFlipper(BannerAdView2.this).removeAllViews();
                            // Adds two ImageViews loading the same path, so the flipper has two
                            // children to alternate between every 3000 ms.
                            for (int i = 0; i < 2; ++i) {
                                ImageView imageView = new ImageView(BannerAdView2.this.getContext());
                                Glide.with(BannerAdView2.this.getContext()).load(path).centerCrop().error(ResourceIds.getTypeSevenId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 41))).placeholder(ResourceIds.getTypeSevenId(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 226))).into(imageView);
                                // -1 for both sizes is MATCH_PARENT, so each image fills the
                                // flipper.
                                getFlipper(BannerAdView2.this).addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                            }

                            // Outline clipping exists from API 21; on older devices the corners
                            // stay square.
                            if (Build.VERSION.SDK_INT >= 21) {
                                // The corner radius is 2.18 dp converted to pixels for this
                                // device.
                                getFlipper(BannerAdView2.this).setOutlineProvider(new RoundOutlineProvider(DeviceInfo.dpToPx(BannerAdView2.this.getContext(), 2.18F)));
                                getFlipper(BannerAdView2.this).setClipToOutline(true);
                            }

                            getFlipper(BannerAdView2.this).setFlipInterval(3000);
                            getFlipper(BannerAdView2.this).startFlipping();
                            // In this template, the button bounce starts together with the
                            // flipping.
                            startAnimation(BannerAdView2.this);
                        } else {
                            Glide.with(BannerAdView2.this.getContext()).load(path).into(getPictureView(BannerAdView2.this));
                            getPictureView(BannerAdView2.this).setOnClickListener(getClickListener(BannerAdView2.this));
                        }

                        // Runs once the loads are started, not finished, because Glide loads
                        // asynchronously, so the view can appear before its image does.
                        BannerAdView2.this.show();
                    }
                });
            }
        });
    }


    public static BannerListener getViewListener(BannerAdView2 bannerView) {
        return bannerView.viewListener;
    }

    /**
     * Cancels a running bounce before restarting it so that two runs never overlap; does nothing
     * when the layout has no download button.
     */
    public final void startButtonAnimation() {
        if (this.downloadButton != null) {
            if (this.buttonAnimator != null && this.buttonAnimator.isRunning()) {
                this.buttonAnimator.cancel();
            }

            if (this.buttonAnimator == null) {
                this.buttonAnimator = new Bounce(false);
            }

            this.buttonAnimator.animate(this.downloadButton);
            this.buttonAnimator.start();
        }

    }

    public static MacroParams getTouchInfo(BannerAdView2 bannerView) {
        return bannerView.touchInfo;
    }

    /**
     * Opens url in the SDK web activity, returning quietly on an empty url or a dead activity.
     */
    public final void openWebPage(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (ActivityUtils.isActivityDead(this.activity)) {
                return;
            }

            // Stores the ad under its id; the same id is passed as an extra below.
            AdInfoCache.put(this.adInfo.getId(), this.adInfo);
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(268435456);
            intent.putExtra(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 25), this.adInfo.getId());
            intent.putExtra(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 42), url);
            intent.putExtra(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 64), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 133));
            this.activity.startActivity(intent);
            AppLog.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{48, 76, 72, 102, 115, 100, 83, 109, 53, 52, 80, 86, 118, 78, 109, 117, 10}, 146), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 157));
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 161), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 152), e);
        }

    }

    /**
     * Order matters: the template comes from the ad, the layout from the template and the
     * app-elements flag, and bindViews needs both contentRoot and adInfo set.
     */
    public void bind(Activity activity, BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.activity = activity;
        templateType = BannerAdTemplateType.typeOf(adInfo);
        contentRoot = (ViewGroup) AdHolder.inflateView(this.context, this.templateType.getLayoutId(adInfo.isUseAppElements()), this);
        bindViews();
        String path = adInfo.getImgLocalPath();
        // With no local image, the listener gets onLoadFailed and show is never called.
        if (TextUtils.isEmpty(path)) {
            showFallback();
            return;
        }
        setImage(path);

    }
    /**
     * Takes null because a template layout may not contain every view.
     */
    public final void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }

    }

    /**
     * Each step is null-checked, so this can run before bind or more than once.
     */
    public void release() {
        AppLog.debug(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 176), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 41));
        if (this.flipper != null) {
            this.flipper.stopFlipping();
        }

        if (this.downloadButton != null) {
            this.downloadButton.clearAnimation();
        }

        if (this.buttonAnimator != null) {
            this.buttonAnimator.cancel();
            this.buttonAnimator = null;
        }

    }

    /**
     * Each view except the close button is looked up together with a ClickAreaType; picture and
     * flipper clicks are attached later in setImage.
     */
    public final void bindViews() {
        this.summaryView = (TextView)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 70)), ClickAreaType.TYPE_SUMMARY);
        this.flipper = (ViewFlipper)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 188)), ClickAreaType.TYPE_PICTURE);
        this.downloadButton = (TextView)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 72)), ClickAreaType.TYPE_BUTTON);
        this.pictureView = (ImageView)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 139)), ClickAreaType.TYPE_PICTURE);
        this.bannerRoot = (ViewGroup)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 74)), ClickAreaType.TYPE_OTHER);
        this.adMarkView = (TextView)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 42)), ClickAreaType.TYPE_ADMARK);
        // Found without a click area and given its own listener, so closing reports onClose
        // instead of onAdClick.
        this.closeButton = (ImageView)AdHolder.findView(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 110)));
        this.forwardButton = (ImageView)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 176)), ClickAreaType.TYPE_FORWARD);
        this.fiveElementsView = (MimoTemplateFiveElementsView)AdHolder.findViewAndTag(this.contentRoot, ResourceIds.getTypeFourId(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 36)), ClickAreaType.TYPE_OTHER);
        this.bindClick(this.summaryView, this.getBannerViewClickListener());
        this.bindClick(this.downloadButton, this.getBannerViewClickListener());
        this.bindClick(this.bannerRoot, this.getBannerViewClickListener());
        this.bindClick(this.adMarkView, this.getBannerViewClickListener());
        this.bindClick(this.forwardButton, this.getBannerViewClickListener());
        this.bindClick(this.closeButton, new OnClickListener() {
            public void onClick(View view) {
                if (BannerAdView2.this.viewListener != null) {
                    BannerAdView2.this.viewListener.onClose();
                }

            }
        });
        // Text is set only on views that exist in the inflated template.
        if (this.downloadButton != null) {
            this.downloadButton.setText(this.adInfo.getBannerText());
        }

        if (this.adMarkView != null) {
            this.adMarkView.setText(this.adInfo.getAdMarkSpannable());
        }

        if (this.summaryView != null) {
            this.summaryView.setText(this.adInfo.getSummary());
        }

        if (this.fiveElementsView != null) {
            // Text colour and shadow come from the template, so the block matches each banner
            // style.
            this.fiveElementsView.setTextColor(this.templateType.getFiveElementsTextColor());
            this.fiveElementsView.a(this.adInfo.getAppName(), this.adInfo.getAppDeveloper(), this.adInfo.getAppVersion(), this.adInfo.getAppPrivacy(), this.adInfo.getAppPermission(), true, this.templateType.isFiveElementsHasShadowLayer());
            // Both item callbacks do the same thing: open the given URL through openWebPage.
            this.fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                public void a(View view, String url) {
                    BannerAdView2.this.openWebPage(url);
                }

                public void b(View view, String url) {
                    BannerAdView2.this.openWebPage(url);
                }
            });
        }

    }

    /**
     * Logs and notifies onLoadFailed; the view's visibility is left unchanged.
     */
    public void showFallback() {
        AppLog.error(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 57), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 183));
        if (this.viewListener != null) {
            this.viewListener.onLoadFailed();
        }

    }

    /**
     * Makes the view visible before notifying onShow, so the listener sees it shown.
     */
    public void show() {
        AppLog.debug(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 123), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 219));
        this.setVisibility(VISIBLE);
        if (this.viewListener != null) {
            this.viewListener.onShow(this);
        }

    }

    public ViewGroup getBannerRoot() {
        return this.bannerRoot;
    }

    public TextView getDownLoadView() {
        return this.downloadButton;
    }

    /**
     * Returns a new listener on each call, like getBannerViewClickListener.
     */
    public static OnClickListener getClickListener(BannerAdView2 bannerView) {
        return bannerView.getBannerViewClickListener();
    }

    public void setViewListener(BannerListener bannerListener) {
        this.viewListener = bannerListener;
    }

    // Records the touch positions and, for a tap, the view's screen location for click reporting
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Read lazily here because the first touch always comes after the view has a context.
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        }

        float deltaX;
        // Action 0 is ACTION_DOWN: starts the timer and a fresh MacroParams for this gesture.
        if (event.getAction() == 0) {
            this.touchDownTime = System.currentTimeMillis();
            this.touchInfo = new MacroParams();
            this.touchInfo.width = (int)event.getX();
            this.touchInfo.downX = (int)event.getY();
        } else if (event.getAction() == 1) {
            this.touchInfo.upX = (int)event.getX();
            this.touchInfo.pressure = (int)event.getY();
            this.touchInfo.height = this.getWidth();
            this.touchInfo.time = this.getHeight();
            deltaX = (float)Math.abs(this.touchInfo.upX - this.touchInfo.width);
            float deltaY = (float)Math.abs(this.touchInfo.pressure - this.touchInfo.downX);
            float elapsed = (float)Math.abs(System.currentTimeMillis() - this.touchDownTime);
            // A tap needs both moves under the slop and the duration under the tap timeout; for
            // example, with slop 24 and timeout 100, moving 5 and 3 px in 80 ms counts, so the
            // screen location is recorded.
            if (deltaX < (float)this.touchSlop && deltaY < (float)this.touchSlop && elapsed < (float)ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                this.touchInfo.downY = location[0];
                this.touchInfo.upY = location[1];
            }
        }

        // Defers to the superclass, so touches still reach the children and their click listeners.
        return super.onInterceptTouchEvent(event);
    }

    public static BannerAdTemplateType getTemplateType(BannerAdView2 bannerView) {
        return bannerView.templateType;
    }

    public static ImageView getPictureView(BannerAdView2 bannerView) {
        return bannerView.pictureView;
    }

    public static void startAnimation(BannerAdView2 bannerView) {
        bannerView.startButtonAnimation();
    }

    public static ViewFlipper getFlipper(BannerAdView2 bannerView) {
        return bannerView.flipper;
    }

    public static void openWebPage(BannerAdView2 bannerView, String url) {
        bannerView.openWebPage(url);
    }



    /**
     * onShow follows the image load being started, onLoadFailed means no local image, onClose
     * comes from the close button, and onAdClick carries the latest touch data.
     */
    public interface BannerListener {
        void onShow(BannerAdView2 bannerView);

        void onLoadFailed();

        void onClose();

        void onAdClick(View view, MacroParams touchInfo);
    }
}
