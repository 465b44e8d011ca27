/*
 * Forwards ad lifecycle calls either to the SplashAdLoader singleton or straight to the AdRequest.
 * init does nothing and checkPermissions always returns true, whatever is passed. Banner loading
 * goes to SplashAdLoader.show, destroyBanner goes to onAdReady, and cacheAd goes to showDefault.
 */
package ad.reward.video;

import ad.manager.AdCallback;
import ad.manager.AdManager2;
import ad.manager.AdRequest;

public class AdBridge {

    public void init() {
    }

    public boolean checkPermissions(String... strings) {
        return true;
    }

    public void loadBanner(AdRequest adRequest, AdCallback adCallback) {
        SplashAdLoader.getInstance().show(adRequest, adCallback);
    }

    public void destroyBanner(AdRequest adRequest) {
        SplashAdLoader.getInstance().onAdReady(adRequest);
    }

    public void disposeAdSlot(AdRequest adRequest) {
        adRequest.destroy();
    }


    public void cacheAd(AdRequest adRequest) {
        SplashAdLoader.getInstance().showDefault(adRequest);
    }

    /**
     * A null request is ignored; otherwise the request's show state is reset and AdManager2
     * records its ad name as shown.
     */
    public void releaseBanner(AdRequest adRequest) {
        if (adRequest != null) {
            adRequest.resetShow();
            AdManager2.obtain().markShown(adRequest.getAdName());
        }
    }
}
