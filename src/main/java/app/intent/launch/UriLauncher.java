/*
 * Turns a URI string and/or package name into an activity launch. launch builds the intent: a
 * parsed URI wins, and the package either narrows it or, when no URI parsed, supplies the
 * package's launch intent. dispatchIntent then tries a copy pinned by IntentResolver before the
 * unpinned intent, and startActivitySafely turns any start failure into false.
 */
package app.intent.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.strings.StringDecoder;
import app.strings.StringStore;
import app.util.AppLog;
import app.device.DeviceUtils;

import java.net.URISyntaxException;

public class UriLauncher implements Launcher {

    @Override
    public boolean launch(Context context, String uri, String packageName) {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri)) {
            try {
                intent = Intent.parseUri(uri, 0);
                // Clearing the component and selector leaves activity matching to action, data and
                // package only.
                intent.setComponent(null);
                intent.setSelector(null);
                // Strips every URI permission-grant flag the parsed URI may have carried, keeping
                // the other flags.
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } catch (URISyntaxException e) {
                AppLog.error(StringDecoder.decode(new byte[]{}, 139),
                        StringDecoder.decode(new byte[]{}, 169), e);
            }
        }

        if (!TextUtils.isEmpty(packageName)) {
            // A package that is not installed is ignored, so an empty URI plus a missing package
            // yields false.
            if (DeviceUtils.isAppInstalled(context, packageName)) {
                if (intent == null) {
                    // This may still be null for a package without a launcher activity, which
                    // leads to false.
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                } else {
                    intent.setPackage(packageName);
                }
            }
        }

        if (intent != null) {
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return dispatchIntent(context, intent);
        }
        return false;
    }


    /**
     * Any exception from startActivity, such as no matching activity, is swallowed and reported as
     * false.
     */
    public final boolean startActivitySafely(Intent intent, Context context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception exception) {
        }
        return false;
    }

    public boolean dispatchIntent(Context context, Intent intent) {
        boolean success = false;

        if (context != null && intent != null) {
            // Without a package, first try with the best resolved activity, then the original intent
            if (TextUtils.isEmpty(intent.getPackage())) {
                // The copy is pinned so the original stays unpinned for the retry below; an intent
                // that already has a package gets only one attempt.
                Intent resolvedIntent = new Intent(intent);
                IntentResolver.setResolvedPackage(resolvedIntent, context);
                success = startActivitySafely(resolvedIntent, context);
            }
            if (!success)
                success = startActivitySafely(intent, context);

        } else
            AppLog.errorChunked(StringStore.decode(new byte[]{}, 13),
                    StringDecoder.decode(new byte[]{}, 187));
        return success;
    }
}
