/*
 * Starts another installed app by package name, using the package manager's launch intent; returns
 * true only when an intent exists and startActivity does not throw.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import app.launch.AppLog;
import app.crypto.strings.StringDecryptor;

public final class AppLauncher {

    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            AppLog.errorWithStack(StringDecryptor.decrypt2(new byte[]{}, 199), StringDecryptor.decrypt2(new byte[]{}, 207), e);
        }
        return false;
    }
}
