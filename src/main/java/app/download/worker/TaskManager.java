/*
 * Schedules file downloads as unique WorkManager jobs and sends their progress events back to
 * per-task callbacks. submit records a request's flags by URL, fills in a timestamp group id when
 * missing, and calls enqueue. enqueue builds the target path, derives a task id from a hash of the
 * URL, stores the request and enqueues a DownloadWorker named and tagged with that id. TaskEvents
 * posted on the default EventBus arrive on the main thread and go to the callback registered for
 * their id. The HashMaps have no locking, so access is expected from one thread.
 */
package app.download.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.notification.NotificationHelper;
import app.util.LogUtils;
import app.util.PrefsStore;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskManager {

    public Context context;
    /**
     * Created lazily by getInstance; the Context passed on the first call is the one kept.
     */
    public static TaskManager instance;
    /**
     * Keyed by URL; submit stores the request's retry flag here.
     */
    public HashMap<String, Boolean> resumable;
    /**
     * Keyed by URL; submit stores the request's persistent flag here, and cancel reads it to
     * decide whether to cancel a notification.
     */
    public HashMap<String, Boolean> retryable;
    /**
     * Keyed by task id, filled by enqueue and emptied per task by cancel.
     */
    public HashMap<Long, TaskRequest> requests;
    /**
     * Keyed by task id; entries are removed whenever the task's work is cancelled.
     */
    public HashMap<Long, TaskCallback> callbacks;

    public TaskManager(Context ctx) {
        this.context = ctx;
        requests = new HashMap<>();
        resumable = new HashMap<>();
        retryable = new HashMap<>();
        callbacks = new HashMap<>();
        // Registering here means every TaskEvent posted on the default bus reaches onMessageEvent
        // from the moment the manager exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Not synchronized, so two threads calling it at the same moment can each create an instance,
     * and each one registers on the bus.
     */
    public static TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /**
     * Uses the external cache directory when available, else the internal one, and appends a fixed
     * suffix to the path.
     */
    public final String cacheDir(final Context context) {
        StringBuilder msg = new StringBuilder();
        final File extCacheDir = context.getExternalCacheDir();
        if (extCacheDir == null) {
            // Fallback to internal cache
            msg.append(context.getCacheDir().getPath());
        } else {
            msg.append(extCacheDir.getPath());
        }
        msg.append(XorCipher.xorDecode(new byte[]{}, 95));
        return msg.toString();
    }

    public final void cancelWork(long taskId) {
        WorkManager.getInstance(context)
                .cancelAllWorkByTag(String.valueOf(taskId));
        if (callbacks != null) {
            if (callbacks.containsKey(taskId)) {
                callbacks.remove(taskId);
            }
        }
    }

    public final long enqueue(TaskRequest request) {
        String groupId = TaskRequest.getGroupId(request);
        String subDir = TaskRequest.getSubdir(request);
        String url = TaskRequest.getUrl(request);
        String filename = "";
        // A file name is taken from the text after the last separator only when the URL contains
        // the first string; otherwise it stays empty and the target is the base directory itself.
        if (url.indexOf(XorCipher.xorDecode(new byte[]{}, 237)) != -1) {
            filename = url.substring(url.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 171)) + 1);
        }
        if (filename.contains(StringDecryptor.decrypt2(new byte[]{}, 24))) {
            // replaceAll treats its pattern as a regular expression and removes every match.
            filename = filename.replaceAll(XorCipher.xorDecode(new byte[]{}, 248), "");
        }
        String logMsg = StringDecryptor.decrypt2(new byte[]{}, 209) + filename;
        LogUtils.log(XorCipher.xorDecode(new byte[]{}, 130), logMsg);
        File dir;
        if (!TextUtils.isEmpty(subDir)) {
            dir = new File(subDir, filename);
        } else {
            // Fallback to default directory
            dir = new File(cacheDir(context), filename);
        }
        // Creates the path and any missing parents when absent; the result of mkdirs is not
        // checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long taskId = 0L;
        // The hash is cut to its low 32 bits and cast to int, then widened back with sign
        // extension. For example, low bits 0x80000001 give -2147483647, so ids can be negative,
        // and two URLs whose hashes share the low 32 bits get the same id.
        taskId = (taskId & 0xffffffffl) | (int) (NotificationHelper.getInstance(context)
                .hash(url.getBytes()) & 0xffffffffl); // task id is the URL hash truncated to int
        // With ExistingWorkPolicy.KEEP, unfinished work under the same name would keep the new
        // request from running, so the old work is cancelled first. This also removes any callback
        // already set for the id.
        if (requests.containsKey(taskId)) {
            // Cancel previous instance
            cancelWork(taskId);
        }
        // Add task to internal cache
        requests.put(taskId, request);
        // All request settings reach the worker only through this Data, under the keys computed
        // here.
        Data data = new Data.Builder()
                .putString(StringDecryptor.decrypt2(new byte[]{}, 168), url)
                .putString(XorCipher.xorDecode(new byte[]{}, 210), dir.getPath())
                .putLong(StringDecryptor.decrypt2(new byte[]{}, 97), taskId)
                .putBoolean(XorCipher.xorDecode(new byte[]{}, 79),
                        TaskRequest.isPersistent(request))
                .putInt(StringDecryptor.decrypt2(new byte[]{}, 218),
                        TaskRequest.getPriority(request))
                .putInt(StringDecryptor.decrypt2(new byte[]{}, 171),
                        TaskRequest.getConcurrency(request))
                .putBoolean(XorCipher.xorDecode(new byte[]{}, 237),
                        TaskRequest.isRetry(request))
                .putString(StringDecryptor.decrypt2(new byte[]{}, 63), groupId)
                .putString(XorCipher.xorDecode(new byte[]{}, 207),
                        TaskRequest.getCategory(request))
                .build();

        OneTimeWorkRequest dw = new OneTimeWorkRequest
                .Builder(DownloadWorker.class)
                .addTag(String.valueOf(taskId))
                .setInputData(data)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(String.valueOf(taskId),
                ExistingWorkPolicy.KEEP, dw);

        String value = String.valueOf(taskId);
        // Each enqueue overwrites this stored value, so it holds only the most recent task id.
        PrefsStore.putStringValue(StringDecryptor.decrypt2(new byte[]{}, 63),
                StringDecryptor.decrypt2(new byte[]{}, 123), value);
        return taskId;
    }

    public void cancel(String url) {
        try {
            long taskId = 0;
            if (requests != null) {
                Set<Long> keys = requests.keySet();
                // The first request whose URL matches wins. When none matches, taskId stays 0 and
                // work tagged "0" is cancelled.
                for (long id : keys) {
                    TaskRequest req = requests.get(id);
                    String reqUrl = TaskRequest.getUrl(req);
                    if (!TextUtils.isEmpty(reqUrl) && url.equals(reqUrl)) {
                        taskId = id;
                        break;
                    }
                }
            }
            if (retryable != null && retryable.containsKey(url)) {
                boolean retry = retryable.get(url);
                // The notification is cancelled only when the stored persistent flag was true.
                if (retry) {
                    NotificationHelper.getInstance(context).cancelNotification(url);
                }
            }
            WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(taskId));

            if (callbacks != null  && callbacks.containsKey(taskId)) {
                callbacks.remove(taskId);
            }
            if (requests != null && requests.containsKey(taskId)) {
                requests.remove(taskId);
            }
            if (resumable != null && resumable.containsKey(url)) {
                resumable.remove(url);
            }
            if (retryable != null && retryable.containsKey(url)) {
                retryable.remove(url);
            }
        } catch (IllegalArgumentException e) {}
    }

    public long submit(TaskRequest request) {
        long taskId = 0;
        if (request != null) {
            String url = TaskRequest.getUrl(request);
            // Both maps are keyed by URL, so submitting the same URL again overwrites its earlier
            // flags.
            resumable.put(url, TaskRequest.isRetry(request));
            retryable.put(url, TaskRequest.isPersistent(request));
            if (TextUtils.isEmpty(TaskRequest.getGroupId(request))) {
                // Default the group id to the current timestamp
                request.setGroupId(String.valueOf(System.currentTimeMillis()));
            }
            taskId = enqueue(request);
        }
        // A null request returns 0 without enqueuing anything.
        return taskId;
    }

    /**
     * Register only after submit or enqueue returns the id, because enqueueing a task whose id is
     * already present removes that id's existing callback.
     */
    public void addCallback(long taskId, TaskCallback cb) {
        callbacks.put(taskId, cb);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskEvent event) {
        if (event != null) {
            TaskCallback callback = callbacks.get(event.getTaskId());
            if (callback != null) {
                callback.onEvent(event);
            }
        }
    }

    public interface TaskCallback {
        void onEvent(TaskEvent event);
    }

    /**
     * Holds one download's settings. Defaults: subdir and category empty, priority and concurrency
     * 1, groupId null, both flags false. The setters return the request so calls can be chained,
     * and the static getters throw NullPointerException for a null request.
     */
    public static class TaskRequest {

        public int priority;
        public String url, subdir, groupId, category;
        public boolean persistent, retry;
        public int concurrency;

        public TaskRequest(String url) {
            this.url = url;
            this.subdir = "";
            this.category = "";
            this.priority = 1;
            this.concurrency = 1;
        }

        public static boolean isRetry(TaskRequest request) {
            return request.retry;
        }

        public static int getConcurrency(TaskRequest request) {
            return request.concurrency;
        }

        public static boolean isPersistent(TaskRequest request) {
            return request.persistent;
        }

        public static int getPriority(TaskRequest request) {
            return request.priority;
        }

        public static String getUrl(TaskRequest request) {
            return request.url;
        }

        public static String getSubdir(TaskRequest request) {
            return request.subdir;
        }

        public static String getCategory(TaskRequest request) {
            return request.category;
        }

        public static String getGroupId(TaskRequest request) {
            return request.groupId;
        }

        public TaskRequest setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TaskRequest setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public TaskRequest setGroupId(String key) {
            this.groupId = key;
            return this;
        }

        public TaskRequest setPersistent(boolean value) {
            this.persistent = value;
            return this;
        }

        public TaskRequest setCategory(String category) {
            this.category = category;
            return this;
        }

        public TaskRequest setConcurrency(int max) {
            this.concurrency = max;
            return this;
        }
    }
}
