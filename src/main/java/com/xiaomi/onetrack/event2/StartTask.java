/*
 * Starts the owner's scheduler. If the network is connected, it also queues a delayed upload
 * message for each of events 0, 1 and 2 at that event's configured interval. Any exception is
 * logged and swallowed, so the task never throws to its executor.
 */
package com.xiaomi.onetrack.event2;

import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class StartTask implements Runnable {
    public final NetworkReceiver owner;

    public StartTask(NetworkReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scheduler.start();

        try {
            final boolean networkConncted = NetworkUtils.isNetworkConnected();
            Logger2.log(XorCipher.decrypt(new byte[]{74, 108, 89, 54, 86, 84, 82, 81, 66, 71, 48, 65, 90, 82, 99, 61, 10}, 115), StringDecryptor.decrypt(new byte[]{}, 95) + networkConncted);
            if (networkConncted) {
                final int[] syncEvents = {0, 1, 2};
                for (int event : syncEvents) {
                    int delay = TrackConfig.getInterval(event);
                    // Events that already have a pending message are skipped, which avoids
                    // duplicates and keeps their earlier deadline from being pushed back.
                    if (!owner.scheduler.hasMessages(event)) {
                        owner.scheduler.sendEmptyMessageDelayed(event, delay);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(XorCipher.decrypt(new byte[]{}, 196), XorCipher.decrypt(new byte[]{}, 96) + e);
        }
    }
}
