/*
 * Builds a full-screen splash ad. getThumbnail inflates one of two layouts, chosen by the
 * PromoConfig mode, and fills in the headline, body, call-to-action footer and the host app's
 * name, version and icon. It also registers views for the base class and creates a four-second
 * countdown. Media then arrives through showBitmap (a ready bitmap) or showContentView (a supplied
 * view), and each adds the content and a bottom-right button bar into imageContainer. onAdLoaded
 * starts the countdown, while the timer's finish and the close button both call release, which
 * cancels the timer before the base teardown. getThumbnail must run before the show methods,
 * because imageContainer and buttonBar are only assigned there.
 */
package ads.nativead.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspect.AspectRatioFrameLayout;
import com.footer.AdFooterView;
import com.ss.jlycj.mi.R;

import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayView;
import adsdk.device.config.PromoConfig;
import ads.nativead.base.BaseAdView;
import ads.session.AdActivityHost;
import ads.session.AdInfo;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import image.cache.ImageCache;

public class SplashAdView extends BaseAdView {

    /**
     * Static accessors let the anonymous timer and image callbacks below read adData and
     * closeButton of the enclosing view.
     */
    public static AdInfo getAdData(SplashAdView splashAdView) {
        return splashAdView.adData;
    }

    public static TextView getCloseButton(SplashAdView splashAdView) {
        return splashAdView.closeButton;
    }

    public SplashAdView(Context context, AdOverlay overlay) {
        super(context, overlay);
    }

    /**
     * Root of the inflated layout; it is attached to this view only at the end of getThumbnail.
     */
    public ViewGroup container;
    public AspectRatioFrameLayout imageContainer;
    /**
     * Null until getThumbnail runs, which is why onAdLoaded and release both check it before use.
     */
    public CountDownTimer countDownTimer;
    public TextView closeButton;
    public LinearLayout buttonBar;

