/*
 * Process-wide CacheManager, built once from a LruDiskCache in a storage subdirectory and a
 * ResourceDownloader transport.
 */
package app.cache.disk;

import android.content.Context;

import app.util.StorageUtils;
import strings.codec.StringDecoder;

public class PageCacheManager extends CacheManager {
	/**
	 * 1024 * 1024 * 100 is 104,857,600, computed in int and then widened to long.
	 */
	private final static long     MAX_CACHE_SIZE = 1024 * 1024 * 100; // 100 Megabytes
	public volatile static PageCacheManager instance;

	public PageCacheManager(CacheStore cache, CacheTransport transport) {
		super(cache, transport);
	}

	public static PageCacheManager getInstance() {
		// Returns null until init has run.
		return instance;
	}

	public static void init(Context context) {
		// Double-checked locking: because instance is volatile, threads that skip the lock still
		// see a fully built object.
		if (instance == null) {
			synchronized (PageCacheManager.class) {
				if (instance == null) {
					String cacheDir = StorageUtils.getFilesSubDir(context, StringDecoder.decode(new byte[]{}, 80));
					CacheStore cache = LruDiskCache.open(cacheDir, MAX_CACHE_SIZE);
					CacheTransport transport = new ResourceDownloader(context);
					instance = new PageCacheManager(cache, transport);
				}
			}
		}
	}
}
