package ad.reward.video;

import ad.manager.AdCallback;
import ad.manager.AdRequest;
import ad.manager.NativeAdManager;

/** Handler of the self-rendered native types (msg, natBanner, natPlaque, natSplash) for EventManager. */
public class ItemRemover {
    public void init() {
    }

    /** load */
    public void remove(AdRequest request) {
        NativeAdManager.getInstance().load(request);
    }

    /** open */
    public void removeWithCallback(AdRequest request, AdCallback callback) {
        NativeAdManager.getInstance().show(request, callback);
    }

    /** close */
    public void cancel(AdRequest request) {
        NativeAdManager.getInstance().close(request);
    }

    /** release */
    public void retire(AdRequest request) {
    }

    /** the launch splash of a native type */
    public void discard(AdRequest request) {
        request.fail("", "no native splash");
    }
}
