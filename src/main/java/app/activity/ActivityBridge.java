/*
 * Keeps a weak reference to the last activity passed in and, on request, shows an alert with the
 * package name, the version and the Android ID. startTarget does nothing when no live,
 * non-finishing activity is held.
 */
package app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.lang.ref.WeakReference;

/**
 * Debug panel of the game activity: the activity registers itself on create, and Unity's showYXDebugDialog
 * opens the panel, which shows the app's identity (package, version, device id) for support.
 */
public class ActivityBridge {
    private static ActivityBridge instance;
    /**
     * Weak, so a destroyed activity can still be collected; it starts empty, so startTarget before
     * setActivity does nothing.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static synchronized ActivityBridge getInstance() {
        if (instance == null) {
            instance = new ActivityBridge();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void startTarget() {
        // Read once into a local, so the same activity is checked and used even if the reference
        // is cleared meanwhile.
        final Activity act = activity.get();
        if (act == null || act.isFinishing()) {
            return;
        }
        // The dialog is built on the UI thread, so startTarget may be called from any thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String version = "";
                // A failed lookup leaves the version empty and the dialog still shows; versionName
                // "1.2" with versionCode 12 gives "1.2 (12)".
                try {
                    PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
                    version = info.versionName + " (" + info.versionCode + ")";
                } catch (Exception e) {
                }
                String id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
                new AlertDialog.Builder(act)
                        .setTitle("Debug")
                        .setMessage("package: " + act.getPackageName() + "\nversion: " + version + "\nandroid id: " + id)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
