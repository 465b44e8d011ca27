/*
 * Abstract presenter that is configured with location, ad id, app and package names, then bound to
 * and unbound from an AdActivityHost. Its callback is null by default.
 */
package app.ad.base;

import ads.session.AdActivityHost;
import app.ad.core.session.AdInfo;

public abstract class AdPresenter extends AdComponent {
    public AdCallback callback = null;

    public abstract void expire();

    public abstract void configure(String location, String adId, String appName, String pkgName);

    public abstract void bind(AdInfo info, AdActivityHost host);

    public abstract void unbind(AdInfo info);
}
