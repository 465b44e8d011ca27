/*
 * Receives broadcasts and, for either of two actions matched against decoded strings, writes one
 * log line whose message depends on the action; any other action is ignored.
 */
package com.xiaomi.onetrack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.Logger2;

import guard.strings.runtime.codec.decoder.StringDecoder;
import guard.strings.runtime.codec.decoder.StringDecoder2;

public final class ActionReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(StringDecoder2.decode(new byte[]{}, 155)) || action.equals(StringDecoder2.decode(new byte[]{}, 14))) {
            // Chooses between two messages by comparing the action with one more decoded value.
            Logger2.log(StringDecoder2.decode(new byte[]{}, 187), action.equals(StringDecoder2.decode(new byte[]{}, 75)) ? StringDecoder.decode(new byte[]{}, 100) : StringDecoder2.decode(new byte[]{}, 234));
        }
    }
}
