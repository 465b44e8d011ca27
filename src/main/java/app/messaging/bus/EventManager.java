package app.messaging.bus;

import android.util.SparseArray;

import java.util.HashMap;

/** Interface of the generated @ServiceImpl tables: each service type with its implementations. */
public interface EventManager {
    HashMap<Class, SparseArray<Object>> getRegistry();
}
