/*
 * Keeps interstitial ads by request id. destroyInterstitial removes the entry and calls onDestroy,
 * swallowing any exception, such as a missing id yielding null. isSupported always returns true.
 */
package ad.reward.video;

import android.util.SparseArray;

import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import ad.manager.AdRequest;

public class InterstitialAdManager {
    public SparseArray<MMInterstitialAd> interstitialAds = new SparseArray<>();

    public boolean isSupported(String... strings) {
        return true;
    }

    public void destroyInterstitial(AdRequest request) {
        try {
            int id = request.getId();
            MMInterstitialAd ad = interstitialAds.get(id);
            interstitialAds.remove(id);
            ad.onDestroy();
        } catch (Exception e) {
        }
    }
}
