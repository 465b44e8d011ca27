/*
 * Turns a URI string and an optional package name into an activity launch. The URI is parsed into
 * an Intent with its component, selector and URI-grant flags removed. An installed package then
 * either limits that intent or supplies the package's launch intent. If no package is fixed,
 * IntentResolver first tries to pin the best handler on a copy, and the unpinned intent is the
 * fallback.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.ad.util.AppLog;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.ad.util.DeviceInfoProvider;

import java.net.URISyntaxException;

public class DefaultLauncher implements Launcher {

    /**
     * Any exception, such as no matching activity or a denied start, is turned into false.
     */
    public final boolean startActivitySafely(Intent intent, Context context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean launch(Context context, String uri, String packageName) {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri)) {
            try {
                intent = Intent.parseUri(uri, 0);
                // Clearing the component, the selector and the grant flags leaves an intent that
                // can reach only activities found through its action and data, and that passes no
                // URI permission grants.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } catch (URISyntaxException e) {
                // After a parse failure the intent stays null, so only a package launch can still
                // happen.
                AppLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 209), StringDecryptor.decrypt2(new byte[]{}, 233), e);
            }
        }

        // A package that is not installed is ignored, and the system then picks the handler.
        if (!TextUtils.isEmpty(packageName) && DeviceInfoProvider.isPackageInstalled(context, packageName)) {
            if (intent == null) {
                // This may yield null for a package with no launcher activity, which ends in false
                // below.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent.setPackage(packageName);
            }
        }

        if (intent != null) {
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return launchIntent(context, intent);
        }

        return false;
    }

    public boolean launchIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 131), XorCipher.xorDecode(new byte[]{}, 79));
            return false;
        }

        // 指定了packageName,不去resolve
        if (TextUtils.isEmpty(intent.getPackage())) {
            Intent resolve = new Intent(intent);
            IntentResolver.applyResolvedPackage(resolve, context);
            if (startActivitySafely(resolve, context)) {
                return true;
            }
        }

        return startActivitySafely(intent, context);
    }
}
