// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): the older interstitial (destroy only).
package com.xiaomi.ad.mediation.interstitialad;

public class MMInterstitialAd {
    public void onDestroy() {
    }
}
