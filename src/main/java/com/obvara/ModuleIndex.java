/*
 * Keeps one static registry from a class key to a sparse array of objects, seeded at class load
 * with an AppLifecycleAdapter at key 0 under ServerTime.class.
 */
package com.obvara;

import android.util.SparseArray;

import app.sdk.common.base.provider.EventManager;
import app.sdk.common.base.provider.time.ServerTime;
import app.net.request.AppLifecycleAdapter;

import java.util.HashMap;

public final class ModuleIndex implements EventManager {
  public static final HashMap<Class, SparseArray<Object>> modules = new HashMap();

  static {
    SparseArray<Object> objectSparseArray = new SparseArray<>();
    objectSparseArray.put(0, new AppLifecycleAdapter());
    modules.put(ServerTime.class, objectSparseArray);
  }

  @Override
  public HashMap<Class, SparseArray<Object>> modules() {
    // Hands out the shared static map itself rather than a copy.
    return this.modules;
  }
}
