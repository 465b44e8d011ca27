/*
 * Contract for starting an activity from a URI, a package, or both.
 */
package app.intent.launch;

import android.content.Context;

public interface Launcher {

    boolean launch(Context context, String uri, String packageName);
}
