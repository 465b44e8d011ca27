package app.sdk.bridge;

import android.app.Activity;

import ad.bridge.AdBridge;
import ad.manager.AdManager2;
import ad.manager.AdRequest;
import ad.manager.XmlAssetConfig;
import ad.reward.video.EventManager;

/**
 * The splash ad at start (SdkBridge.startSplash): the first splash position of the ad config is loaded
 * into the game activity through EventManager.loadRequest, which starts the mediation SDK first if needed.
 */
public class LaunchController {
    private static LaunchController instance;
    public AdRequest splash;

    public static synchronized LaunchController getInstance() {
        if (instance == null) {
            instance = new LaunchController();
        }
        return instance;
    }

    public void showSplashAd(Activity activity) {
        AdBridge.sharedInstance().setActivity(activity);
        XmlAssetConfig config = AdManager2.obtain().config();
        for (XmlAssetConfig.Position p : config.positions.values()) {
            if ("splash".equals(p.type)) {
                splash = AdManager2.obtain().newRequest(p);
                splash.open();
                EventManager.getInstance().loadRequest(splash, "");
                return;
            }
        }
    }
}
