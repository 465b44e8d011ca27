/*
 * Abstract lifecycle contract for an ad controller, each step taking the AdInfo it acts on.
 */
package app.ad.base;

import app.ad.core.session.AdInfo;

public abstract class AdController extends AdComponent {
    public abstract void init(AdInfo info);
    public abstract void reset(AdInfo info);
    public abstract void resume(AdInfo info);
    public abstract void start(AdInfo info);
    public abstract void stop(AdInfo info);
}
