/*
 * Coordinates a CacheBackend and a Downloader to keep remote resources as local files.
 * enqueueDownload reserves a file path from the backend and hands it to the downloader. The
 * downloader's callbacks, wired in the constructor, commit or abort that edit and notify every
 * registered CacheListener. getOrFetch reads a cached path and, on a miss, can query
 * MsaDiskLruCacheProxyService before reading again. pendingUrls holds back duplicate requests
 * between enqueue and callback.
 */
package app.cache.resource;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;

import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.ad.util.ThreadUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResourceCache {

    public interface CacheListener {
        void onFailure(String url);

        void onSuccess(String url);
    }

    public CacheBackend cacheBackend;
    public Downloader downloader;
    /**
     * URLs handed to the downloader and not yet reported back; each contains check is a linear
     * scan.
     */
    public List<String> pendingUrls;
    /**
     * Copy-on-write lets dispatch iterate while listeners are added or removed.
     */
    public CopyOnWriteArraySet<CacheListener> listeners;

    public ResourceCache(CacheBackend backend, Downloader downloader) {
        cacheBackend = backend;
        this.downloader = downloader;
        pendingUrls = new ArrayList<>();
        listeners = new CopyOnWriteArraySet<>();
        // Field initializers run before the constructor body, so downloadListener is already set
        // here.
        this.downloader.setListener(downloadListener);
    }

    public DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onDownloadFinished(String url, boolean fromCache) {
            // fromCache additionally posts download(url) to the main handler; the commit and
            // dispatch below run in both cases.
            if (fromCache) {
                download(url);
            }
            // Removing the URL lets it be enqueued again. commitEdit returns true when no editor
            // was registered, so success is dispatched then as well.
            pendingUrls.remove(url);
            boolean committed = cacheBackend.commitEdit(url, true);
            if (committed) {
                dispatchSuccess(url);
            } else {
                dispatchFailure(url);
            }
        }

        @Override
        public void onDownloadFailed(String url, int errno) {
            pendingUrls.remove(url);
            // The commit result is ignored because failure is dispatched anyway.
            cacheBackend.commitEdit(url, false);
            dispatchFailure(url);
        }
    };

    /**
     * Listeners run while this instance's lock is held, so addListener from another thread waits
     * until dispatch ends. The lock is reentrant, so the same thread may call it.
     */
    public final synchronized void dispatchFailure(String url) {
        AppLog.error(XorCipher.decrypt(new byte[]{}, 155), XorCipher.decrypt(new byte[]{}, 227) + url);
        for (CacheListener listener : listeners) {
            // CopyOnWriteArraySet accepts null, so a null passed to addListener is stored and
            // skipped here.
            if (listener != null) {
                listener.onFailure(url);
            }
        }
    }

    public final synchronized void dispatchSuccess(String url) {
        AppLog.debugJoined(XorCipher.decrypt(new byte[]{}, 132), new Object[]{});
        for (CacheListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(url);
            }
        }
    }

    public synchronized void addListener(CacheListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(CacheListener listener) {
        listeners.remove(listener);
    }

    /**
     * 读取缓存；未命中且 bFetch 为 true 时，先通过 MsaDiskLruCacheProxyService 查询，再重新读取缓存。
     *
     * @return 缓存为空，返回null；否则，返回缓存
     */
    public String getOrFetch(String url, boolean bFetch) {
        // A null or empty URL returns null without touching the backend.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String cachePath = cacheBackend.readCache(url);
        if (cachePath != null) {
            AppLog.info(StringDecryptor.decrypt(new byte[]{}, 114), XorCipher.decrypt(new byte[]{}, 8));
            return cachePath;
        }
        // On a miss, an error code of 0 makes getFilePath open an edit that commitEdit commits at
        // once, so the second readCache can find it. A nonzero code or a throwable is only logged.
        if (bFetch) {
            try {
                int errCode = new MsaDiskLruCacheProxyService(SdkContext.getApplication())
                        .b(cacheBackend.toKey(url));
                if (0 == errCode) {
                    AppLog.info(XorCipher.decrypt(new byte[]{}, 205), StringDecryptor.decrypt(new byte[]{}, 242));
                    cacheBackend.getFilePath(url);
                    cacheBackend.commitEdit(url, true);
                } else {
                    AppLog.info(StringDecryptor.decrypt(new byte[]{}, 180),
                            StringDecryptor.decrypt(new byte[]{}, 180) + errCode);
                }
            } catch (Throwable e) {
                AppLog.info(XorCipher.decrypt(new byte[]{}, 118), XorCipher.decrypt(new byte[]{}, 220) + e.getMessage());
            }
        }
        // The cache is re-read whatever the outcome, so null still means a miss.
        return cacheBackend.readCache(url);
    }

    public final void download(String url) {
        // The work is posted to the main handler, so download returns before the call runs; errors
        // there are only logged.
        ThreadUtils.MAIN_HANDLER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int errCode = new MsaDiskLruCacheProxyService(SdkContext.getApplication())
                            .a(cacheBackend.toKey(url));
                    if (0 == errCode) {
                        AppLog.info(XorCipher.decrypt(new byte[]{}, 205), XorCipher.decrypt(new byte[]{}, 37));
                    } else {
                        AppLog.info(XorCipher.decrypt(new byte[]{}, 130), XorCipher.decrypt(new byte[]{}, 57) + errCode);
                    }
                } catch (Throwable e) {
                    AppLog.info(XorCipher.decrypt(new byte[]{}, 1), StringDecryptor.decrypt(new byte[]{}, 205) + e.getMessage());
                }
            }
        });
    }

    public void enqueueDownload(String url, boolean useApiDownloader, boolean overwrite) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A URL already in flight is ignored, so only the first request's outcome is dispatched.
        if (pendingUrls.contains(url)) {
            return;
        }
        pendingUrls.add(url);
        AppLog.debugJoined(StringDecryptor.decrypt(new byte[]{}, 142), new Object[]{});
        // getFilePath returns null when the cache is missing, an edit fails or the URL already has
        // a parked editor; the downloader gets that null path as is.
        downloader.fetch(url, cacheBackend.getFilePath(url), useApiDownloader, overwrite);
    }

    public void enqueueDownloadQuiet(String url, boolean useApiDownloader) {
        // overwrite is always false here.
        enqueueDownload(url, useApiDownloader, false);
    }
}
