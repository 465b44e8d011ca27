/*
 * Builds a static map once, when the class loads, from SdkLifecycle.class to a SparseArray whose
 * single entry, at key 0, is a new EvMvAdapter. getRegistry returns that same shared map.
 */
package com.welnofen;

import android.util.SparseArray;

import app.messaging.bus.EventManager;
import app.messaging.bus.lifecycle.SdkLifecycle;
import sdk.core.EvMvAdapter;

import java.util.HashMap;

public final class ComponentRegistry implements EventManager {
    public static final HashMap<Class, SparseArray<Object>> REGISTRY =
            new HashMap<Class, SparseArray<Object>>();
    static {
        SparseArray<Object> appPluginTypeArray = new SparseArray<Object>();
        appPluginTypeArray.put(appPluginTypeArray.size(), new EvMvAdapter());
        REGISTRY.put(SdkLifecycle.class, appPluginTypeArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        return REGISTRY;
    }
}
