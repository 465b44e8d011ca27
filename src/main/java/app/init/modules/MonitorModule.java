/*
 * Start-up module that initialises the MonitorManager singleton with the application, posted to
 * the main thread by ModuleInitializer.
 */
package app.init.modules;

import android.app.Application;

import app.monitor.MonitorManager;

public class MonitorModule implements Module {
    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public void init(Application application) {
        MonitorManager.getInstance().init(application);
    }
}
