/*
 * Holds a stub taken from the AdTracker singleton, fetched once when constructed; the Context
 * argument is not used.
 */
package app.download;

import android.content.Context;

import lib.tracking.tracker.AdTracker;
import lib.tracking.tracker.EmptyStub;

public class ComponentLoader {

    public EmptyStub loader;

    public ComponentLoader(Context ctx) {
        load();
    }

    public void load() {
        loader = AdTracker.getInstance().getStub();
    }

}
