/*
 * Returns a new DefaultLauncher on each call, typed as the Launcher interface.
 */
package app.intent;

public class UriLauncherFactory {
    public static Launcher create() {
        return new DefaultLauncher();
    }
}
