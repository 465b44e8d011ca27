// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): splash ad. load() shows a plain
// "Ad" screen in the splash container with a skip control; it is dismissed after splashAdTimeOut.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }

    public static final int SPLASH_COLOR = 0xFFF4511E;
    private final String slotId;
    public FrameLayout view;

    public MMAdSplash(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    /**
     * No ad is fetched: after the slot id check, a solid colour screen goes into the container and
     * is dismissed after splashAdTimeOut, or 3000 ms when that is zero or less, where the SDK
     * fetches and shows a real ad.
     */
    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        MMPlaceholder.MAIN.post(() -> {
            MMAdError error = MMPlaceholder.check(slotId);
            ViewGroup container = config.splashContainer;
            if (error == null && container == null) {
                error = new MMAdError(MMAdError.ERROR_NO_CONTAINER, "no splash container");
            }
            if (error != null) {
                listener.onError(error);
                return;
            }
            Context ctx = container.getContext();
            view = new FrameLayout(ctx);
            TextView body = MMPlaceholder.adView(ctx, SPLASH_COLOR);
            body.setOnClickListener(v -> listener.onAdClicked());
            view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = MMPlaceholder.closeView(ctx, "Skip");
            view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            final Runnable timeout = () -> {
                if (view != null) {
                    MMPlaceholder.remove(view);
                    view = null;
                    listener.onAdDismissed();
                }
            };
            skip.setOnClickListener(v -> {
                MMPlaceholder.MAIN.removeCallbacks(timeout);
                if (view != null) {
                    MMPlaceholder.remove(view);
                    view = null;
                    listener.onAdSkip();
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            MMPlaceholder.MAIN.postDelayed(timeout, config.splashAdTimeOut > 0 ? config.splashAdTimeOut : 3000);
        });
    }
}
