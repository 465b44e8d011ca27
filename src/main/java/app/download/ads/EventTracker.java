/*
 * Keeps one shared registry that maps each ad info object to a download task and starts that
 * task's download on request. getTask reuses the task already stored for an ad or creates one, and
 * starts the download from the ad's action URL and package name while the task has not started.
 * LoggingListener sits between the task and the caller's listener, writing a log entry for each
 * callback before forwarding it unchanged.
 */
package app.download.ads;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.strings.PrimaryDecoder;
import app.strings.SecondaryDecoder;
import app.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class EventTracker<T extends BaseAdInfo> {

    /**
     * Created lazily by getInstance; it is volatile so other threads see a fully built instance
     * under the double-checked lock.
     */
    public volatile static EventTracker instance;
    /**
     * Entries are added here but never removed, so each task lives as long as the singleton.
     */
    public Map<T, DownloadTask> handlers = new HashMap<>();

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }


    /**
     * The listener is attached only when the task is first created, so a later call for the same
     * ad keeps the original listener and drops the new one. A null listener leaves a new task
     * without one.
     */
    public DownloadTask getTask(Context context, T obj, DownloadListener2 listener) {
        DownloadListener2 listener2 = listener != null ? new LoggingListener(listener) : null;
        DownloadTask task = handlers.get(obj);
        if (task == null) {
            task = new DownloadTask(context);
            if (listener2 != null) {
                task.setListener(listener2);
            }
            handlers.put(obj, task);
        }
        // Asking again for a task that has already started returns it without restarting the
        // download.
        if (task.started == false) {
            task.startDownload(obj.getActionUrl(), obj.getPackageName());
        }
        return task;
    }

    // Logs each callback and passes it on to the wrapped listener.
    public static class LoggingListener implements DownloadListener2 {
        public DownloadListener2 delegate;

        public LoggingListener(DownloadListener2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(int progress) {
            StringBuilder sb = new StringBuilder();
            sb.append(SecondaryDecoder.decode(new byte[]{}, 227)).append(progress);
            // Progress is logged at error level, while every other callback logs at debug level.
            AppLog.errorChunked(PrimaryDecoder.decode(new byte[]{}, 207), sb.toString());
            // Each callback is logged first, so the delegate always runs after its log entry is
            // written.
            delegate.onProgress(progress);
        }

        @Override
        public void onCancel() {
            AppLog.debugChunked(SecondaryDecoder.decode(new byte[]{}, 38),
                    PrimaryDecoder.decode(new byte[]{}, 248));
            delegate.onCancel();
        }

        @Override
        public void onStatusChange(DownloadTask task, int status) {
            AppLog.debugValues(PrimaryDecoder.decode(new byte[]{}, 35));
            delegate.onStatusChange(task, status);
        }

        @Override
        public void onDownloadReady(DownloadTask task) {
            AppLog.debugChunked(SecondaryDecoder.decode(new byte[]{}, 89),
                    PrimaryDecoder.decode(new byte[]{}, 219));
            delegate.onDownloadReady(task);
        }

        @Override
        public void onDownloadError(DownloadTask task, int code) {
            AppLog.debugValues(SecondaryDecoder.decode(new byte[]{}, 164));
            delegate.onDownloadError(task, code);
        }

        @Override
        public void onDownloadSuccess(DownloadTask task, String uri) {
            AppLog.debugValues(SecondaryDecoder.decode(new byte[]{}, 35));
            delegate.onDownloadSuccess(task, uri);
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            AppLog.debugChunked(SecondaryDecoder.decode(new byte[]{}, 14),
                    SecondaryDecoder.decode(new byte[]{}, 196));
            delegate.onDownloadStart(task);
        }

        @Override
        public void onInstallStart() {
            AppLog.debugChunked(PrimaryDecoder.decode(new byte[]{}, 114),
                    SecondaryDecoder.decode(new byte[]{}, 153));
            delegate.onInstallStart();
        }

        @Override
        public void onInstallSuccess() {
            AppLog.debugChunked(PrimaryDecoder.decode(new byte[]{}, 247),
                    SecondaryDecoder.decode(new byte[]{}, 57));
            delegate.onInstallSuccess();
        }
    }
}
