/*
 * Provides a fixed service table mapping the AppService interface to a sparse array with one
 * AppServiceImpl at key 0.
 */
package com.brilelin;

import android.util.SparseArray;

import app.service.ServiceTable;
import app.service.api.AppService;
import plugin.service.AppServiceImpl;

import java.util.HashMap;

/**
 * 按服务接口登记其实现
 */
public final class ServiceRegistry implements ServiceTable {

    public static final HashMap<Class, SparseArray<Object>> serviceMap = new HashMap<>();

    static {
        SparseArray<Object> array = new SparseArray<>();
        array.put(0, new AppServiceImpl());
        serviceMap.put(AppService.class, array);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServiceMap() {
        // Returns the shared static map itself, so edits by any caller affect all.
        return serviceMap;
    }

}
