/*
 * Shows a banner ad inside a FrameLayout. setAdInfo turns the ad's template type into a layout
 * code, inflates that layout into this view and binds its child views and click handlers. It then
 * decodes the local image on a pool thread and fills the views on the main thread before calling
 * show. Template A shows a single picture; the other templates fill a two-page ViewFlipper, a
 * summary and a button, with extra button handling for types B and C and for the special template.
 * Click, close, shown and failed events go to the AdViewListener, and each click carries the
 * MacroParams that onInterceptTouchEvent rebuilt for the current gesture.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.util.DeviceInfoProvider;
import app.ad.util.SdkContext;
import app.ad.util.ResourceIds;
import app.ad.util.SizeLookup;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.ad.util.ViewUtils;
import app.ad.util.AppLog;
import app.net.util.BitmapHelper;

import app.analytics2.MacroParams;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

/** Banner AdView display class. */
public final class BannerAdView extends FrameLayout {
    public ViewGroup bannerRoot;
    public TextView adMarkView;
    public ImageView pictureView;
    public ViewGroup contentRoot;
    public TextView buttonView;
    public TextView summaryView;
    public ViewFlipper flipper;
    public ImageView logoView;
    public BaseAdInfo adInfo;
    /**
     * Holds the code from SizeLookup.resolveTypeCode. It is passed to inflateView as the layout
     * and compared in isTypeA/B/C against ids from ResourceIds.getLayoutId; it stays 0 until
     * setAdInfo runs.
     */
    public int templateCode = 0;
    public AdViewListener viewListener;
    public long touchDownTime;
    /**
     * A value of -1 means the touch slop has not been read yet; onInterceptTouchEvent fills it in
     * on the first event it sees.
     */
    public int touchSlop = -1;
    public ImageView forwardView;
    public ImageView closeView;
    /**
     * Replaced with a fresh object on every ACTION_DOWN. Listeners read this field at click time,
     * so they get the params of the current gesture.
     */
    public MacroParams macroParams = new MacroParams();
    public Context context;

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
     * get view click listener.
     * @return View.OnClickListener.
     */
    private OnClickListener getBannerViewClickListener() {
        // A new listener is built on each call, and it reads viewListener only when a click
        // happens. A listener set later is still reached, and clicks are dropped while it is null.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onClick(v, macroParams);
                }
            }
        };
    }

    private void setImage(final String imagePath) {
        //load banner from local.
        ThreadPools.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // The file is decoded on a ThreadPools thread so disk and decode work stay off the
                // main thread; the views are only touched inside the runOnMainThread block below.
                final Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, BitmapHelper.getOptions());
                //set banner.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTypeA()) {
                            AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 34), XorCipher.decrypt(new byte[]{}, 101));
                            pictureView.setImageBitmap(imageBitmap);
                            adMarkView.setText(adInfo.getAdMark());
                        } else {
                            AppLog.debug(XorCipher.decrypt(new byte[]{}, 226), StringDecryptor.decrypt(new byte[]{}, 107));
                            flipper.removeAllViews();
                            // Two pages holding the same bitmap give the flipper something to
                            // alternate between; with the 3000 ms interval set below, the page
                            // changes every three seconds.
                            for (int i = 0; i < 2; i++) {
                                View child = ViewUtils.inflateWithType(context, ResourceIds.getLayoutId(XorCipher.decrypt(new byte[]{}, 144)), ClickAreaType.TYPE_PICTURE);
                                ImageView imageView = (ImageView) child;
                                imageView.setImageBitmap(imageBitmap);
                                imageView.setOnClickListener(getBannerViewClickListener());
                                flipper.addView(child);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            adMarkView.setText(adInfo.getAdMark());
                            // The summary text colour comes from one of two colour resources,
                            // chosen by whether the device is in dark mode.
                            summaryView.setTextColor(getResources().getColor(ResourceIds.getColorId(DeviceInfoProvider.DeviceInfo.isDarkMode(getContext()) ? XorCipher.decrypt(new byte[]{}, 58) : XorCipher.decrypt(new byte[]{}, 208))));
                            summaryView.setText(adInfo.getSummary());
                            // Each of these three helpers checks its own condition. B and C depend
                            // on templateCode, while the special-template check reads adInfo's
                            // template type, so the animation can combine with either button path.
                            refreshButton();
                            showDelayedButton();
                            animateButton();
                        }
                        // Reached on both branches, and only after the views are filled, so
                        // onShown sees a populated banner.
                        show();
                    }
                });
            }
        });
    }

    public final void refreshButton() {
        if (isTypeB()) {
            setupButton();
        }
    }

    /**
     * Skips null views, so the result of a lookup can be passed straight in.
     */
    public final void bindClick(View view, OnClickListener listener) {
        if (null != view) {
            view.setOnClickListener(listener);
        }
    }

    public final void showDelayedButton() {
        if (isTypeC()) {
            setupButton();
            // After 1000 ms on the main handler the button text turns white (-1 is 0xFFFFFFFF) and
            // its background changes. This runs after setupButton has set the text and click
            // listener.
            SdkContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    buttonView.setTextColor(-1);
                    buttonView.setBackgroundResource(ResourceIds.getDrawableId(XorCipher.decrypt(new byte[]{}, 246)));
                }
            }, 1000L);
        }
    }

    /**
     * start action button animation.
     */
    public final void animateButton() {
        // Needs logoView and buttonView, which only the non-A branch of bindViews assigns;
        // setImage calls this only on that branch.
        if (isSpecialTemplate()) {
            logoView.setVisibility(GONE);
            Animation pulse = AnimationUtils.loadAnimation(getContext(), ResourceIds.getAnimId(XorCipher.decrypt(new byte[]{}, 219)));
            buttonView.startAnimation(pulse);
        }
    }

    /**
     * Stop the banner animation.
     */
    public void stop() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 96), XorCipher.decrypt(new byte[]{}, 221));
        // Both views are null-checked because a type A layout never assigns flipper or buttonView,
        // and stop may be called before bindViews.
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (buttonView != null) {
            buttonView.clearAnimation();
        }
    }

    public final void bindViews() {
        View clickView;
        // Non-A layouts use the button as the main click target, and type A uses the picture. The
        // shared views after the branch (root, ad mark, close, forward) are bound for every
        // layout.
        if (!isTypeA()) {
            summaryView = (TextView) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(XorCipher.decrypt(new byte[]{}, 234)), ClickAreaType.TYPE_SUMMARY);
            flipper = (ViewFlipper) ViewUtils.findView(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 180)));
            buttonView = (TextView) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 159)), ClickAreaType.TYPE_BUTTON);
            logoView = (ImageView) ViewUtils.findView(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 167)));
            // Glide loads the logo from a drawable resource id rather than a URL.
            Glide.with(context).load(ResourceIds.getDrawableId(StringDecryptor.decrypt(new byte[]{}, 239))).into(logoView);
            bindClick(summaryView, getBannerViewClickListener());
            clickView = buttonView;
        } else {
            clickView = pictureView = (ImageView) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(XorCipher.decrypt(new byte[]{}, 44)), ClickAreaType.TYPE_PICTURE);
        }
        bindClick(clickView, getBannerViewClickListener());
        bannerRoot = (ViewGroup) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(XorCipher.decrypt(new byte[]{}, 128)), ClickAreaType.TYPE_OTHER);
        adMarkView = (TextView) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 239)), ClickAreaType.TYPE_ADMARK);
        closeView = (ImageView) ViewUtils.findView(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 30)));
        forwardView = (ImageView) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 74)), ClickAreaType.TYPE_FORWARD);
        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(adMarkView, getBannerViewClickListener());
        bindClick(forwardView, getBannerViewClickListener());
        // The close view gets its own listener that calls onClose instead of onClick, so closing
        // is not reported as a click.
        bindClick(closeView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onClose();
                }
            }
        });
    }

    public final boolean isTypeA() {
        return templateCode == ResourceIds.getLayoutId(XorCipher.decrypt(new byte[]{}, 126));
    }

    public final boolean isTypeB() {
        return templateCode == ResourceIds.getLayoutId(StringDecryptor.decrypt(new byte[]{}, 8));
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public final boolean isTypeC() {
        return templateCode == ResourceIds.getLayoutId(StringDecryptor.decrypt(new byte[]{}, 240));
    }

    public final boolean isSpecialTemplate() {
        // Requires adInfo and its template type to be non-null, because equals is called on the
        // returned value.
        return adInfo.getTemplateType().equals(XorCipher.decrypt(new byte[]{}, 168));
    }

    /**
     * notify failed.
     */
    public void notifyFailed() {
        // Logs and reports the failure only; show is not called, so the view's visibility is left
        // unchanged.
        AppLog.error(XorCipher.decrypt(new byte[]{}, 160), StringDecryptor.decrypt(new byte[]{}, 50));
        if (viewListener != null) {
            viewListener.onFailed();
        }
    }

    public void show() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 210), XorCipher.decrypt(new byte[]{}, 248));
        setVisibility(VISIBLE);
        if (viewListener != null) {
            viewListener.onShown(this);
        }
    }

    /**
     * bind the button click method.
     */
    public final void setupButton() {
        // Looks the button up again in contentRoot rather than reusing buttonView. A layout
        // without this view is skipped silently through the null check.
        TextView button = (TextView) ViewUtils.findViewAndTag(contentRoot, ResourceIds.getViewId(StringDecryptor.decrypt(new byte[]{}, 230)), ClickAreaType.TYPE_BUTTON);
        if (button != null) {
            button.setText(adInfo.getBannerText());
            button.setOnClickListener(getBannerViewClickListener());
            ViewUtils.fitTextWhenLaidOut(button);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The slop is read lazily because ViewConfiguration needs a context; -1 marks it as
        // unread.
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            // A fresh object per gesture means params already handed to a listener are not changed
            // by later touches. The down X and Y are stored in width and downX.
            macroParams = new MacroParams();
            macroParams.width = (int) ev.getX();
            macroParams.downX = (int) ev.getY();
        } else  if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On release the up X and Y go into upX and pressure, and the view's width and height
            // go into height and time.
            macroParams.upX = (int) ev.getX();
            macroParams.pressure = (int) ev.getY();
            macroParams.height = getWidth();
            macroParams.time = getHeight();
            float dx = Math.abs(macroParams.upX - macroParams.width);
            float dy = Math.abs(macroParams.pressure - macroParams.downX);
            float dt = Math.abs(System.currentTimeMillis() - touchDownTime);
            // Tap test. With a slop of 24, down at (100,40) and up at (110,45), dx=10 and dy=5 are
            // both under 24. If dt is also under the tap timeout, the view's on-screen x,y go into
            // downY and upY.
            if (dx < touchSlop && dy < touchSlop && dt < ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                macroParams.downY = location[0];
                macroParams.upY = location[1];
            }
        }
        // Events are only observed: the decision is left to FrameLayout, so children still receive
        // the touches and their click listeners fire.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * set {@link BaseAdInfo} to BannerAdView.
     * @param adInfo {@link BaseAdInfo} ad data.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        // The template type picks the layout code. The view bindings and template checks all
        // depend on it, so it must be set before inflating and before bindViews.
        templateCode = SizeLookup.resolveTypeCode(this.adInfo.getTemplateType());
        contentRoot = (ViewGroup) ViewUtils.inflateView(context, templateCode, this);
        bindViews();
        String imagePath = adInfo.getImgLocalPath();
        // A null or empty path reports failure synchronously, and no image load starts.
        if (TextUtils.isEmpty(imagePath)) {
            notifyFailed();
        } else {
            setImage(imagePath);
        }
    }

    /**
     * set {@link AdViewListener} for AdView.
     * @param viewListener {@link AdViewListener} listen AdView click/shown/close/show failed.
     */
    public void setViewListener(AdViewListener viewListener) {
        // Because an empty image path calls notifyFailed inside setAdInfo, set the listener before
        // setAdInfo to receive onFailed; onShown arrives later, after the image decode.
        this.viewListener = viewListener;
    }

    /**
     * A listener for AdView status event.
     */
    public interface AdViewListener {
        /**
         * AdView shown hook.
         * @param view BannerAdView.
         */
        void onShown(BannerAdView view);

        /**
         * AdView failed hook.
         */
        void onFailed();

        /**
         * AdView close hook.
         */
        void onClose();

        /**
         * AdView click hook.
         * @param view BannerAdView.
         * @param params BannerAd macro params.
         */
        void onClick(View view, MacroParams params);
    }
}
