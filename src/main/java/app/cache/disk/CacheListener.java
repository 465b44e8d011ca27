/*
 * Callbacks a transport uses to report a key's load or removal.
 */
package app.cache.disk;

public interface CacheListener {
	public void onLoaded(String name, int result);
	public void onRemoved(String name);
}
