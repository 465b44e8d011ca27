/*
 * Abstract playback contract whose steps each act on one given AdInfo.
 */
package app.ad.base;

import app.ad.core.session.AdInfo;

public abstract class AdPlayer extends AdComponent {
    public abstract void prepare(AdInfo info);

    public abstract void start(AdInfo info);

    public abstract void stop(AdInfo info);
}
