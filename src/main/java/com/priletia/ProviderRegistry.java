/*
 * Provides a fixed service table mapping the LifecycleService interface to a sparse array with one
 * LifecycleBridge at key 0, built when the class loads.
 */
package com.priletia;

import android.util.SparseArray;

import app.service.ServiceTable;
import app.service.api.LifecycleService;
import app.bridge2.LifecycleBridge;

import java.util.HashMap;

/**
 * 按服务接口登记其实现
 */
public final class ProviderRegistry implements ServiceTable {

    public static final HashMap<Class, SparseArray<Object>> serviceMap = new HashMap<>();

    static {
        SparseArray<Object> array = new SparseArray<>();
        array.put(0, new LifecycleBridge());
        serviceMap.put(LifecycleService.class, array);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServiceMap() {
        // Hands out the shared static map, not a copy.
        return serviceMap;
    }

}
