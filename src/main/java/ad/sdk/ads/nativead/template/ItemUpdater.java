package ad.sdk.ads.nativead.template;

import android.content.Context;

import ad.sdk.nativead.view.AdConfig;
import ad.view.template.NativeAdView;

/**
 * View of the feed template (template type 5) of the message ad: the native ad card of {@link NativeAdView}, laid out by the request's layout type.
 */
public class ItemUpdater extends NativeAdView {
    public ItemUpdater(Context context, AdConfig config) {
        super(context, config);
    }
}
