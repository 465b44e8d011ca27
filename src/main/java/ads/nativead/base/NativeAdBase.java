/*
 * Holds the shared lifecycle of a native ad view. Constructing it with an AdOverlay creates the
 * views when the overlay carries an AdInfo. attach lays the ad out and then loads it, but only
 * when a session exists and the view has no parent, and always calls layoutAd before loadAd.
 * Subclasses supply these hooks. release runs its cleanup in separate guarded steps and then nulls
 * the shared references, so later calls skip the session and listener work.
 */
package ads.nativead.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.util.LogUtils;
import adsdk.ad.common.util.view.ViewCleaner;
import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayView;
import ads.session.AdActivityHost;
import adsdk.ad.nativead.session.AdInfo;
import adsdk.core.security.text.decode.StringCipher;
import app.crypto.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告基类
 */
public abstract class NativeAdBase extends FrameLayout implements NativeAdCallbacks {
    /**
     * Views this ad added to itself; release clears the list after removing the views.
     */
    public List<View> childViews = new ArrayList<>();
    public AdOverlay adData;
    public NativeViewListener adView;
    public AdOverlayView.Builder layoutBinder;
    /**
     * Session taken from the overlay in the constructor; attach and release test it for null, and
     * release sets it back to null at the end.
     */
    public AdInfo adSession;
    public Bitmap bitmap;
    public boolean loaded;

    /**
     * Optional animation that subclasses may set; release cancels it and drops the reference.
     */
    public Animator animator;

    /**
     * createViews runs here, inside the superclass construction chain, so in a subclass it runs
     * before that subclass's own field initializers; a field set in createViews that also has an
     * initializer would be overwritten afterwards. With a null overlay, or one without AdInfo, no
     * views are made and adSession stays null.
     */
    public NativeAdBase(Context context, AttributeSet attrs, int defStyleAttr, AdOverlay adOverlay) {
        super(context, attrs, defStyleAttr);
        this.adData = adOverlay;
        if (adOverlay != null && adOverlay.getAdInfo() != null) {
            this.adData = adOverlay;
            this.adSession = adOverlay.getAdInfo();
            createViews();
        }
    }

    /**
     * 创建广告视图
     */
    public abstract void createViews();

    public abstract void loadAd(AdActivityHost adActivityHost);

    public abstract void showBitmap(Bitmap bitmap);

    public abstract boolean layoutAd();

    public abstract void addChildView(View childView);


    @Override
    public void setAdView(NativeViewListener adView) {
        this.adView = adView;
    }


    @Override
    public void attach(AdActivityHost adActivityHost) {
        // Without a session createViews never ran, so there is nothing to lay out or load.
        if (adSession == null) {
            LogUtils.warn(StringDecryptor.decode(new byte[]{}, 97), StringDecryptor.decode(new byte[]{}, 88));
            return;
        }
        // A parent means this view is already in a hierarchy; the call is logged, reported through
        // the session and ignored instead of laying the ad out again.
        if (getParent() != null) {
            LogUtils.warn(StringCipher.decode(new byte[]{}, 224), StringCipher.decode(new byte[]{}, 181) + this);
            adSession.reportEvent(StringDecryptor.decode(new byte[]{}, 31), StringCipher.decode(new byte[]{}, 91), "", "");
            return;
        }
        // loadAd runs only after a successful layout, so loading can count on the views being in
        // place.
        boolean success = layoutAd();
        //加载广告
        if (success) {
            loadAd(adActivityHost);
        }
    }

    @Override
    public void release() {
        if (adSession != null) {
            LogUtils.debug(StringCipher.decode(new byte[]{}, 153),
                    StringDecryptor.decode(new byte[]{}, 223) + adSession.getShowState() + StringCipher.decode(new byte[]{}, 1) + adSession.getName());
        }
        // Each cleanup step has its own try, so one failing step does not skip the later ones.
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            LogUtils.error(StringDecryptor.decode(new byte[]{}, 174), StringCipher.decode(new byte[]{}, 32), e);
        }
        try {
            removeAllViews();
            ViewCleaner.clean(this);
            childViews.clear();
        } catch (Exception e) {
            LogUtils.error(StringDecryptor.decode(new byte[]{}, 110), StringCipher.decode(new byte[]{}, 61), e);
        }
        try {
            // The listener hears onClose before the session is dismissed or destroyed.
            if (adView != null) {
                adView.onClose();
            }
            if (adSession != null) {
                // A show state of -1 sends three reports (cancel immediate, cancel, error exit)
                // instead of onDismiss; either way the session is destroyed afterwards.
                if (adSession.getShowState() != -1) {
                    adSession.onDismiss();
                } else {
                    AdInfo.report(adSession.getValue(StringDecryptor.decode(new byte[]{}, 42)),
                            AdInfo.AdEventType.CANCEL_IMMEDIATE, adSession.getReportData());
                    AdInfo.report(adSession.getValue(StringCipher.decode(new byte[]{}, 74)),
                            AdInfo.AdEventType.CANCEL, adSession.getReportData());
                    AdInfo.report(adSession.getValue(StringDecryptor.decode(new byte[]{}, 108)),
                            AdInfo.AdEventType.ERROR_EXIT, adSession.getReportData());
                }
                adSession.destroy();
            }


        } catch (Exception e) {
            LogUtils.error(StringDecryptor.decode(new byte[]{}, 226), StringDecryptor.decode(new byte[]{}, 116), e);
        }
        try {
            // Only the reference is dropped; the bitmap is not recycled here.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
            if (adData != null) {
                adData.release();
                adData = null;
            }
            // Nulling these makes a second release skip the listener, session and overlay steps.
            adView = null;
            layoutBinder = null;
            adSession = null;

        } catch (Exception e) {
            LogUtils.error(StringDecryptor.decode(new byte[]{}, 64), StringDecryptor.decode(new byte[]{}, 144), e);
        }

    }

    //------广告类型-------
    public abstract String getType();


    @Override
    public void onClick() {}

    /**
     * Detaching from the window does not call release; resources are freed only through an
     * explicit release.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
