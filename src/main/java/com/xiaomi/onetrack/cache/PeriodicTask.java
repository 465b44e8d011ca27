/*
 * Runnable that prepares the host's handler and, when the device reports a network connection,
 * queues delayed empty messages for codes 0, 1 and 2, each with its own delay from OneTrackConfig.
 * A code that is already queued is skipped. Exceptions from the network check or the scheduling
 * are caught and logged.
 */
package com.xiaomi.onetrack.cache;

import stringcipher.runtime.core.text.decode.StringDecoder;
import stringcipher.runtime.core.text.decode.StringDecoder2;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;

public class PeriodicTask implements Runnable {

    public final TaskHost host;

    public PeriodicTask(TaskHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // prepare() is called outside the try, so an exception it throws is not caught by the
        // handler below.
        this.host.handler.prepare();
        try {
            final boolean hasNetworkConnected = NetworkUtils.isNetworkConnected();
            Logger2.debug(StringDecoder.decode(new byte[]{111, 100, 71, 57, 48, 114, 80, 88, 103, 43, 113, 72, 52, 112, 65, 61, 10}, 244), StringDecoder.decode(new byte[]{}, 193) + hasNetworkConnected);
            if (hasNetworkConnected) {
                // Schedule each periodic message that is not already pending
                int[] eventCodes = {0, 1, 2};
                for (int code : eventCodes) {
                    final int delayMillis = OneTrackConfig.getMessageDelay(code);
                    // The hasMessages check stops repeated runs from stacking duplicate messages
                    // for one code. The delay is read even when the message is skipped.
                    if (!this.host.handler.hasMessages(code)) {
                        this.host.handler.sendEmptyMessageDelayed(code, delayMillis);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 236) + e);
        }
    }
}
