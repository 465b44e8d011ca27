// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): a loaded banner; show() puts a plain
// "Ad" bar into the banner container; a click on it reports onAdClicked.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMPlaceholder;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdRenderFail(int code, String message);

        void onAdDismissed();
    }

    public static final int BANNER_COLOR = 0xFF1E88E5;
    private final MMAdConfig config;
    public TextView view;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        ViewGroup container = config.bannerContainer;
        view = MMPlaceholder.adView(container.getContext(), BANNER_COLOR);
        view.setOnClickListener(v -> listener.onAdClicked());
        // the view size is given in dp
        float density = container.getResources().getDisplayMetrics().density;
        int height = config.viewHeight > 0 ? (int) (config.viewHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = config.viewWidth > 0 ? (int) (config.viewWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(view, new ViewGroup.LayoutParams(width, height));
        listener.onAdShow();
    }

    public void destroy() {
        MMPlaceholder.remove(view);
    }
}
