/*
 * Displays one banner ad whose layout is chosen from the ad's template type. setAdInfo stores the
 * ad, inflates the matching layout into this frame and binds child views and click listeners. It
 * then decodes the ad's local image on a background pool and fills the views on the main thread,
 * before showing the banner and notifying the BannerListener. Touch positions captured while
 * intercepting touch events are kept in touchInfo and passed with every banner click.
 */
package app.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.analytics.ReportParams;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ResourceIds;
import app.util.ResolutionHelper;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import app.util.ViewHelper;
import ads.core.net.BitmapUtils;

import codec.strings.StringCodec;
import codec.strings.StringDecoder;

public final class BannerAdView extends FrameLayout {
    public Context context;

    public ViewGroup bannerRoot;
    public ViewGroup contentView;
    public TextView button;
    public ImageView picture;
    public ImageView icon;
    public ImageView forward;
    public ImageView logo;
    public TextView summary;
    public TextView adMark;
    public ViewFlipper flipper;

    public BaseAdInfo adInfo;
    /**
     * Replaced by a new object on each touch-down, so a reference a listener received for an
     * earlier click is not altered by later gestures.
     */
    public ReportParams touchInfo = new ReportParams();

    /**
     * Layout resource id mapped from the ad's template type; the template checks compare against
     * it, and it stays 0 until setAdInfo runs.
     */
    public int templateState = 0;

    public BannerListener viewListener;

