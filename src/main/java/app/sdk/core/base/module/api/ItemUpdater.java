package app.sdk.core.base.module.api;

import android.content.Context;

/** Optional push plug-in. */
public interface ItemUpdater {
    void init(Context context);
}
