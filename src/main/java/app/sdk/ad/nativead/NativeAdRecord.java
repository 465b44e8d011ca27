package app.sdk.ad.nativead;

import ad.manager.AdRequest;

/**
 * What SdkBridge keeps in natMap for a native ad: the ad request it belongs to.
 */
public interface NativeAdRecord {
    AdRequest getAd();
}
