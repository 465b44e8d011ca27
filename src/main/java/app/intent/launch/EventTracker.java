/*
 * Supplies callers with a Launcher, which is always a new UriLauncher.
 */
package app.intent.launch;

public class EventTracker {

    public static Launcher create() {
        return new UriLauncher();
    }

}
