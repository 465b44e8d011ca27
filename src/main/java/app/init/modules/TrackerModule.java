/*
 * Start-up module that calls flushPopups on the PopupManager singleton, posted to the main thread
 * by ModuleInitializer.
 */
package app.init.modules;

import android.app.Application;

import app.ads.model.PopupManager;

public class TrackerModule implements Module {
    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public void init(Application application) {
        PopupManager.getInstance().flushPopups();
    }
}
