package ad.reward.video;

import ad.manager.AdCallback;
import ad.manager.AdRequest;

/** Handler of the interstitial types (plaque, plaqueVideo) for EventManager: the full-screen interstitial. */
public class AgentManager {
    public InterstitialAdHelper helper;

    public void init() {
        helper = new InterstitialAdHelper();
    }

    /** load */
    public void record(AdRequest request) {
        helper.loadAd(request);
    }

    /** open */
    public void handleWithCallback(AdRequest request, AdCallback callback) {
        helper.showAd(request, callback);
    }

    /** close */
    public void handle(AdRequest request) {
        helper.dismissAd(request);
    }

    /** release */
    public void finish(AdRequest request) {
        helper.releaseAd(request);
    }
}
