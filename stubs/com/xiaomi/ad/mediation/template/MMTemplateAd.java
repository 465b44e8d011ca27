// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): a loaded template ad; showAd() renders
// a plain "Ad" card with a close control into the template container.
package com.xiaomi.ad.mediation.template;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);
    }

    public static final int TEMPLATE_COLOR = 0xFF00897B;
    private final ViewGroup container;
    public FrameLayout view;

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    /**
     * Renders no ad template: a solid colour card goes into the container, then onAdLoaded and
     * onAdShow follow at once, where the SDK renders the ad it fetched.
     */
    public void showAd(final TemplateAdInteractionListener listener) {
        view = new FrameLayout(container.getContext());
        TextView body = MMPlaceholder.adView(container.getContext(), TEMPLATE_COLOR);
        body.setOnClickListener(v -> listener.onAdClicked());
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = MMPlaceholder.closeView(container.getContext(), "X");
        close.setOnClickListener(v -> {
            if (view != null) {
                MMPlaceholder.remove(view);
                view = null;
                listener.onAdDismissed();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        MMPlaceholder.remove(view);
        view = null;
    }
}
