/*
 * Wires one ad view to click handling and exposure detection and reports each event for the
 * current ad. bind stores the view and interaction listener, installs the click handler, and posts
 * an ExposureChecker on a main-looper handler. When the checker reports the view as shown, the
 * current activity is recorded on the ad and a VIEW event is reported before onAdShow. Clicks
 * report a CLICK event, pass the ad to the data cache, then call onAdClick. setAdInfo supplies the
 * ad that the reporter and cache act on; release destroys the cache and cancels the pending
 * checker.
 */
package nativead.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import app.analytics.AdMonitorReporter;
import adsdk.core.internal.impl.common.click.AdDataCache;
import sdk.ads.internal.core.impl.lifecycle.ActivityTracker;
import app.ad.overlay.ExposureChecker;
import app.util.AppContext;
import app.util.AppLog;

import textcodec.core.runtime.decode.impl.SecondaryStringDecoder;
import textcodec.core.runtime.decode.impl.StringDecoder;

public class NativeAdPresenter {
    public BaseAdInfo adInfo;
    public AdDataCache<BaseAdInfo> cache;
    public ExposureChecker exposureChecker;
    /**
     * Bound to the main looper so the exposure checker runs on the UI thread.
     */
    public Handler handler;
    public NativeAd.NativeAdInteractionListener interactionListener;
    public AdMonitorReporter<BaseAdInfo> reporter;
    public View adView;

    public NativeAdPresenter() {
        Context context = AppContext.getContext();
        this.reporter = new AdMonitorReporter<>(context, StringDecoder.decode(new byte[0], 48));
        // The cache receives this same reporter instance.
        this.cache = new AdDataCache<>(context, this.reporter);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void bindClick() {
        View adView = this.adView;
        // Without a bound view there is nothing to attach a click handler to.
        if (adView == null) {
            return;
        }
        adView.requestFocus();
        this.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is reported before the cache handles the click and before the listener
                // hears of it.
                NativeAdPresenter.this.trackEvent(AdEvent.CLICK);
                NativeAdPresenter.this.cache.handleClick(NativeAdPresenter.this.adInfo);
                if (NativeAdPresenter.this.interactionListener != null) {
                    NativeAdPresenter.this.interactionListener.onAdClick();
                }
            }
        });
    }

    public final void trackEvent(AdEvent adEvent) {
        AppLog.debugValues(SecondaryStringDecoder.decode(new byte[0], 38));
        // Reports against whatever ad is current when the event happens, not when the view was
        // bound.
        this.reporter.report(adEvent, this.adInfo);
    }

    public void bind(View view, NativeAd.NativeAdInteractionListener nativeAdInteractionListener) {
        this.adView = view;
        this.interactionListener = nativeAdInteractionListener;
        bindClick();
        ExposureChecker exposureChecker = new ExposureChecker(this.handler, view, new ExposureChecker.OnAdShowListener() {
            @Override
            public void onAdShow() {
                if (NativeAdPresenter.this.adInfo != null) {
                    // A null ad skips recording the activity, but the VIEW event is still
                    // reported.
                    NativeAdPresenter.this.adInfo.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
                }
                NativeAdPresenter.this.handleShown();
            }
        });
        this.exposureChecker = exposureChecker;
        this.handler.removeCallbacks(exposureChecker);
        // Posting defers the first check to a later turn of the main loop instead of running it
        // inside bind.
        this.handler.post(this.exposureChecker);
    }

    public final void handleShown() {
        trackEvent(AdEvent.VIEW);
        // onAdShow fires after the VIEW report and only when a listener was supplied to bind.
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow();
        }
    }

    public void release() {
        AdDataCache<BaseAdInfo> adDataCache = this.cache;
        if (adDataCache != null) {
            adDataCache.destroy();
        }
        ExposureChecker exposureChecker = this.exposureChecker;
        if (exposureChecker != null) {
            // Only the most recently created checker is removed from the handler queue.
            this.handler.removeCallbacks(exposureChecker);
        }
    }

    public void setAdInfo(BaseAdInfo baseAdInfo) {
        this.adInfo = baseAdInfo;
    }
}
