/*
 * Keeps one DownloadTask per ad item in a process-wide singleton, and starts that task's download
 * whenever it is not already running. obtainTask looks the item up in the tasks map and creates
 * and stores a task the first time it sees that item. It wraps the caller's listener in
 * LoggingInstallCallback so each event is logged before being forwarded. It then calls download
 * with the item's action URL and package name unless the task's inProgress flag is set.
 */
package ads.install;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.util.AppLog;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.HashMap;
import java.util.Map;

public class InstallTaskManager<T extends BaseAdInfo> {

    /**
     * Keyed by the ad item through its equals and hashCode. Nothing in this class removes entries,
     * so a task stays cached for as long as the map is held.
     */
    public Map<T, DownloadTask> tasks = new HashMap<>();

    /**
     * volatile makes other threads see a fully built instance once the reference is set, which the
     * double-checked lookup below relies on.
     */
    public static volatile InstallTaskManager instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static InstallTaskManager getInstance() {
        if (instance == null) {
            synchronized (InstallTaskManager.class) {
                if (instance == null) {
                    instance = new InstallTaskManager();
                }
            }
        }
        return instance;
    }

    public DownloadTask obtainTask(Context context, T dataItem, InstallCallback listener) {
        DownloadTask downloadTask;

        // The wrapper is built on every call but is attached only when a new task is created. For
        // an item already in the map, the listener passed now is ignored and the first one stays
        // in place.
        InstallCallback realListener = (listener != null) ? new LoggingInstallCallback(listener) : null;

        downloadTask = tasks.get(dataItem);
        if (downloadTask == null) {
            downloadTask = new DownloadTask(context);
            if (realListener != null) {
                downloadTask.setListener(realListener);
            }
            tasks.put(dataItem, downloadTask);
        }
        // Runs for both new and reused tasks, so a reused task that is not in progress downloads
        // again with the current item's URL and package name.
        if (!downloadTask.inProgress) {
            downloadTask.download(dataItem.getActionUrl(), dataItem.getPackageName());
        }
        return downloadTask;
    }

    /**
     * Decorator that logs each event through AppLog, then forwards the same arguments to the
     * wrapped callback. delegate must be non-null, which obtainTask ensures by wrapping only a
     * non-null listener.
     */
    public static class LoggingInstallCallback implements InstallCallback {

        public InstallCallback delegate;

        public LoggingInstallCallback(InstallCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(DownloadTask task, int current) {
            AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 69));
            delegate.onProgress(task, current);
        }

        @Override
        public void onDownloadStart() {
            AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 83), XorCipher.xorDecode(new byte[]{}, 24));
            delegate.onDownloadStart();
        }

        @Override
        public void onDownloadError(int errorCode) {
            // The numeric error code is appended to the logged message before the event is
            // forwarded.
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 37), XorCipher.xorDecode(new byte[]{}, 147) + errorCode);
            delegate.onDownloadError(errorCode);
        }

        @Override
        public void onDownloadFailed(DownloadTask task, String reason) {
            AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 180));
            delegate.onDownloadFailed(task, reason);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            AppLog.debug(XorCipher.xorDecode(new byte[]{}, 206), StringDecryptor.decrypt2(new byte[]{}, 171));
            delegate.onDownloadPaused(task);
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
            AppLog.debug(XorCipher.xorDecode(new byte[]{}, 175), StringDecryptor.decrypt2(new byte[]{}, 139));
            delegate.onDownloadResumed(task);
        }

        @Override
        public void onStatusChanged(DownloadTask task, int status) {
            AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 86));
            delegate.onStatusChanged(task, status);
        }

        @Override
        public void onInstallStart() {
            AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 84), StringDecryptor.decrypt2(new byte[]{}, 103));
            delegate.onInstallStart();
        }

        @Override
        public void onInstallSuccess() {
            AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 97), StringDecryptor.decrypt2(new byte[]{}, 164));
            delegate.onInstallSuccess();
        }
    }
}
