/*
 * Listens for broadcasts of one action whose string extra matches this receiver's taskId, then
 * reads status, root-status and reason ints from the intent on a worker-pool thread. The status
 * picks one of the notify methods, which logs and forwards to the registered InstallCallback if
 * one is set. The listener is attached with setListener and detached with clearListener, and every
 * notify method checks it for null before use.
 */
package ads.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.ad.util.AppLog;
import app.ad.util.ThreadPools;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class InstallStateReceiver extends BroadcastReceiver {

    /**
     * Matched against the intent's string extra with TextUtils.equals, so a null taskId accepts
     * only broadcasts that lack that extra.
     */
    public String taskId;
    /**
     * Each notify method copies this into a local before the null check, because notify methods
     * run on a worker thread while clearListener may null it at any time.
     */
    public InstallCallback listener;

    public InstallStateReceiver(String id){
        this.taskId = id;
    }

    /**
     * Reached for status 3, and after notifySuccess for status 4.
     */
    public final void notifyStart() {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 202), XorCipher.decrypt(new byte[]{}, 44));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onInstallStart();
        }
    }

    /**
     * Called for status -3, passing the reason extra on to onDownloadError.
     */
    public final void notifyProgress(int progress) {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 27), StringDecryptor.decrypt(new byte[]{}, 223));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onDownloadError(progress);
        }
    }

    public final void notifySuccess() {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 20), XorCipher.decrypt(new byte[]{}, 253));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onInstallSuccess();
        }
    }

    /**
     * Called for status -2; the reason goes in as the second argument with a null first argument.
     */
    public final void notifyFailed(int reason) {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 62), XorCipher.decrypt(new byte[]{}, 195));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onProgress(null, reason);
        }
    }

    /**
     * Receives the root-status extra, not the reason, because status 5 uses the reason to choose
     * between this and notifyConflict.
     */
    public final void notifyPaused(int reason) {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 131), XorCipher.decrypt(new byte[]{}, 53));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onStatusChanged(null, reason);
        }
    }

    public final void notifyConflict() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 12), XorCipher.decrypt(new byte[]{}, 66));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onDownloadResumed(null);
        }
    }

    public final void notifyRetry() {
        AppLog.debug(XorCipher.decrypt(new byte[]{}, 76), XorCipher.decrypt(new byte[]{}, 251));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onDownloadStart();
        }
    }

    public final void notifyCancelled(){
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 123), XorCipher.decrypt(new byte[]{}, 69));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onDownloadPaused(null);
        }
    }

    public final void notifyResult() {
        AppLog.debug(StringDecryptor.decrypt(new byte[]{}, 23), StringDecryptor.decrypt(new byte[]{}, 105));
        InstallCallback callback = listener;
        if (callback != null) {
            callback.onDownloadFailed(null, null);
        }
    }

    /**
     * A null argument is ignored and the current listener stays, so clearListener is the only way
     * to detach it.
     */
    public void setListener(InstallCallback listener) {
        if (listener == null) return;
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        // Any other action is ignored without reading extras.
        if (StringDecryptor.decrypt(new byte[]{}, 15).equals(action)) {
            String id = intent.getStringExtra(StringDecryptor.decrypt(new byte[]{}, 65));
            // A mismatched id returns before any work is queued, so this receiver reports only its
            // own task.
            if (!TextUtils.equals(taskId,id)) {
                return;
            }
            // The captured intent is read later on the pool thread, so notifications arrive after
            // onReceive has returned.
            ThreadPools.workerPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Integer.MIN_VALUE marks a missing extra; a missing status matches no case,
                    // so nothing is notified.
                    int taskStatus = intent.getIntExtra(StringDecryptor.decrypt(new byte[]{}, 145), Integer.MIN_VALUE);
                    int rootStatus = intent.getIntExtra(XorCipher.decrypt(new byte[]{}, 132), Integer.MIN_VALUE);
                    int taskReason = intent.getIntExtra(XorCipher.decrypt(new byte[]{}, 148), Integer.MIN_VALUE);
                    AppLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 19), new Object[]{});
                    switch (taskStatus) {
                        case -8:
                            notifyRetry();
                            break;
                        case -3:
                            notifyProgress(taskReason);
                            break;
                        case -2:
                            notifyFailed(taskReason);
                            break;
                        case 1:
                            notifyCancelled();
                            break;
                        case 2:
                            notifyResult();
                            break;
                        // Status 4 falls through to case 3, so the listener gets onInstallSuccess
                        // and then onInstallStart.
                        case 4:
                            notifySuccess();
                            // fall through
                        case 3:
                            notifyStart();
                            break;
                        case 5:
                            // Only reasons -3 and -2 act; any other reason under status 5,
                            // including a missing one, does nothing.
                            switch (taskReason) {
                                case -3:
                                    notifyConflict();
                                    break;
                                case -2:
                                    notifyPaused(rootStatus);
                                    break;
                            }
                            break;
                    }
                }
            });
        }
    }


}
