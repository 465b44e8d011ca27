/*
 * Contract ResourceCache uses to map URLs to cached files and commits.
 */
package app.cache.resource;

public interface CacheBackend {
    String toKey(String url);

    boolean commitEdit(String key, boolean success);

    String getFilePath(String key);

    String readCache(String key);
}