    @Override
    public void showBitmap(Bitmap bitmap) {
        // A null bitmap counts as a failed load. If the status is anything but -1, an event is
        // recorded on adData; at -1 a LOAD_FAILED event is reported with the tracking id. Either
        // way showBanner is cleared and no view is added.
        if (bitmap == null) {
            LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 250), StringDecryptor.decrypt2(new byte[]{}, 33));
            if (adData.getStatus() != -1) {
                adData.recordEvent(XorCipher.xorDecode(new byte[]{}, 1), "");
            } else {
                AdInfo.reportEvent(adData.lookupKey(StringDecryptor.decrypt2(new byte[]{}, 195)), AdInfo.AdEventType.LOAD_FAILED, adData.getTrackingId());
            }
            showBanner = false;
            return;
        }
        ImageView imageView = new ImageView(getContext());
        // 图片缩放效果
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.aw3);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Images under 150 px on either side keep their own pixel size, centred, instead of being
        // stretched. For example, 120x300 is laid out at 120x300.
        if (w < 150 || h < 150) {
            params.width = w;
            params.height = h;
        }
        // Only landscape bitmaps change the container ratio, to width over height: 1200x600 gives
        // 2.0. Portrait and square images keep the ratio mode set in getThumbnail.
        if (w > h) {
            imageContainer.setAspectRatio(w * 1.0f / h);
        }
        imageContainer.addView(imageView, params);

        FrameLayout.LayoutParams bottomBarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomBarLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The bar is added after the image so it is drawn on top of it; addButtonBar then fills
        // it.
        imageContainer.addView(buttonBar, bottomBarLayoutParams);
        addButtonBar(buttonBar);
    }

    @Override
    public void onAdLoaded(AdActivityHost adActivityHost, String msgId) {
        super.onAdLoaded(adActivityHost, msgId);
        // The countdown starts only after the base class has handled the load.
        if (countDownTimer != null) countDownTimer.start();
    }

    @Override
    public boolean getTags() {
        // Makes this view fill its parent, centred, and always reports true.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void showContentView(View contentView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Supplied content always gets a fixed 4:3 box (4/3 = 1.3333334), whatever its own size.
        imageContainer.setAspectRatio(1.3333334f);
        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 69), XorCipher.xorDecode(new byte[]{}, 197) + 1.3333334f);
        // Passing a null bitmap sends setBackgroundImage down its URL path, which layers the URL
        // image under the content view added next.
        setBackgroundImage(imageContainer, null);
        imageContainer.addView(contentView, layoutParams);

        FrameLayout.LayoutParams bottomBarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomBarLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        imageContainer.addView(buttonBar, bottomBarLayoutParams);
        addButtonBar(buttonBar);
    }

    /**
     * With a bitmap, adds it full-size and lays the stretched wid drawable over it. Without one,
     * it adds an empty image view and the same overlay, then fills the image view once the URL
     * loads. A null or empty URL adds nothing, but the final log still runs.
     */
    public final void setBackgroundImage(AspectRatioFrameLayout imageContainer, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView imageView = createImageView(getContext(), bitmap);
            imageContainer.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageResource(R.drawable.wid);
            imageContainer.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String url = getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                final ImageView actualImageView = createImageView(getContext(), null);
                imageContainer.addView(actualImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ImageView iconView = new ImageView(getContext());
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageResource(R.drawable.wid);
                imageContainer.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadImage(url, new ImageCache.Callback() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap bmp) {
                        // If the ad data is gone by the time the download finishes, the bitmap is
                        // dropped and the image view stays empty.
                        if (SplashAdView.getAdData(SplashAdView.this) == null) {
                            LogUtils.logError(StringDecryptor.decrypt2(new byte[]{}, 142), XorCipher.xorDecode(new byte[]{}, 217));
                            return;
                        }
                        if (bmp == null) {
                            LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 29), StringDecryptor.decrypt2(new byte[]{}, 202));
                            return;
                        }
                        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 178), XorCipher.xorDecode(new byte[]{}, 44));
                        actualImageView.setImageBitmap(bmp);
                    }

                    @Override
                    public void onFailure(String imageUrl, String error) {
                        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 100), XorCipher.xorDecode(new byte[]{}, 85) + error);
                    }
                });

            }
        }
        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 208), StringDecryptor.decrypt2(new byte[]{}, 22));
    }

    @Override
    public void release() {
        // Cancelling first stops any further tick or finish callback, so onFinish cannot call
        // release again on a view being torn down.
        if (countDownTimer != null) countDownTimer.cancel();
        super.release();
    }

    @Override
    public void getThumbnail() {
        // Mode 0 selects layout tuv and ratio mode 0; any other mode selects nkd and ratio mode 1.
        int mode = PromoConfig.getInstance().getMode();
        if (mode == 0) {
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tuv, null);
        } else {
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.nkd, null);
        }
        TextView headlineView = (TextView) container.findViewById(R.id.t08);
        closeButton = (TextView) container.findViewById(R.id.kf2);
        imageContainer = (AspectRatioFrameLayout) container.findViewById(R.id.bu2);
        TextView bodyView = (TextView) container.findViewById(R.id.vd1);
        AdFooterView callView = (AdFooterView) container.findViewById(R.id.fbd);
        // The footer's action view is given the zek id so the overlay builder below can refer to
        // it by id.
        callView.getActionView().setId(R.id.zek);
        buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setId(R.id.w4u);
        AdOverlayView.Builder builder = new AdOverlayView.Builder(container);
        builder.setWidth(R.id.zek);//callToActionView
        builder.setRight(R.id.t08);//headlineView
        builder.setGravity(R.id.vd1);//bodyView
        builder.setHeight(R.id.bu2);//imageLayout
        builder.setBottom(R.id.w4u);//bottomView
        // The builder maps each view id to a role and is kept in overlayBuilder for the base
        // class.
        overlayBuilder = builder;
        if (mode == 0) {
            imageContainer.setRatioMode(0);
        } else {
            imageContainer.setRatioMode(1);
        }
        // Runs for 4000 ms, ticking every 100 ms. When it finishes it calls release, the same
        // action as the close button.
        countDownTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onFinish() {
                release();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds left, and the label shows one more. So 3950
                // ms shows 4 and 250 ms shows 1. A tick at exactly 4000 ms gives 4 and leaves the
                // button unchanged.
                long finishedSecond = millisUntilFinished / 1000;
                if (SplashAdView.getCloseButton(SplashAdView.this) != null && finishedSecond < 4) {
                    SplashAdView.getCloseButton(SplashAdView.this).setVisibility(View.VISIBLE);
                    SplashAdView.getCloseButton(SplashAdView.this).setText(XorCipher.xorDecode(new byte[]{}, 69) + (finishedSecond + 1) + StringDecryptor.decrypt2(new byte[]{}, 145));
                }
            }
        };
        View viewBottomView = container.findViewById(R.id.s9_);
        viewBottomView.setBackgroundColor(Color.WHITE);
        viewBottomView.setPadding(0, 0, 0, 0);
        // The cast requires this view's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewBottomView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        viewBottomView.setLayoutParams(lp);
        viewRegistry.add(viewBottomView);
        // With no adInfo the method returns here, so the container is never added to this view and
        // the ad shows nothing.
        if (adInfo == null) {
            return;
        }
        if (callView != null) {
            callView.setBarColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 88)));
            callView.setTextColor(Color.parseColor(XorCipher.xorDecode(new byte[]{}, 10)));
        }
        String title = !TextUtils.isEmpty(adInfo.getTitle()) ? adInfo.getTitle() : "";
        // The description and button text fall back to built-in strings, but the title falls back
        // to empty.
        String content = !TextUtils.isEmpty(adInfo.getDescription()) ? adInfo.getDescription() : StringDecryptor.decrypt2(new byte[]{}, 226);
        String buttonText = !TextUtils.isEmpty(adInfo.getButtonText()) ? adInfo.getButtonText() : StringDecryptor.decrypt2(new byte[]{}, 112);
        if (headlineView != null) {
            // The headline shows the description, not the title.
            if (!TextUtils.isEmpty(content)) {
                headlineView.setText(content);
            }
        }
        if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
            // The body prefers the title and uses the description only when the title is empty.
            String shownText = TextUtils.isEmpty(title) ? content : title;
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(shownText);
        }
        viewRegistry.add(imageContainer);


        //call to action
        viewRegistry.add(callView);
        callView.getActionView().setText(buttonText);

        bindAppInfo();
        bindClickListeners(callView);
        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[]{}, 221), StringDecryptor.decrypt2(new byte[]{}, 132));
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The filled layout goes in last, filling this view.
        addView(container, frameParams);
    }

    /**
     * The root listener has an empty body, so taps on the ad area are taken with no action. The
     * close button releases the ad, and the footer's action view is handed to bindCloseButton.
     */
    public final void bindClickListeners(AdFooterView callView) {
        // 广告本身点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        bindCloseButton(callView.getActionView());

    }

    /**
     * Reads this app's own package record to show its label, versionName and launcher icon. If the
     * package is not found, the stack trace is printed and the views keep their layout contents.
     */
    public final void bindAppInfo() {
        TextView tvName = (TextView) container.findViewById(R.id.h84);
        TextView tvSub = (TextView) container.findViewById(R.id.lf6);
        ImageView logo = (ImageView) container.findViewById(R.id.ai0);
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            tvName.setText(getContext().getResources().getString(labelRes));
            tvSub.setText(packageInfo.versionName);
            logo.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDescription() {
        // Returns the same string that getThumbnail uses as the default button text.
        return StringDecryptor.decrypt2(new byte[]{}, 112);
    }
}
