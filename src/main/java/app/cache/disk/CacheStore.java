/*
 * String storage where getValue opens an edit that finishEdit later commits or abandons.
 */
package app.cache.disk;

public interface CacheStore {
	public String readValue(String name);
	public String getValue(String name);
	public boolean finishEdit(String name,boolean commit);
}
