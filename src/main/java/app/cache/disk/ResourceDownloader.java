/*
 * Downloads a resource from a URL into a local file on a four-thread pool, ignoring a URL while a
 * download for it is still pending. request drops keys that are already pending, requests that
 * need Wi-Fi while Wi-Fi is off, and empty paths. Otherwise it marks the key pending and queues a
 * DownloadTask, using the key as the URL. The task fetches with redirects, writes the body to the
 * file, removes the key from the pending set, and reports through the inherited fireRemoved, or
 * through fireLoaded(url, -1) on failure.
 */
package app.cache.disk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.net.http.client.HttpExecutor;
import app.net.http.client.HttpResponse;
import app.util.AppLog;
import app.util.TimeUtils;
import app.util.io.StreamUtils;
import ads.core.net.NetworkUtils;
import codec.StringCipher;
import codec.StringDecoder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通用资源下载器，负责下载并保存资源。
 */

public class ResourceDownloader extends EventTracker {

    /**
     * Three minutes, passed as the timeout to the redirect-following request.
     */
    public static final int TIMEOUT_MS = TimeUtils.MINUTE_MILLIS * 3;

    public ExecutorService executor;
    public Set<String> pendingUrls;
    public Context appContext;

    /**
     * 构造函数。
     */
    public ResourceDownloader(Context context) {
        // At most four downloads run at once; further tasks wait in the pool's queue.
        executor = Executors.newFixedThreadPool(4);
        // Synchronized because request adds keys on the caller's thread while tasks remove them
        // from pool threads.
        pendingUrls = Collections.synchronizedSet(new HashSet<>());
        // Keeps the application context rather than the given one, since this object can outlive
        // any single screen.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void request(String key, String filePath, boolean requiresWifi) {
        // 检查是否已经在下载中
        if (pendingUrls.contains(key)) {
            // A duplicate key is dropped without any callback.
            return;
        }

        // 检查网络条件（WiFi 要求）
        if (requiresWifi && !NetworkUtils.isWifiConnected(appContext)) {
            return; // 不满足 WiFi 要求
        }

        // Requests rejected here or by the Wi-Fi test are never marked pending and get no
        // callback.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Added before queuing, so a second request for the same key is ignored by the check above
        // while this task waits or runs.
        pendingUrls.add(key);
        executor.execute(new DownloadTask(key, filePath));
    }

    /**
     * 下载任务。
     */
    public class DownloadTask implements Runnable {

        public String url;
        public String filePath;

        public DownloadTask(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            // 执行 HTTP 请求
            HttpExecutor executor = new HttpExecutor();
            HttpRequest request = HttpRequest.a(url);
            // A null response and a non-success response both take the failure branch below.
            HttpResponse response = executor.executeWithRedirects(request, TIMEOUT_MS);
            if (response != null && response.isSuccess()) {
                InputStream inputStream = response.getBody();
                if (inputStream != null) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        // From API 26, Files.copy writes the body and replaces any existing file;
                        // older versions stream it through a FileOutputStream, which also
                        // overwrites the file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Files.copy(inputStream, Paths.get(filePath), StandardCopyOption.REPLACE_EXISTING);
                        } else {
                            byte[] buffer = new byte[8192];
                            fileOutputStream = new FileOutputStream(filePath);
                            int bytesRead;
                            // Reads up to 1024 bytes per pass until read returns -1 at the end of
                            // the stream.
                            while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                                fileOutputStream.write(buffer, 0, bytesRead);
                            }
                        }
                    } catch (Exception e) {
                        // A failed write logs the error with the url, reports -1 through
                        // fireLoaded and returns, so fireRemoved below is skipped; the finally
                        // block still runs first.
                        AppLog.errorChunked(StringCipher.decode(new byte[]{}, 66),
                                StringDecoder.decode(new byte[]{}, 84) + e.getMessage()
                                        + StringCipher.decode(new byte[]{}, 162) + url);
                        fireLoaded(url, -1);
                        return;
                    } finally {
                        // On the Files.copy path fileOutputStream is still null here.
                        StreamUtils.closeQuietly(fileOutputStream);
                        StreamUtils.closeQuietly(inputStream);
                        // The key is released whether the copy succeeded or threw, so the same URL
                        // can be requested again.
                        if (pendingUrls != null && !pendingUrls.isEmpty()) {
                            pendingUrls.remove(url);
                        }
                    }
                } else {
                    pendingUrls.remove(url);
                }
                // Reached after a successful copy and also when the response had no body.
                fireRemoved(url);
            } else {
                pendingUrls.remove(url);
                if (response == null) {
                    AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 201),
                            StringDecoder.decode(new byte[]{}, 10));
                } else {
                    String msg;
                    String tag;
                    // Without a server message, the log holds the status code and url; with one,
                    // it also holds the message, and each case uses its own tag.
                    if (TextUtils.isEmpty(response.getMessage())) {
                        msg = StringDecoder.decode(new byte[]{}, 38) + response.getStatusCode()
                                + StringDecoder.decode(new byte[]{}, 38) + url;
                        tag = StringCipher.decode(new byte[]{}, 72);
                    } else {
                        msg = StringCipher.decode(new byte[]{}, 18) + response.getStatusCode()
                                + StringDecoder.decode(new byte[]{}, 53) + response.getMessage()
                                + StringDecoder.decode(new byte[]{}, 12) + url;
                        tag = StringDecoder.decode(new byte[]{}, 55);
                    }
                    AppLog.errorChunked(tag, msg);
                }
                // Every unsuccessful response, a null one included, ends by reporting -1 through
                // fireLoaded.
                fireLoaded(url, -1);
            }
        }

    }

}
