// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): a loaded full-screen interstitial;
// showAd() covers the activity with a plain "Ad" screen and a close control.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }

    public static final int INTERSTITIAL_COLOR = 0xFF43A047;
    private FullScreenInterstitialAdInteractionListener listener;
    public FrameLayout view;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Draws a solid colour screen with a close control instead of the ad the SDK renders, and
     * reports onAdShown at once.
     */
    public void showAd(Activity activity) {
        if (activity == null) {
            if (listener != null) {
                listener.onAdRenderFail(this, MMAdError.ERROR_NO_CONTAINER, "no activity");
            }
            return;
        }
        view = MMPlaceholder.fullScreen(activity, INTERSTITIAL_COLOR, "X",
                v -> { if (listener != null) listener.onAdClicked(this); },
                v -> close());
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    /** What the close control does. */
    public void close() {
        if (view == null) {
            return;
        }
        MMPlaceholder.remove(view);
        view = null;
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    public void onDestroy() {
        MMPlaceholder.remove(view);
        view = null;
    }
}
