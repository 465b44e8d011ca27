package ad.bridge;

import android.app.Application;
import android.content.Context;

/** Starts the host core (AdBridge) with its settings: binds the application and sets the debug output. */
public class SdkInitializer {
    public static void initWithConfig(Context context, ConfigSnapshot config) {
        AdBridge bridge = AdBridge.sharedInstance();
        if (context != null && context.getApplicationContext() instanceof Application) {
            bridge.attach((Application) context.getApplicationContext());
        }
        if (config != null) {
            bridge.setVerbose(config.getDebugMode());
        }
    }
}
