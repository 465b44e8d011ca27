package app.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the app's singletons: one instance per class, made on first use by its no-argument constructor;
 * init() then runs once.
 */
public abstract class AdSingletonBase {
    private static final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<>();

    /** Key-value storage of the singletons (the app's MMKV store). */
    protected final Storage storage = new Storage();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> cls) {
        Object existing = instances.get(cls);
        if (existing != null) {
            return (T) existing;
        }
        AdSingletonBase created;
        synchronized (instances) {
            existing = instances.get(cls);
            if (existing != null) {
                return (T) existing;
            }
            try {
                java.lang.reflect.Constructor<?> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                created = (AdSingletonBase) ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            instances.put(cls, created);
        }
        created.init();
        return (T) created;
    }

    /** Runs once, after the instance is made. */
    public void init() {
    }

    public static final class Storage {
        public long getLong(String key, long defValue) {
            return app.util.KvStore.getLong(key, defValue);
        }

        public void putLong(String key, long value) {
            app.util.KvStore.putLong(key, value);
        }
    }
}
