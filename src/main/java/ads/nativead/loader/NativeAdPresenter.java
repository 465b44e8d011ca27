/*
 * Drives one ad view's display lifecycle. bind stores the view and listener, installs a click
 * handler and posts an ExposureChecker on a main-thread handler. When the checker reports the view
 * shown, the current activity is recorded on the ad info, a VIEW event is tracked and onAdShow
 * fires. A click tracks CLICK, hands the ad to AdClickHandler, then calls onAdClick. The tracker
 * and the click handler share one MonitorTracker built in the constructor.
 */
package ads.nativead.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import app.cache.CurrentActivityHolder;
import app.analytics2.MonitorTracker;
import app.ad.click.AdClickHandler;
import ad.overlay.ExposureChecker;
import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 功能：在线处理广告展示生命周期
 */
public class NativeAdPresenter {
    public NativeAd.NativeAdInteractionListener clickListener;

    public ExposureChecker tracker;

    public View adView;
    public BaseAdInfo adInfo;

    public MonitorTracker<BaseAdInfo> adStorage;

    /**
     * Reports the given event against whatever adInfo holds at that moment, so setAdInfo should
     * come first.
     */
    public final void trackEvent(AdEvent event) {
        AppLog.debugJoined(XorCipher.xorDecode(new byte[] {  },0x82));
        adStorage.report(event, adInfo);
    }

    /**
     * Bound to the main looper, so exposure checks run on the UI thread.
     */
    public Handler handler;

    public final void bindClickListener() {
        // With no bound view, no click handler is installed.
        if (adView == null) {
            return;
        }
        adView.requestFocus();
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is tracked before dispatch and before the caller's listener runs.
                trackEvent(AdEvent.CLICK);
                adCacheManager.dispatchAsync(adInfo);
                if (clickListener != null) {
                    clickListener.onAdClick();
                }
            }
        });
    }

    public AdClickHandler<BaseAdInfo> adCacheManager;
    public NativeAdPresenter() {
        Context context = SdkContext.getContext();
        adStorage = new MonitorTracker<BaseAdInfo>(context, StringDecryptor.decrypt2(new byte[] {  },220));
        // Shares adStorage with trackEvent, so click handling and event tracking report through
        // the same tracker.
        adCacheManager = new AdClickHandler<BaseAdInfo>(context, adStorage);
        handler = new Handler(Looper.getMainLooper());
    }

    public void release() {
        if (adCacheManager != null) {
            adCacheManager.unregisterReceivers();
        }
        if (tracker != null) {
            // Removes a queued exposure check so it cannot fire after release.
            handler.removeCallbacks(tracker);
        }
    }

    public final void onViewShown() {
        trackEvent(AdEvent.VIEW);
        if (clickListener != null) {
            clickListener.onAdShow();
        }
    }

    public void bind(View v, NativeAd.NativeAdInteractionListener l) {
        adView = v;
        clickListener = l;
        bindClickListener();
        tracker = new ExposureChecker(handler, v, new ExposureChecker.OnAdShowListener() {
            @Override
            public void onAdShow() {
                if (adInfo != null) {
                    // Set before onViewShown, so the VIEW event sees the launch activity.
                    adInfo.setLaunchActivity(CurrentActivityHolder.getInstance().getCurrent());
                }
                NativeAdPresenter.this.onViewShown();
            }
        });
        // Removing first keeps this checker queued at most once.
        handler.removeCallbacks(tracker);
        handler.post(tracker);
    }

    public void setAdInfo(BaseAdInfo info) {
        adInfo = info;
    }
}
