/*
 * Keeps a process-wide registry of download requests and turns each one into a unique WorkManager
 * job run by DownloadWorker. enqueue records per-url flags, then scheduleWork derives the target
 * file and an id from the url hash and passes every setting as input data. The id is both the
 * unique work name and the work tag, so cancelTask and cancelByUrl stop jobs by it, and TaskEvents
 * from EventBus reach the listener stored under the same id.
 */
package app.download.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.cache.util.LogUtils;
import app.cache.util.PrefsStore2;
import app.notification.NotificationHelper;

import app.strings.AltStringDecoder;
import app.strings.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadScheduler {
    public Context context;
    /**
     * Request settings keyed by the id from scheduleWork; scheduling the same url again overwrites
     * its entry.
     */
    public HashMap<Long, TaskInfo> taskInfos;
    /**
     * Per-url copy of the request's showNotification flag, written by enqueue and removed by
     * cancelByUrl.
     */
    public HashMap<String, Boolean> successFlags;
    /**
     * Created by the first getInstance call, whose context is then used for all later calls.
     */
    public static DownloadScheduler instance;
    /**
     * Listener per task id, dropped whenever that id is cancelled.
     */
    public HashMap<Long, ProgressListener> progressListeners;
    /**
     * Per-url copy of allowResume, read and then removed by cancelByUrl.
     */
    public HashMap<String, Boolean> allowResumeFlags;

    /**
     * Describes one download; setters return this for chaining. Defaults are an empty directory
     * and payload, maxRetries and retryCount of 1, no tag and both flags false.
     */
    public static class TaskInfo {
        public String url;
        public String directory;
        public int maxRetries;
        public int retryCount;
        public boolean showNotification;
        public String payload, tag;
        public boolean allowResume;

        public TaskInfo(String url) {
            this.directory = "";
            this.maxRetries = 1;
            this.retryCount = 1;
            this.payload = "";
            this.url = url;
        }

        public static boolean isShowNotification(TaskInfo taskInfo) {
            return taskInfo.showNotification;
        }

        public static String getPayload(TaskInfo taskInfo) {
            return taskInfo.payload;
        }

        public static String getTag(TaskInfo taskInfo) {
            return taskInfo.tag;
        }

        public static int getRetryCount(TaskInfo taskInfo) {
            return taskInfo.retryCount;
        }

        public static int getMaxRetries(TaskInfo taskInfo) {
            return taskInfo.maxRetries;
        }

        public static boolean isAllowResume(TaskInfo taskInfo) {
            return taskInfo.allowResume;
        }

        public static String getUrl(TaskInfo taskInfo) {
            return taskInfo.url;
        }

        public static String getDirectory(TaskInfo taskInfo) {
            return taskInfo.directory;
        }

        public TaskInfo setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public TaskInfo setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public TaskInfo setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public TaskInfo setAllowResume(boolean allowResume) {
            this.allowResume = allowResume;
            return this;
        }

        public TaskInfo setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public TaskInfo setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
    }

    public interface ProgressListener {
        void onProgress(TaskEvent downloadProgress);
    }

    /**
     * Registering here is what lets onMessageEvent receive TaskEvent posts.
     */
    public DownloadScheduler(Context context) {
        this.context = context;
        this.taskInfos = new HashMap();
        this.successFlags = new HashMap();
        this.allowResumeFlags = new HashMap();
        this.progressListeners = new HashMap();
        EventBus.getDefault().register(this);
    }

    public static DownloadScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadScheduler(context);
        }
        return instance;
    }

    /**
     * Falls back to the internal cache dir when the external one is null; scheduleWork uses the
     * result when a request names no directory.
     */
    public final String getCacheDirectory(Context context) {
        StringBuilder sb = new StringBuilder();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }
        sb.append(externalCacheDir.getPath());
        sb.append(StringDecoder.decode(new byte[]{}, 145));
        return sb.toString();
    }

    /**
     * Returns 0 for a null taskInfo. An empty tag becomes the current time in milliseconds and
     * only travels in the worker's input data.
     */
    public long enqueue(TaskInfo taskInfo) {
        long id = 0;
        if (taskInfo != null) {
            String url = TaskInfo.getUrl(taskInfo);
            this.successFlags.put(url, Boolean.valueOf(TaskInfo.isShowNotification(taskInfo)));
            this.allowResumeFlags.put(url, Boolean.valueOf(TaskInfo.isAllowResume(taskInfo)));
            if (TextUtils.isEmpty(TaskInfo.getTag(taskInfo))) {
                taskInfo.setTag(String.valueOf(System.currentTimeMillis()));
            }
            id = scheduleWork(taskInfo);
        }
        return id;
    }

    /**
     * Register after enqueue returns the id: equal urls give equal ids, and rescheduling one
     * cancels the id and drops its listener.
     */
    public void addProgressListener(long id, ProgressListener progressListener) {
        this.progressListeners.put(id, progressListener);
    }

    /**
     * Only the listener is forgotten; the taskInfos entry stays until overwritten or removed by
     * cancelByUrl.
     */
    public final void cancelTask(long id) {
        WorkManager.getInstance(this.context).cancelAllWorkByTag(String.valueOf(id));
        if (!(this.progressListeners == null || !this.progressListeners.containsKey(id) || this.progressListeners == null)) {
            this.progressListeners.remove(id);
        }
    }

    public final long scheduleWork(TaskInfo taskInfo) {
        String fileName;
        String tag = TaskInfo.getTag(taskInfo);
        String directory = TaskInfo.getDirectory(taskInfo);
        String url = TaskInfo.getUrl(taskInfo);
        // The file name is taken from the last path segment of the url.
        if (url.indexOf(StringDecoder.decode(new byte[]{}, 98)) != -1) {
            fileName = url.substring(url.lastIndexOf(AltStringDecoder.decode(new byte[]{}, 72)) + 1);
        } else {
            fileName = "";
        }
        // When the name contains a marker, every match of a regex pattern is stripped, so the
        // saved name can differ from the url's last segment.
        if (fileName.contains(StringDecoder.decode(new byte[]{}, 42))) {
            fileName = fileName.replaceAll(AltStringDecoder.decode(new byte[]{}, 1), "");
        }
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 65), AltStringDecoder.decode(new byte[]{}, 172) + fileName);
        File file = !TextUtils.isEmpty(directory) ? new File(directory, fileName) : new File(getCacheDirectory(this.context), fileName);
        // Only parent directories are made here; the file itself is left to the worker.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        NotificationHelper helper = NotificationHelper.getInstance(this.context);
        byte[] bytes = url.getBytes();
        // The work id is the url hash truncated to a signed 32-bit value.
        long hash = (int) (helper.hash(bytes) & ~0L);
        // A known id has its job cancelled first, because under ExistingWorkPolicy.KEEP a new
        // request is dropped while unfinished work of the same name exists. Example: a hash whose
        // low 32 bits are 0xFFFFFFFF gives id -1.
        if (this.taskInfos.containsKey(Long.valueOf(hash))) {
            cancelTask(hash);
        }
        this.taskInfos.put(Long.valueOf(hash), taskInfo);
        // DownloadWorker must read these settings back under the same keys.
        Data inputData = new Data.Builder().putString(StringDecoder.decode(new byte[]{}, 233), url).putString(AltStringDecoder.decode(new byte[]{}, 58), file.getPath()).putLong(StringDecoder.decode(new byte[]{}, 213), hash).putBoolean(AltStringDecoder.decode(new byte[]{}, 111), TaskInfo.isAllowResume(taskInfo)).putInt(StringDecoder.decode(new byte[]{}, 94), TaskInfo.getMaxRetries(taskInfo)).putInt(StringDecoder.decode(new byte[]{}, 219), TaskInfo.getRetryCount(taskInfo)).putBoolean(StringDecoder.decode(new byte[]{}, 217), TaskInfo.isShowNotification(taskInfo)).putString(AltStringDecoder.decode(new byte[]{}, 251), tag).putString(AltStringDecoder.decode(new byte[]{}, 195), TaskInfo.getPayload(taskInfo)).build();
        // The name keeps at most one unfinished job per id; the tag is what cancelAllWorkByTag
        // matches.
        WorkManager.getInstance(this.context).enqueueUniqueWork(String.valueOf(hash), ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(DownloadWorker.class).addTag(String.valueOf(hash)).setInputData(inputData).build());
        // Stores the latest id as a string in the preference store.
        PrefsStore2.putString2(AltStringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 231), String.valueOf(hash));
        return hash;
    }

    /**
     * Finds the url's id by a linear scan of taskInfos, cancels the job, cancels the url's
     * notification when its resume flag is set, then removes the url from all four maps; an
     * IllegalArgumentException is swallowed.
     */
    public void cancelByUrl(String targetUrl) {
        try {
            long id = 0;
            if (this.taskInfos != null) {
                Iterator it = this.taskInfos.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        // No task for this url.
                        id = 0;
                        break;
                    }
                    // On a match the loop breaks with id holding that key.
                    id = ((Long) it.next()).longValue();
                    String url = TaskInfo.getUrl(this.taskInfos.get(Long.valueOf(id)));
                    if (!TextUtils.isEmpty(url) && targetUrl.equals(url)) {
                        break;
                    }
                }
            }
            if (this.allowResumeFlags != null && this.allowResumeFlags.containsKey(targetUrl) && this.allowResumeFlags.get(targetUrl).booleanValue()) {
                NotificationHelper.getInstance(this.context).cancel(targetUrl);
            }
            // With no match, id is 0 and tag 0 is targeted.
            WorkManager.getInstance(this.context).cancelAllWorkByTag(String.valueOf(id));
            if (this.progressListeners != null && this.progressListeners.containsKey(id) && this.progressListeners != null) {
                this.progressListeners.remove(id);
            }
            if (this.taskInfos != null && this.taskInfos.containsKey(id) && this.taskInfos != null) {
                this.taskInfos.remove(id);
            }
            if (this.successFlags != null && this.successFlags.containsKey(targetUrl) && this.successFlags != null) {
                this.successFlags.remove(targetUrl);
            }
            if (this.allowResumeFlags != null && this.allowResumeFlags.containsKey(targetUrl) && this.allowResumeFlags != null) {
                this.allowResumeFlags.remove(targetUrl);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Runs on the main thread for each posted TaskEvent; events whose task id has no listener are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskEvent downloadProgress) {
        if (downloadProgress != null) {
            ProgressListener progressListener = this.progressListeners.get(downloadProgress.getTaskId());
            if (progressListener != null) {
                progressListener.onProgress(downloadProgress);
            }
        }
    }
}
