/*
 * Adapts LruDiskCache to CacheBackend, using the MD5 of a URL as the cache key. getFilePath opens
 * an editor and parks it in entries under the URL, returning the path a download should write to.
 * commitEdit later takes that editor out, commits or aborts it and flushes. readCache returns a
 * snapshot's file path. Methods that touch the cache catch exceptions, log them and return null or
 * false.
 */
package app.cache.resource;

import app.ad.util.AppLog;
import app.ad.util.Md5Utils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DiskCacheBackend implements CacheBackend {
    public LruDiskCache diskCache;
    /**
     * Open editors from getFilePath, keyed by the raw URL rather than the hashed key, waiting for
     * commitEdit.
     */
    public ConcurrentHashMap<String, LruDiskCache.Editor> entries = new ConcurrentHashMap<>();

    /**
     * Any failure while opening is logged and yields null, so callers must check the result.
     */
    public static DiskCacheBackend create(String targetDir, long maxSize) {
        DiskCacheBackend ret = null;
        try {
            ret = new DiskCacheBackend();
            ret.diskCache = LruDiskCache.open(
                    new File(targetDir), 1, 1, maxSize);
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 225),
                    XorCipher.decrypt(new byte[]{}, 222), e);
            ret = null;
        }
        return ret;
    }

    public final String hashKey(String key) {
        return Md5Utils.md5Text(key);
    }

    @Override
    public String toKey(String url) {
        return hashKey(url) + XorCipher.decrypt(new byte[]{}, 242);
    }

    @Override
    public boolean commitEdit(String key, boolean success) {
        // Removing first means a second commitEdit for the same URL finds no editor and returns
        // true without touching the cache.
        LruDiskCache.Editor editor = entries.get(key);
        entries.remove(key);
        if (editor != null) {
            try {
                if (success) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                // The commit or abort has already happened here; only the flush needs the cache,
                // and a null cache reports false.
                LruDiskCache cache = diskCache;
                if (null == cache) {
                    return false;
                }
                cache.flush();
            } catch (Exception e) {
                AppLog.errorWithThrowable(XorCipher.decrypt(new byte[]{}, 60),
                        StringDecryptor.decrypt(new byte[]{}, 185), e);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getFilePath(String url) {
        try {
            LruDiskCache cache = diskCache;
            if (cache == null) {
                return null;
            }
            // The editor is opened under the hash but stored under the URL, so commitEdit must be
            // called with the same URL string.
            LruDiskCache.Editor editor = cache.edit(hashKey(url));
            // 这个check处理连续添加两个相同url的情况。
            if (editor != null && entries.putIfAbsent(url, editor) == null) {
                return editor.getPath(0);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 228),
                    XorCipher.decrypt(new byte[]{}, 59), e);
        }
        return null;
    }

    @Override
    public String readCache(String url) {
        String cachePath = null;
        try {
            LruDiskCache cache = diskCache;
            if (null == cache) {
                return null;
            }
            LruDiskCache.Snapshot snapshot = cache.get(hashKey(url));
            if (snapshot != null) {
                // Only the path is kept; the snapshot is closed right after so it does not stay
                // open.
                cachePath = snapshot.getPath(0);
                snapshot.close();
                diskCache.flush();
            } // else 缓存未命中
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 105),
                    XorCipher.decrypt(new byte[]{}, 39), e);
        }
        return cachePath;
    }
}
