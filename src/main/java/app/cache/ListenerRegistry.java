/*
 * Holds state listeners by weak reference and passes background and foreground changes to each
 * live one in registration order. Cleared references are pruned both on register and on notify.
 */
package app.cache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 观察者事件分发，防止内存泄漏
 */
public final class ListenerRegistry {
    /**
     * Registering the same listener twice keeps two entries, so it is called twice per change.
     */
    public final List<WeakReference<StateListener>> listeners = new ArrayList<>();

    public static ListenerRegistry getInstance() {
        return RegistryHolder.getInstance();
    }

    public ListenerRegistry() {
    }

    public void register(StateListener listener) {
        // 清除无效的
        pruneCleared();
        // Weak references keep the listener alive only while its owner holds it, so callers must
        // keep a strong reference.
        listeners.add(new WeakReference<StateListener>(listener));
    }

    public void notifyStateChanged(boolean inBackground) {
        pruneCleared();
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<StateListener> ref = listeners.get(i);
            StateListener listener = null;
            // Entries cleared since the prune are skipped.
            if (ref != null && (listener = ref.get()) != null) {
                listener.onStateChanged(inBackground);
            }
        }
    }

    public final void pruneCleared() {
        List<WeakReference<StateListener>> dead = new ArrayList<>();
        // Seeding with null also removes any null entries through removeAll.
        dead.add(null);
        WeakReference<StateListener> ref;
        for (int i = 0; i < listeners.size(); i++) {
            ref = listeners.get(i);
            if (ref != null && ref.get() == null) {
                dead.add(ref);
            }
        }
        listeners.removeAll(dead);
    }

    public static class RegistryHolder {
        public static final ListenerRegistry INSTANCE = new ListenerRegistry();

        public static ListenerRegistry getInstance() {
            return INSTANCE;
        }
    }
}
