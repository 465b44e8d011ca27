// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): self-render (native/feed) ad loader.
// No network: a known slot gets plain placeholder content (title, description, action text, a solid
// image and icon); the answer comes at once, inside load().
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }

    private final String slotId;

    public MMAdFeed(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        MMAdError error = MMPlaceholder.check(slotId);
        if (error != null) {
            listener.onFeedAdLoadError(error);
            return;
        }
        List<MMFeedAd> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, config.adCount); i++) {
            list.add(new MMFeedAd(config.imageWidth, config.imageHeight));
        }
        listener.onFeedAdLoaded(list);
    }
}
