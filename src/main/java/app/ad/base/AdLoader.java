/*
 * Abstract contract for loading and showing an ad, with playback started inside a supplied
 * AdActivityHost.
 */
package app.ad.base;

import ads.session.AdActivityHost;
import app.ad.core.session.AdInfo;

public abstract class AdLoader extends AdComponent {
    public abstract void load(AdInfo info);

    public abstract void show(AdInfo adInfo);

    public abstract void startPlayback(AdInfo info, AdActivityHost host);
}
