package ad.sdk.ads.nativead.template;

import android.content.Context;

import ad.sdk.nativead.view.AdConfig;
import ad.view.template.NativeAdView;

/**
 * View of the last open type of the message ad: the native ad card of {@link NativeAdView}, laid out by the request's layout type.
 */
public class ItemRemover extends NativeAdView {
    public ItemRemover(Context context, AdConfig config) {
        super(context, config);
    }
}
