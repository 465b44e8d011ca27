package app.cache.disk;

public interface CacheListener {
	public void onLoaded(String name, int n);
	public void onRemoved(String name);
}
