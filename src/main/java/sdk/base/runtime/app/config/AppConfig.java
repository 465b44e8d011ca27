/*
 * Gives the class name of the app's launcher activity, taken from the package manager's launch
 * intent for the app's own package.
 */
package sdk.base.runtime.app.config;

import android.content.Context;
import android.content.Intent;

import ad.bridge.AdBridge;

/** App settings the pay channel reads: the launcher activity's class name. */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getLaunchActivityName() {
        Context context = AdBridge.sharedInstance().getContext();
        Intent launch = context == null ? null : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Answers "" when there is no context, no launch intent or no component.
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }
}
