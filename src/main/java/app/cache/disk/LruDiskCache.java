/*
 * Implements CacheStore on a DiskLruCache holding one value per entry, addressed by the MD5 of the
 * name. getValue opens an Editor and keeps it in openEntries under the plain name. finishEdit
 * later removes it, commits or aborts it, then flushes the cache. readValue reads through a
 * snapshot without opening an editor. Every method returns null or false instead of throwing when
 * the disk cache is absent or I/O fails.
 */
package app.cache.disk;

import app.util.AppLog;
import app.util.Md5Utils;
import strings.codec.SecondaryStringDecoder;
import strings.codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class LruDiskCache implements CacheStore {
	public DiskLruCache      diskCache;
	public ConcurrentHashMap<String, DiskLruCache.Editor> openEntries = new ConcurrentHashMap<String, DiskLruCache.Editor>();

	public static LruDiskCache open(String directory, long max_bytes) {
		try {
            LruDiskCache cache = new LruDiskCache();
            // App version 1 and one value per entry, so every read uses index 0.
            cache.diskCache = DiskLruCache.open(new File(directory), 1, 1, max_bytes);
			return cache;
		} catch (IOException e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 144), SecondaryStringDecoder.decode(new byte[]{}, 31), e);
		}
		// Callers get null when the directory cannot be opened.
		return null;
	}

	@Override
	public String getValue(String name) {
		try {
			if (diskCache == null) {
				return null;
			}
			// DiskLruCache returns no editor while another edit on the same key is open, and this
			// method then returns null.
			DiskLruCache.Editor editor = diskCache.edit(toKey(name));
			if (editor == null) {
				return null;
			}
			else {
				// The editor stays open until finishEdit is called for the same name
				if (openEntries.putIfAbsent(name, editor) == null) {
					// Reached only when no editor was stored for this name yet; otherwise control
					// falls through to return null.
					return editor.getString(0);
				}
			}
		} catch (IOException e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 138), SecondaryStringDecoder.decode(new byte[]{}, 224), e);
		}
		return null;
	}

	@Override
	public boolean finishEdit(String name, boolean commit) {
		DiskLruCache.Editor editor =  openEntries.get(name);
		// Removed before commit or abort, so the name can be edited again even if that step
		// throws.
		openEntries.remove(name);

		if (editor == null) {
			// No open edit counts as success, so CacheManager then reports a removal for the key.
			return true;
		}
		try {
			if (commit) {
				editor.commit();
			}
			else {
				editor.abort();
			}

			if (diskCache == null) {
				return false;
			}
			diskCache.flush();
			return true;
			
		} catch (IOException e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 191), e);
		} catch (IllegalStateException e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 24), e);
		}
		return false;
	}

	@Override
	public String readValue(String name) {
		try {
			if (diskCache == null) {
				return null;
			}
			DiskLruCache.Snapshot snapshot = diskCache.get(toKey(name));
			if (snapshot != null) {
				String value = snapshot.getString(0);
				// Closing the snapshot after reading value 0 releases its file streams.
				snapshot.close();
				diskCache.flush();
				return value;
			}
		} catch (IOException e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 100), e);
		}
		return null;
	}

	public final String toKey(String name) {
		// Disk keys are hashed names, while openEntries is keyed by the raw name.
		return Md5Utils.md5(name);
	}
}
