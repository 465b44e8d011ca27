/*
 * Start-up module that initialises EventManager with the application on the worker pool.
 */
package app.init.modules;

import android.app.Application;

import sdk.core.internal.event.EventManager;

public class SdkModule implements Module {
    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public void init(Application application) {
        EventManager.init(application);
    }
}