    /**
     * Builds a new listener per call that reads viewListener only when the click happens, so a
     * listener set after binding still receives clicks and a null one makes clicks do nothing.
     */
    private OnClickListener getBannerViewClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onBannerClicked(v, touchInfo);
                }
            }
        };
    }

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    /**
     * Decoding runs on ThreadPools.scheduledPool to keep file work off the UI thread, and the view
     * updates are posted back to the main thread because views may only be changed there.
     */
    private void setImage(final String path) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path, BitmapUtils.getDecodeOptions());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Non-picture templates show the image in the flipper and fill text and
                        // button; the picture template only sets the single image and the ad mark.
                        if (!isPictureTemplate()) {
                            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 41), StringCodec.decode(new byte[]{}, 40));
                            // Clearing first keeps a repeated call from stacking extra pages; two
                            // clickable pages with the same bitmap then cycle every 3000 ms.
                            flipper.removeAllViews();
                            for (int i = 0; i < 2; i++) {
                                ImageView img = (ImageView) ViewHelper.inflateWithArea(context,
                                        ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 37)), ClickAreaType.TYPE_PICTURE);
                                img.setImageBitmap(bitmap);
                                img.setOnClickListener(getBannerViewClickListener());
                                flipper.addView(img);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            adMark.setText(adInfo.getAdMark());
                            summary.setText(adInfo.getSummary());
                            // refreshButtonState acts only for the text template and
                            // applyButtonStyle only for the button template.
                            refreshButtonState();
                            applyButtonStyle();
                            animateTemplateInView();
                        } else {
                            AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 59));
                            picture.setImageBitmap(bitmap);
                            adMark.setText(adInfo.getAdMark());
                        }
                        // Reached in both branches, so the banner is made visible and reported as
                        // shown even when decodeFile returns null for an unreadable file.
                        show();
                    }
                });
            }
        });
    }

    public final void refreshButtonState() {
        if (isTextTemplate()) bindButton();
    }

    public final void bindClick(View view, OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    /**
     * Binds the button now, then 1000 ms later on the main handler switches it to white text on a
     * background taken from a color resource looked up by name.
     */
    public final void applyButtonStyle() {
        if (isButtonTemplate()) {
            bindButton();
            AppContext.getMainHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(ResourceIds.getColorId(StringDecoder.decode(new byte[]{}, 198)));
                }
            }, 1000);
        }
    }

    /**
     * Acts only when the ad's template type string equals one decoded constant: the icon is hidden
     * and the button plays an animation loaded by a resource id looked up by name.
     */
    public final void animateTemplateInView() {
        if (hasTemplateType()) {
            icon.setVisibility(View.GONE);
            button.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    ResourceIds.getViewId(StringCodec.decode(new byte[]{}, 157))));
        }
    }

    /**
     * Null checks are needed because flipper and button are bound only for non-picture templates
     * and stay null before setAdInfo.
     */
    public void stopAnimations() {
        AppLog.debugChunked(StringCodec.decode(new byte[]{}, 152), StringCodec.decode(new byte[]{}, 87));
        if (flipper != null) flipper.stopFlipping();
        if (button != null) button.clearAnimation();
    }

    /**
     * Non-picture layouts provide summary, flipper, button and icon, the picture layout provides
     * picture, and both provide root, ad mark, logo and forward. Every bound view except the logo
     * reports onBannerClicked; the logo reports onCloseClicked. Clickable lookups tag each view
     * with a ClickAreaType.
     */
    public final void bindViews() {
        View view;
        if (!isPictureTemplate()) {
            summary = (TextView) ViewHelper.findClickableView(contentView,
                    ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 133)), ClickAreaType.TYPE_SUMMARY);
            flipper = (ViewFlipper) ViewHelper.findView(contentView,
                    ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 71)));
            button = (TextView) ViewHelper.findClickableView(contentView,
                    ResourceIds.getStyleId(StringCodec.decode(new byte[]{}, 226)), ClickAreaType.TYPE_BUTTON);
            icon = (ImageView) ViewHelper.findView(contentView,
                    ResourceIds.getStyleId(StringCodec.decode(new byte[]{}, 56)));
            Glide.with(context).load(ResourceIds.getColorId(StringDecoder.decode(new byte[]{}, 107))).into(icon);
            bindClick(summary, getBannerViewClickListener());
            view = button;
        } else {
            picture = (ImageView) ViewHelper.findClickableView(contentView,
                    ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 37)), ClickAreaType.TYPE_PICTURE);
            view = picture;
        }
        bindClick(view, getBannerViewClickListener());
        bannerRoot = (ViewGroup) ViewHelper.findClickableView(contentView,
                ResourceIds.getStyleId(StringCodec.decode(new byte[]{}, 39)), ClickAreaType.TYPE_OTHER);

        adMark = (TextView) ViewHelper.findClickableView(contentView,
                ResourceIds.getStyleId(StringCodec.decode(new byte[]{}, 205)), ClickAreaType.TYPE_ADMARK);
        logo = (ImageView) ViewHelper.findView(contentView,
                ResourceIds.getStyleId(StringCodec.decode(new byte[]{}, 1)));

        forward = (ImageView) ViewHelper.findClickableView(contentView,
                ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 214)), ClickAreaType.TYPE_FORWARD);

        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(adMark, getBannerViewClickListener());
        bindClick(forward, getBannerViewClickListener());

        bindClick(logo, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewListener != null) viewListener.onCloseClicked();
            }
        });
    }

    /**
     * Each of the three template checks compares templateState with a layout id looked up by name.
     */
    public final boolean isPictureTemplate() {
        return templateState == ResourceIds.getLayoutId(StringCodec.decode(new byte[]{}, 151));
    }

    public final boolean isTextTemplate() {
        return templateState == ResourceIds.getLayoutId(StringCodec.decode(new byte[]{}, 18));
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public final boolean isButtonTemplate() {
        return templateState == ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 86));
    }

    /**
     * Unlike the layout checks, this reads adInfo directly, so it needs setAdInfo to have been
     * called first.
     */
    public final boolean hasTemplateType() {
        return adInfo.getTemplateType().equals(StringDecoder.decode(new byte[]{}, 30));
    }

    /**
     * Logs and tells the listener; the view's visibility is left unchanged.
     */
    public void onAdLoadFailed() {
        AppLog.errorChunked(StringCodec.decode(new byte[]{}, 27), StringCodec.decode(new byte[]{}, 11));
        if (viewListener != null) viewListener.onAdFailed();
    }

    public void show() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 63));
        setVisibility(View.VISIBLE);
        if (viewListener != null) viewListener.onAdShown(this);
    }

    /**
     * Looks the button up again instead of using the button field, then sets the ad's banner text
     * and ellipsizes it once laid out.
     */
    public final void bindButton() {
        TextView view = (TextView) ViewHelper.findClickableView(contentView,
                ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 213)), ClickAreaType.TYPE_BUTTON);
        if (view != null) {
            view.setText(adInfo.getBannerText());
            view.setOnClickListener(getBannerViewClickListener());
            ViewHelper.ellipsizeOnLayout(view);
        }
    }

    // Records touch-down and touch-up positions plus view size for click reporting.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Example: a tap pressed at (120.7, 40.2) and released at (121.3, 41.9) in a 1080 by 150
        // view records adType 120, sourceType 40, position 121, count 41, duration 1080 and index
        // 150, since the casts truncate.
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
        // Returning the default result means recording never steals events from child views, so
        // their clicks still fire with this gesture's data.
        return super.onInterceptTouchEvent(event);
    }

    public void setAdInfo(BaseAdInfo info) {
        adInfo = info;
        // The mapped layout id serves both as templateState and as the layout inflated next.
        templateState = ResolutionHelper.getScaleCode(info.getTemplateType());

        contentView = (ViewGroup) ViewHelper.inflateWithParent(context, templateState, this);
        // Must follow the inflation, since every lookup searches contentView.
        bindViews();
        String imgLocalPath = info.getImgLocalPath();
        // An empty or null path reports failure without loading an image, though the layout is
        // already inflated and bound.
        if (TextUtils.isEmpty(imgLocalPath)) {
            onAdLoadFailed();
            return;
        }

        setImage(imgLocalPath);
    }

    public void setViewListener(BannerListener listener) {
        viewListener = listener;
    }

    /**
     * Shown fires after the image is applied, failed when no local image path exists, clicked
     * carries the recorded touch data, and close comes from the logo.
     */
    public interface BannerListener {
        void onAdShown(BannerAdView v);

        void onAdFailed();

        void onBannerClicked(View v, ReportParams reportParams);

        void onCloseClicked();
    }
}
