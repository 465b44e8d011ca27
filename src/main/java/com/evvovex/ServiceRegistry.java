/*
 * Builds a static map once, when the class loads, from AppService.class to a SparseArray holding
 * one new AppServiceImpl. getRegistry exposes that map through the EventManager contract.
 */
package com.evvovex;

import android.util.SparseArray;

import app.messaging.bus.EventManager;
import app.messaging.bus.lifecycle.AppService;
import app.idcard.validation.AppServiceImpl;

import java.util.HashMap;

public final class ServiceRegistry implements EventManager {
    public static final HashMap<Class, SparseArray<Object>> REGISTRY =
            new HashMap<Class, SparseArray<Object>>();
    static {
        SparseArray<Object> appServiceTypeArray = new SparseArray<Object>();
        // Keying by the array's current size gives the first and only entry key 0.
        appServiceTypeArray.put(appServiceTypeArray.size(), new AppServiceImpl());
        REGISTRY.put(AppService.class, appServiceTypeArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        // Returns the shared static map itself, not a copy.
        return REGISTRY;
    }
}
