/*
 * Runs a resumable HTTP file download as a WorkManager task. startWork wraps startDownload in a
 * future; startDownload reads the input Data and calls download, whose OkHttp callback completes
 * that future. download measures any file already on disk and requests from that offset. On a 200
 * or 206 reply it streams the body into a RandomAccessFile at that offset, posting TaskEvent
 * updates on the EventBus and optionally driving a notification. The Call, client, file handle and
 * offset are fields shared between the enqueue callback and onStopped, which cancels the call.
 */
package app.download.worker;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.notification.NotificationHelper;
import app.util.FileOpener;
import app.util.LogUtils;
import app.cache.util.PrefsStore2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;

public class DownloadWorker extends ListenableWorker {
    /**
     * Kept so onStopped can cancel the in-flight request; stays null until download enqueues it.
     */
    public Call request;
    /**
     * Only ever rises from its start of 0, so the first progress report comes at 1% and each later
     * one needs a higher percent.
     */
    public int lastProgress; // 最后一个通知的进度
    public OkHttpClient client;
    /**
     * Opened in download when a file already exists, otherwise in onResponse, and closed in the
     * finally block after copying.
     */
    public RandomAccessFile randomAccessFile;  //断点下载
    /**
     * Bytes already on disk: the resume offset and the base for progress. A 200 reply resets it to
     * 0.
     */
    public long existingLength;

