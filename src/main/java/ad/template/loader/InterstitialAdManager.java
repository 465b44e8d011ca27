/*
 * Keeps interstitial ads in a SparseArray keyed by integer ad id and tears one down on request:
 * the entry is removed before the ad's destroy call, and any exception on the way is swallowed.
 */
package ad.template.loader;

import android.util.SparseArray;

import ads.session.AdInfo;

import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

public class InterstitialAdManager {

    public SparseArray<MMInterstitialAd> interstitialAds = new SparseArray<>();

    public boolean isReady(String... args) {
        return true;
    }

    public void destroyAd(AdInfo info) {
        try {
            int adId = info.getAdId();
            MMInterstitialAd ad = interstitialAds.get(adId);
            interstitialAds.remove(adId);
            ad.onDestroy();
        } catch (Exception e) {
            // ignored
        }
    }
}
