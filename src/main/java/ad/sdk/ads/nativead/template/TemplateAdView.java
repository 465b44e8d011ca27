package ad.sdk.ads.nativead.template;

import android.content.Context;

import ad.sdk.nativead.view.AdConfig;
import ad.view.template.NativeAdView;

/**
 * View of the small templates (template types 6-8) of the message ad: the native ad card of {@link NativeAdView}, laid out by the request's layout type.
 */
public class TemplateAdView extends NativeAdView {
    public TemplateAdView(Context context, AdConfig config) {
        super(context, config);
    }
}
