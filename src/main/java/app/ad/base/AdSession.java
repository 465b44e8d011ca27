/*
 * Abstract session contract of six per-ad steps, each taking the AdInfo it acts on; no ordering is
 * enforced here.
 */
package app.ad.base;

import app.ad.core.session.AdInfo;

public abstract class AdSession extends AdComponent {
    public abstract void clear(AdInfo info);

    public abstract void close(AdInfo info);

    public abstract void fetch(AdInfo info);

    public abstract void finish(AdInfo info);

    public abstract void open(AdInfo info);

    public abstract void refresh(AdInfo info);
}
