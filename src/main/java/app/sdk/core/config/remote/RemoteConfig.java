package app.sdk.core.config.remote;

import android.content.pm.ActivityInfo;

import ad.bridge.AdBridge;
import app.config.remote.SplashAdManager;

/**
 * Settings of the game activity taken from the app's XML config (the asset SplashAdManager reads):
 * the screen orientation, and whether the update prompt is hidden or the update is forced.
 */
public class RemoteConfig {
    private static RemoteConfig instance;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
            SplashAdManager.getInstance().loadConfig(AdBridge.sharedInstance().getContext());
        }
        return instance;
    }

    public int getOrientation() {
        return SplashAdManager.getInstance().isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean shouldHideUpdate() {
        return Boolean.parseBoolean(SplashAdManager.getInstance().getExtra("hideUpdate"));
    }

    public boolean isForceUpdate() {
        return Boolean.parseBoolean(SplashAdManager.getInstance().getExtra("forceUpdate"));
    }
}
