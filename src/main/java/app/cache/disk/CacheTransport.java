/*
 * Base for transports: subclasses implement request and report results through fireLoaded or
 * fireRemoved.
 */
package app.cache.disk;

public abstract class CacheTransport {
	public CacheListener listener;

	public abstract void request(String key, String path, boolean zip);

	public void setListener(CacheListener value) {
		this.listener = value;
	}

	public void fireLoaded(String key, int code) {
		// With no listener set, the result is dropped.
		if (this.listener != null) {
			this.listener.onLoaded(key, code);
		}
	}
	
	public void fireRemoved(String key) {
		if (this.listener != null) {
			this.listener.onRemoved(key);
		}
	}
}
