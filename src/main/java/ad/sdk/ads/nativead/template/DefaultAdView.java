package ad.sdk.ads.nativead.template;

import android.content.Context;

import ad.sdk.nativead.view.AdConfig;
import ad.view.template.NativeAdView;

/**
 * View of the other templates of the native ad: the native ad card of {@link NativeAdView}, laid out by the request's layout type.
 */
public class DefaultAdView extends NativeAdView {
    public DefaultAdView(Context context, AdConfig config) {
        super(context, config);
    }
}
