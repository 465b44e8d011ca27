// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> list);
    }

    private final Context context;
    private final String slotId;

    public MMAdBanner(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        // The answer is posted to the main looper and comes after load returns, with no network
        // request as the SDK would make.
        MMPlaceholder.MAIN.post(() -> {
            MMAdError error = MMPlaceholder.check(slotId);
            if (error == null && config.bannerContainer == null) {
                error = new MMAdError(MMAdError.ERROR_NO_CONTAINER, "no banner container");
            }
            if (error != null) {
                listener.onBannerAdLoadError(error);
            } else {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
            }
        });
    }
}
