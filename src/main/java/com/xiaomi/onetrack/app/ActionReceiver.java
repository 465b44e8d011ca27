/*
 * Logs a decoded label at info level when the platform delivers a broadcast whose action equals
 * either of two decoded action strings.
 */
package com.xiaomi.onetrack.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.util.Log;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorDecoder;

/**
 * Logs the matching broadcast actions it receives.
 */
public final class ActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(StringDecryptor.decrypt2(new byte[]{}, 1))
			|| action.equals(XorDecoder.xorDecode(new byte[]{}, 198))) {
			// The label depends on whether the action equals a third decoded constant. It is one
			// of two decoded strings and is logged under a decoded tag.
			String trackAction = action.equals(StringDecryptor.decrypt2(new byte[]{}, 48))
				? StringDecryptor.decrypt2(new byte[]{}, 207) : XorDecoder.xorDecode(new byte[]{}, 237);
			Log.i(StringDecryptor.decrypt2(new byte[]{}, 155), trackAction);
		}

	}
}
