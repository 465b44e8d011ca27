// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): template ad loader.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> list);

        void onTemplateAdLoadError(MMAdError error);
    }

    private final String slotId;

    public MMAdTemplate(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        MMPlaceholder.MAIN.post(() -> {
            MMAdError error = MMPlaceholder.check(slotId);
            if (error == null && config.templateContainer == null) {
                error = new MMAdError(MMAdError.ERROR_NO_CONTAINER, "no template container");
            }
            if (error != null) {
                listener.onTemplateAdLoadError(error);
                return;
            }
            List<MMTemplateAd> list = new ArrayList<>();
            // Builds adCount ads locally, at least one, so 0 gives one, unlike the SDK, which
            // requests them from its servers.
            for (int i = 0; i < Math.max(1, config.adCount); i++) {
                list.add(new MMTemplateAd(config.templateContainer));
            }
            listener.onTemplateAdLoaded(list);
        });
    }
}
