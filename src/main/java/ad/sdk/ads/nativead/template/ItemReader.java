package ad.sdk.ads.nativead.template;

import android.content.Context;

import ad.sdk.nativead.view.AdConfig;
import ad.view.template.NativeAdView;

/**
 * View of the native splash ad: the native ad card of {@link NativeAdView}, laid out by the request's layout type.
 */
public class ItemReader extends NativeAdView {
    public ItemReader(Context context, AdConfig config) {
        super(context, config);
    }
}
