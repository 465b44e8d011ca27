package app.idcard.validation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ss.jlycj.mi.R;

import java.util.concurrent.TimeUnit;

import ad.bridge.AdBridge;
import app.prompt.util.ForceExitWorker;
import app.sdk.compliance.service.RealNameAuth;
import app.util.MainThread;

/**
 * The anti-addiction clock and its notices: while the game runs, each minute is added to today's
 * play time; a player who is not a verified adult gets LIMIT_SECONDS a day. When they are used up the
 * notice (main dialog) shows; its button opens the countdown notice (tip dialog), and when the
 * countdown ends ForceExitWorker closes the game (unless the game switched the forced exit off with
 * setAuthForceClose(false); the notices stay and cannot be closed).
 */
public class NoticeDialogManager {

    public static final int POLL_SECONDS = 60;
    public static final int LIMIT_SECONDS = 3600;
    public static final String EXIT_WORK = "force_exit";

    public static NoticeDialogManager instance;

    public Dialog mainDialog;
    public Dialog tipDialog;
    public boolean forceClose = true;
    public boolean polling;
    public Context context;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!RealNameAuth.getInstance().isAdult()) {
                StatsReporter.getInstance().addAndReport(POLL_SECONDS, null);
            }
            if (!checkLimit(context)) {
                MainThread.postDelayed2(this, POLL_SECONDS * 1000L);
            }
        }
    };

    public static synchronized NoticeDialogManager getInstance() {
        if (instance == null) {
            instance = new NoticeDialogManager();
        }
        return instance;
    }

    public static Dialog getMainDialog(NoticeDialogManager manager) {
        return manager.mainDialog;
    }

    public static Dialog getTipDialog(NoticeDialogManager manager) {
        return manager.tipDialog;
    }

    /** The forced-exit switch (setAuthForceClose). */
    public void setConnected(boolean enabled) {
        forceClose = enabled;
    }

    /** Starts the play-time clock (once) and checks the time at once. */
    public void startPolling(Context context) throws InterruptedException {
        this.context = context.getApplicationContext();
        StatsReporter.getInstance().load(context);
        if (polling) {
            return;
        }
        polling = true;
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                if (!checkLimit(NoticeDialogManager.this.context)) {
                    MainThread.postDelayed2(tick, POLL_SECONDS * 1000L);
                }
            }
        });
    }

    /** Shows the notice when the time of a player who is not a verified adult is used up. */
    public boolean checkLimit(Context context) {
        if (RealNameAuth.getInstance().isAdult() || StatsReporter.getInstance().totalCount < LIMIT_SECONDS) {
            return false;
        }
        Activity activity = AdBridge.sharedInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        String message = activity.getString(R.string.play_time_up);
        mainDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.play_time_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .create();
        mainDialog.show();
        ((AlertDialog) mainDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new DialogClickListener(this, activity, message));
        return true;
    }

    /** The countdown notice; the game is closed by ForceExitWorker when the seconds have passed. */
    public static void showUpdateDialogFor(NoticeDialogManager manager, Context context, String title, String message, int seconds) {
        Activity activity = AdBridge.sharedInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            manager.tipDialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .create();
            manager.tipDialog.show();
        }
        if (manager.forceClose) {
            WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork(EXIT_WORK, ExistingWorkPolicy.KEEP,
                    new OneTimeWorkRequest.Builder(ForceExitWorker.class).setInitialDelay(seconds, TimeUnit.SECONDS).build());
        }
    }
}
