/*
 * Launch-app plug-in: init with a Context, then pull by app id.
 */
package app.sdk.core.base.module.api;

import android.content.Context;

/** Optional launch-app list plug-in. */
public interface LaunchAppListener {
    void init(Context context);

    void pullLaunchAppList(String appId);
}
