/*
 * Contract for start-up steps; isSynchronous chooses between the main thread and the worker pool.
 */
package app.init.modules;

import android.app.Application;

public interface Module {
    boolean isSynchronous();

    void init(Application application);
}
