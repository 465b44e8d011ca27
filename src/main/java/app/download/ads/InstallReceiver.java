/*
 * Turns matching broadcasts into callbacks on one DownloadListener2. A broadcast is used only if
 * its action equals a decoded constant and its key extra equals the key given to the constructor.
 * It then reads three int extras on a worker pool, and the id extra picks one notify method. Each
 * notify method logs two decoded strings and, if a listener is set, calls exactly one of its
 * callbacks. setListener attaches the listener and clearListener detaches it.
 */
package app.download.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.AppLog;
import app.util.ThreadPools;
import strings.decode.StringDecoder;
import strings.decode.StringDecoder2;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * Compared with TextUtils.equals, so a null key matches only broadcasts that lack the key
     * extra, and a non-null key needs an equal string.
     */
    public String key;

    /**
     * Each notify method copies this field into a local before the null check, so a clearListener
     * call on another thread between the check and the call cannot cause a NullPointerException.
     */
    public DownloadListener2 listener;

    public InstallReceiver(String key) {
        this.key = key;
    }

    /**
     * Calls onDownloadSuccess with two null arguments; this runs when the id extra is 2.
     */
    public final void notifyError() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 165));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onDownloadSuccess(null, null);
        }
    }

    /**
     * Passes the code extra to onDownloadError with a null first argument; this runs when the id
     * extra is -2.
     */
    public final void notifyCode(int code) {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 130));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onDownloadError(null, code);
        }
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Used for id -3; the code extra is passed through as the progress value.
     */
    public final void notifyStep(int step) {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 58));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onProgress(step);
        }
    }

    public final void notifyDone() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 223));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onDownloadStart(null);
        }
    }

    public final void notifyInstallStart() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 226), StringDecoder2.decode(new byte[]{}, 15));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onInstallStart();
        }
    }

    public final void notifyInstallSuccess() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 48), StringDecoder2.decode(new byte[]{}, 30));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onInstallSuccess();
        }
    }

    public final void notifyInstallCancel() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 197));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onDownloadReady(null);
        }
    }

    public final void notifyStatusCode(int statusCode) {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 105), StringDecoder2.decode(new byte[]{}, 35));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onStatusChange(null, statusCode);
        }
    }

    /**
     * A null argument is ignored and leaves the current listener in place, so clearListener is the
     * only way to detach it.
     */
    public void setListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }
    public final void notifyStart() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 5), StringDecoder2.decode(new byte[]{}, 76));
        DownloadListener2 listener = this.listener;
        if (listener != null) {
            listener.onCancel();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or an empty action are dropped before any extra is read.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
        String action = intent.getAction();
        if (!StringDecoder.decode(new byte[]{}, 3).equals(action)) {
            return;
        }
        // A broadcast with a different key is ignored, so each instance reacts only to events sent
        // for its own key.
        String key = intent.getStringExtra(StringDecoder2.decode(new byte[]{}, 14));
        if (!TextUtils.equals(this.key, key)) return;
        // Reading the extras and calling the listener happen on ThreadPools.workerPool, so
        // listener callbacks do not run on the thread that called onReceive.
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE is the default when an extra is absent; it is not a case in
                // the switch, so a missing id leads to no callback.
                int id = intent.getIntExtra(StringDecoder.decode(new byte[]{}, 97), Integer.MIN_VALUE);
                int statusCode = intent.getIntExtra(StringDecoder2.decode(new byte[]{}, 102), Integer.MIN_VALUE);
                int code = intent.getIntExtra(StringDecoder2.decode(new byte[]{}, 192), Integer.MIN_VALUE);
                Object[] os = {};
                AppLog.debugValues(StringDecoder.decode(new byte[]{}, 173), os);
                switch (id) {
                    case 1:
                        notifyInstallCancel();
                        break;
                    case -2:
                        notifyCode(code);
                        break;
                    case 3:
                        notifyInstallStart();
                        break;
                    case 4:
                        notifyInstallSuccess();
                        break;
                    case 5:
                        // With id 5, a code of -3 leads to onDownloadStart(null) and a code of -2
                        // forwards the status code to onStatusChange. Any other code, including a
                        // missing one (MIN_VALUE), does nothing.
                        if (code == -3) {
                            notifyDone();
                        } else if (code == -2) {
                            notifyStatusCode(statusCode);
                        }
                        break;
                    case 2:
                        notifyError();
                        break;
                    case -3:
                        notifyStep(code);
                        break;
                    // An id of -8 ends in the listener's onCancel callback through notifyStart.
                    case -8:
                        notifyStart();
                        break;
                }

            }
        });
    }
}
