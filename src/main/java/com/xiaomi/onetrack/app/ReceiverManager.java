/*
 * Keeps one lazily created manager and registers ActionReceiver for two decoded broadcast actions.
 * init creates the instance once, and the constructor queues a ReceiverInitTask on TaskExecutor.
 * register, by contrast, registers the shared receiver on the given context immediately.
 */
package com.xiaomi.onetrack.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.TaskExecutor;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorDecoder;

//广播
public class ReceiverManager {

	private static ReceiverManager instance;
	private static BroadcastReceiver actionReceiver = new ActionReceiver();

	private static final String TAG = XorDecoder.xorDecode(new byte[]{}, 26);

	public static void init(final Context context) {
		if (instance == null) {
			instance = new ReceiverManager(context);
		}
	}

	private ReceiverManager(Context context) {
		// The queued task gets the application context rather than the caller's context, so it
		// does not hold on to a short-lived caller.
		final Context appContext = context.getApplicationContext();
		TaskExecutor.execute(new ReceiverInitTask(this, appContext));
	}

	public static void register(final Context context) {
		registerActions(context);
	}

	private static void registerActions(final Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecryptor.decrypt2(new byte[]{}, 183));
		filter.addAction(XorDecoder.xorDecode(new byte[]{}, 163));
		context.registerReceiver(actionReceiver, filter);
	}

}
