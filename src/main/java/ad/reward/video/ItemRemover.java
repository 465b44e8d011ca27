package ad.reward.video;

import ad.manager.AdCallback;
import ad.manager.AdRequest;

/** Handler of the self-rendered native types (msg, natBanner, natPlaque, natSplash) for EventManager. */
public class ItemRemover {
    public void init() {
    }

    /** load */
    public void remove(AdRequest request) {
        request.loadFailed("", "no native ad source");
    }

    /** open */
    public void removeWithCallback(AdRequest request, AdCallback callback) {
        request.fail("", "no native ad");
    }

    /** close */
    public void cancel(AdRequest request) {
        request.close();
    }

    /** release */
    public void retire(AdRequest request) {
    }

    /** the launch splash of a native type */
    public void discard(AdRequest request) {
        request.fail("", "no native splash");
    }
}
