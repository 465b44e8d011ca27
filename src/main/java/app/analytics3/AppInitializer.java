/*
 * Declares one abstract step that takes the Application and returns a boolean.
 */
package app.analytics3;

import android.app.Application;

public abstract class AppInitializer {
    public abstract boolean initialize(Application application);
}
