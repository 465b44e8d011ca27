/*
 * Builds one process-wide ResourceCache over a disk LRU store and a FileDownloader. init must run
 * before getInstance, which otherwise returns null; double-checked locking on the volatile field
 * means concurrent callers create a single instance, and later init calls change nothing.
 */
package app.cache.resource;

import android.content.Context;

import app.ad.util.FileUtils;
import app.crypto.strings.XorCipher;

public class AppResourceCache extends ResourceCache {
    public static volatile AppResourceCache instance;

    public AppResourceCache(CacheBackend cacheBackend, Downloader downloader) {
        super(cacheBackend, downloader);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppResourceCache.class) {
                if (instance == null) {
                    // The size cap is 200 * 1024 * 1024 = 209,715,200 bytes.
                    DiskCacheBackend backend = DiskCacheBackend.create(
                            FileUtils.getFilesSubDir(context, XorCipher.decrypt(new byte[]{}, 45)),
                            200 * 1024L * 1024L);
                    Downloader downloader = new FileDownloader(context);
                    instance = new AppResourceCache(backend, downloader);
                }
            }
        }
    }

    public static AppResourceCache getInstance() {
        return instance;
    }
}
