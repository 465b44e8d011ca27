/*
 * Holds one lazily created registry whose constructor queues an init task on TaskExecutor with the
 * application context, and registers a single shared ActionReceiver for two actions on whatever
 * context register is given.
 */
package com.xiaomi.onetrack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.TaskExecutor;

import guard.strings.runtime.codec.decoder.StringDecoder;
import guard.strings.runtime.codec.decoder.StringDecoder2;

public class ReceiverRegistry {

    private static ReceiverRegistry instance;
    private static BroadcastReceiver receiver = new ActionReceiver();
    private static final String LOG_TAG = StringDecoder2.decode(new byte[]{}, 165);

    private ReceiverRegistry(Context context) {
        // The task receives the application context rather than the caller's, so it does not keep
        // the caller's context alive.
        Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new RegistryInitTask(this, appContext));
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
    }

    public static void register(Context context) {
        addActions(context);
    }

    private static void addActions(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, 142));
        filter.addAction(StringDecoder2.decode(new byte[]{}, 94));
        // Each call registers the same static receiver again with a fresh filter for just the two
        // actions added above.
        context.registerReceiver(receiver, filter);
    }
}
