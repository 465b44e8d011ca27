package ad.sdk.ads.nativead.template;

import android.content.Context;

import ad.sdk.nativead.view.AdConfig;
import ad.view.template.NativeAdView;

/**
 * View of the video templates (template types 16-18) of the native ad: the native ad card of {@link NativeAdView}, laid out by the request's layout type.
 */
public class Analytics2 extends NativeAdView {
    public Analytics2(Context context, AdConfig config) {
        super(context, config);
    }
}
