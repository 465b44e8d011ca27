/*
 * Start-up module that initialises PageCacheManager; it is synchronous, so ModuleInitializer posts
 * it to the main thread.
 */
package app.init.modules;

import android.app.Application;

import app.cache.disk.PageCacheManager;

public final class AnalyticsModule implements Module {
    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public void init(Application application) {
        PageCacheManager.init(application);
    }
}
