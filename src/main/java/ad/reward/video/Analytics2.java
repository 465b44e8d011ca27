package ad.reward.video;

import ad.manager.AdCallback;
import ad.manager.AdRequest;

/** Handler of the rewarded-video type (video) for EventManager. */
public class Analytics2 {
    public RewardVideoManager manager;

    public void init() {
        manager = new RewardVideoManager();
    }

    /** load */
    public void track(AdRequest request) {
        manager.loadAd(request);
    }

    /** open */
    public void trackWithCallback(AdRequest request, AdCallback callback) {
        manager.showAd(request, callback);
    }

    /** close: the video is taken down without its result */
    public void report(AdRequest request) {
        manager.destroyAd(request);
        request.close();
    }

    /** release */
    public void flush(AdRequest request) {
        manager.destroyAd(request);
    }
}
