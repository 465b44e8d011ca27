/*
 * Callbacks a native ad view exposes for binding, attaching, releasing and clicks.
 */
package ads.nativead.base;

import ads.session.AdActivityHost;

/**
 * 广告视图中绑定的回调
 */
public interface NativeAdCallbacks {
    void setAdView(NativeViewListener adView);
    void attach(AdActivityHost adActivityHost);

    void release();

    void onClick();
}
