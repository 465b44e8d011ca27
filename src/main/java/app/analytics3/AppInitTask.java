/*
 * Abstract task that decides, per Application, whether it is enabled.
 */
package app.analytics3;

import android.app.Application;

public abstract class AppInitTask {
    public abstract boolean isEnabled(Application context);

}
