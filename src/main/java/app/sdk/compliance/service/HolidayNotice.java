/*
 * Shows the holiday play-time notice as a one-button alert over the current activity. The dialog
 * is built inside a Runnable handed to MainThread.post2, and the most recently created one is kept
 * in the dialog field.
 */
package app.sdk.compliance.service;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.jlycj.mi.R;

import ad.bridge.AdBridge;
import app.util.MainThread;

/** The anti-addiction notice of the play times allowed to minors on holidays. */
public class HolidayNotice {

    public static HolidayNotice instance;
    public AlertDialog dialog;

    public static synchronized HolidayNotice getInstance() {
        if (instance == null) {
            instance = new HolidayNotice();
        }
        return instance;
    }

    public void show() {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                Activity activity = AdBridge.sharedInstance().getCurrentActivity();
                // A missing or finishing activity cannot host the dialog, so the notice is skipped
                // without any report.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A null button listener still lets OK dismiss the dialog.
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.holiday_notice_title)
                        .setMessage(R.string.holiday_notice)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                dialog.show();
            }
        });
    }
}