    public DownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    //启动下载
    private Object startDownload(CallbackToFutureAdapter.Completer<Result> callback) {

        //下载回调接口
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failing here completes the future exceptionally, so WorkManager sees the work as
                // failed.
                callback.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Called by download only after the whole body is written, so success means the
                // file is complete.
                callback.set(Result.success());
            }
        };

        //获取输入参数
        Data data = getInputData();
        // Missing inputs fall back to defaults: notification off, open-when-done on, both icons 1
        // and taskId -1.
        String url = data.getString(XorCipher.decode(new byte[]{}, 110));
        String saveDir = data.getString(StringDecryptor.decode(new byte[]{}, 83));
        boolean showNotification = data.getBoolean(StringDecryptor.decode(new byte[]{}, 180), false);

        int smallIcon = data.getInt(XorCipher.decode(new byte[]{}, 82), 1);
        int largeIcon = data.getInt(StringDecryptor.decode(new byte[]{}, 241), 1);
        long taskId = data.getLong(StringDecryptor.decode(new byte[]{}, 52), -1L);
        boolean isOpenWhenDone = data.getBoolean(XorCipher.decode(new byte[]{}, 6), true);
        String fileName = data.getString(XorCipher.decode(new byte[]{}, 95));
        String contentText = data.getString(StringDecryptor.decode(new byte[]{}, 83));
        // 开始下载
        download(url, saveDir, taskId, fileName, contentText, showNotification, isOpenWhenDone, smallIcon, largeIcon, responseCallback);
        // CallbackToFutureAdapter uses the returned object only as the future's debug tag.
        return responseCallback;
    }


    public void download(String url, String dir, long taskId,
                         String name,
                         String contentText,
                         boolean notificationOnCompletion, boolean open, int smallIcon, int largeIcon, Callback callback) {
        File file = new File(dir + StringDecryptor.decode(new byte[]{}, 102));
        LogUtils.log(StringDecryptor.decode(new byte[]{}, 144), XorCipher.decode(new byte[]{}, 190) + file.getPath());


        //检查文件是否存在
        if (file.exists() && !file.isDirectory()) {
            // The existing file's length becomes the resume offset, and the handle stays open for
            // writing. An open or length error goes to callback.onFailure with a null Call, and
            // the request is still sent afterwards.
            try {
                randomAccessFile = new RandomAccessFile(file, XorCipher.decode(new byte[]{}, 178));
                existingLength = randomAccessFile.length();
            } catch (FileNotFoundException e) {
                callback.onFailure(null, e);
            } catch (IOException e) {
                callback.onFailure(null, e);
            }
        } else {
            // With no file, or a directory at that path, the download starts at byte 0.
            existingLength = 0;
        }
        LogUtils.logInfo(StringDecryptor.decode(new byte[]{}, 29), XorCipher.decode(new byte[]{}, 204) + existingLength);
        // Builds a new client for every download call.
        client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The header is built around existingLength so the server can send only the part still
        // missing.
        builder.header(StringDecryptor.decode(new byte[]{}, 190), XorCipher.decode(new byte[]{}, 59) + existingLength + StringDecryptor.decode(new byte[]{}, 216));//断点 从header进去
        Request httpRequest = builder.build();
        request = client.newCall(httpRequest);


        // OkHttp runs these methods on its own thread, so the worker fields are read and written
        // from there.
        request.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, including a call cancelled by onStopped, post status 3 and fail
                // the future.
                postEvent(new TaskEvent(taskId, 3, (int) taskId, e.getMessage()));
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int responseCode = response.code();
                LogUtils.log(XorCipher.decode(new byte[]{}, 47), XorCipher.decode(new byte[]{}, 32) + responseCode);
                if (responseCode == 200) existingLength = 0; // a full reply starts the file anew
                // Any other code goes to the else branch and is treated as a failure.
                if (responseCode == 206 || responseCode == 200) {


                    byte[] buffer = new byte[2048];
                    long currentPosition = 0;
                    InputStream inputStream = null;
                    try {
                        // This is the length of the reply body, so for a 206 it counts only the
                        // remaining bytes, and totalLength adds the offset back.
                        long contentLength = response.body().contentLength();
                        LogUtils.log(XorCipher.decode(new byte[]{}, 120), XorCipher.decode(new byte[]{}, 144) + contentLength);

                        //通知栏
                        showNotification(notificationOnCompletion, name, contentText, smallIcon, largeIcon, url);
                        // The first event reports the share already on disk: 300 bytes present and
                        // 700 to come gives 30.
                        postEvent(new TaskEvent(taskId, 0, 0, (int) (1f * existingLength / (contentLength + existingLength) * 100)));
                        inputStream = response.body().byteStream();
                        // Opened here only when no existing file was found earlier.
                        if (randomAccessFile == null) {
                            randomAccessFile = new RandomAccessFile(file, XorCipher.decode(new byte[]{}, 28));
                        }
                        currentPosition = existingLength; //当前位置
                        long totalLength = contentLength + currentPosition;   //总长度
                        randomAccessFile.seek(currentPosition);
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            currentPosition += len;
                            randomAccessFile.write(buffer, 0, len);

                            // Example: offset 300 and body 700, after 200 more bytes
                            // currentPosition is 500 of 1000, so progress is 50.
                            int progress = (int) (1f * currentPosition / totalLength * 100);
                            // Limits updates to at most one event and one notification update per
                            // percent point.
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                long filePointer = randomAccessFile.getFilePointer();
                                LogUtils.log(StringDecryptor.decode(new byte[]{}, 58), StringDecryptor.decode(new byte[]{}, 90) + progress);
                                LogUtils.log(StringDecryptor.decode(new byte[]{}, 97), XorCipher.decode(new byte[]{}, 145) + filePointer);
                                updateNotificationProgress(progress, url, notificationOnCompletion);
                                postEvent(new TaskEvent(taskId, 1, progress, filePointer));

                            }


                        }
                        // Reached only after the stream hits end of input. It then runs the finish
                        // steps, posts status 2 with the path, and completes the future with
                        // success.
                        onDownloadFinished(file.getPath(), url, notificationOnCompletion, open);
                        postEvent(new TaskEvent(taskId, 2, file.getPath()));
                        callback.onResponse(call, response);


                    } catch (IOException e) {
                        postEvent(new TaskEvent(taskId, 3, (int) taskId, e.getMessage()));
                        callback.onFailure(call, e);
                    } finally {
                        // Closes both the stream and the file whether copying succeeded or failed;
                        // errors from closing are ignored.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                        } catch (IOException ignored) {}
                    }


                } else {
                    // Logs the body object's toString, not its content.
                    ResponseBody body = response.body();
                    if (body != null) {
                        String bodyLog = StringDecryptor.decode(new byte[]{}, 232) + body.toString();
                        LogUtils.log(XorCipher.decode(new byte[]{}, 82), bodyLog);
                    }
                    // Any status other than 200 or 206 becomes an IOException that carries the
                    // HTTP reason phrase.
                    IOException error = new IOException(response.message());
                    postEvent(new TaskEvent(taskId, 3, (int) taskId, error.getMessage()));
                    callback.onFailure(call, error);
                }
            }

        });

    }


    /**
     * 更新通知栏进度
     *
     * @param progress         下载进度
     * @param title            任务标识（下载url）
     * @param showNotification 是否显示通知栏
     */
    public final void updateNotificationProgress(int progress, String title, boolean showNotification) {
        if (showNotification) {
            NotificationHelper.getInstance(getApplicationContext()).updateProgress(progress, title);
        }
    }

    /**
     * Every TaskEvent goes to the default EventBus, which status listeners share.
     */
    public void postEvent(TaskEvent taskEvent) {
        EventBus.getDefault().post(taskEvent);
    }


    public final void showNotification(boolean showNotification,
                                       String title,
                                       String contentText,
                                       int smallIcon,
                                       int largeIconId,
                                       String url) {
        if (showNotification) {
            NotificationHelper.getInstance(getApplicationContext()).showNotification(title, contentText, url, smallIcon, largeIconId);
        }
    }


    /**
     * 文件下载完成
     *
     * @param filePath                 文件路径
     * @param url                      文件url
     * @param notificationOnCompletion 完成时是否显示通知
     * @param open                     完成时是否打开文件
     */
    public final void onDownloadFinished(String filePath,
                                         String url,
                                         boolean notificationOnCompletion,
                                         boolean open) {
        // Runs in this order: completion notification if requested, cache entry mapping the URL to
        // the file path, then opening the file if requested.
        File file = new File(filePath);
        if (notificationOnCompletion) {
            NotificationHelper.getInstance(getApplicationContext()).onDownloadComplete(file, url);
        }
        // 将下载完成的文件信息存储到缓存中
        PrefsStore2.putString2(StringDecryptor.decode(new byte[]{}, 6), url, filePath);
        if (open) {
            FileOpener.openFile(getApplicationContext(), file);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();
        LogUtils.log(StringDecryptor.decode(new byte[]{}, 121), XorCipher.decode(new byte[]{}, 70));
        // Read into a local before the null check; cancelling makes the enqueued callback's
        // onFailure fire.
        Call call = request;
        if (call != null) {
            call.cancel();
        }

    }

    @Override
    public ListenableFuture<Result> startWork() {
        // The future stays pending until the download callback sets a result or an exception.
        return CallbackToFutureAdapter.getFuture(this::startDownload);
    }

}
