/*
 * Keeps one shared, lazily created holder of launch listeners, reached through getInstance.
 */
package app.launch;

import com.miui.zeus.landingpage.sdk.OnAppLaunchListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLaunchListeners {

    public static AppLaunchListeners instance;

    /**
     * Copy-on-write list, so threads can iterate it while others add or remove listeners without a
     * ConcurrentModificationException.
     */
    public List<OnAppLaunchListener> listeners = new CopyOnWriteArrayList<>();

    public static AppLaunchListeners getInstance() {
        if (instance == null) {
            synchronized (AppLaunchListeners.class) {
                if (instance == null) {
                    instance = new AppLaunchListeners();
                }
            }
        }
        return instance;
    }

}
