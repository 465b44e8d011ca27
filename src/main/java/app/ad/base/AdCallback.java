/*
 * Base for callbacks that receive a ConfigStore and a marker Result; loaded starts false.
 */
package app.ad.base;

import ads.session.ConfigStore;

public abstract class AdCallback {
    public boolean loaded = false;

    public interface Result {
        // empty interface
    }

    public abstract void onResult(ConfigStore store, Result result);
}
