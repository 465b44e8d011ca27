/*
 * Drives batched uploads through a Handler's message queue, where each message's what is an event
 * code whose handling calls uploadBatch for that code. A failed upload arms a single tick message
 * (1000) after currentDelay. Each tick retries event 2, doubling the delay on failure up to a
 * 20-minute cap and resetting it to 10 seconds on success. While a tick is pending,
 * scheduleMessage ignores new requests, so the backoff alone paces retries. The constructor
 * registers a broadcast receiver on this handler, so its callbacks run on the uploads' looper.
 */
package com.xiaomi.onetrack.event2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.TaskExecutor;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadScheduler extends Handler {
    private static final String LOG_TAG = null;
    private static final int SHORT_DELAY = 5 * 1000;
    private static final int MEDIUM_DELAY = 15 * 1000;
    private static final int MAX_DELAY = 20 * 60 * 1000;

    private final int tickMessage = 1000;
    private final int baseDelay = 10000;
    private final int maxDelay = MAX_DELAY;
    /**
     * Starts at baseDelay, changes only in adjustDelay, and sets the wait before the next tick.
     */
    private int currentDelay = baseDelay;
    private AtomicBoolean registered = new AtomicBoolean(false);
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    public UploadScheduler(Looper loop) {
        super(loop);
        registerNetworkReceiver(AppContext.getContext());
    }

    public static AtomicBoolean getRegistered(UploadScheduler scheduler) {
        return scheduler.registered;
    }

    public void start() {
        TaskExecutor.execute(new SchedulerStartTask(this));
    }

    private void sendDelayedMessage(int event, long delay) {
        // Clearing first leaves at most one pending message per event code, with the new delay
        // replacing any older one.
        removeMessages(event);
        Logger2.log(XorCipher.decrypt(new byte[]{}, 136), XorCipher.decrypt(new byte[]{}, 67) + event + XorCipher.decrypt(new byte[]{}, 167) + delay);
        sendEmptyMessageDelayed(event, delay);
    }

    public void scheduleMessage(int event, boolean runImmediately) {
        if (hasMessages(tickMessage)) {
            Logger2.log(StringDecryptor.decrypt(new byte[]{}, 216), StringDecryptor.decrypt(new byte[]{}, 55) + event);
        } else {
            // An immediate request cancels the pending message so the event runs with delay 0
            // instead of waiting.
            if (runImmediately) {
                removeMessages(event);
            }
            // A normal request leaves an already pending message alone, so repeated calls never
            // push its deadline later.
            if (!hasMessages(event)) {
                long delay = runImmediately ? 0 : TrackConfig.getInterval(event);
                Logger2.log(XorCipher.decrypt(new byte[]{}, 170), XorCipher.decrypt(new byte[]{}, 38) + event + XorCipher.decrypt(new byte[]{}, 126) + delay);
                sendDelayedMessage(event, delay);
            }
        }
    }

    private void registerNetworkReceiver(Context context) {
        // Without a context no receiver is registered, and nothing is logged.
        if (context == null) {
            return;
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(XorCipher.decrypt(new byte[]{}, 246));
            // Passing this handler as the scheduler runs the receiver's onReceive on this
            // handler's looper. The null permission lets broadcasts from any sender through.
            context.registerReceiver(networkReceiver, intentFilter, null, this);
        } catch (Exception e) {
            Logger2.log(XorCipher.decrypt(new byte[]{}, 76), XorCipher.decrypt(new byte[]{}, 166) + e);
        }
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // When uploading is blocked, the message is dropped and nothing is rescheduled, not even a
        // tick. Uploads resume only when something queues a new message.
        if (!TrackConfig.canUpload() || !TrackConfig.isStatisticsEnabled() || TrackConfig.getPaused()) {
            Logger2.log(StringDecryptor.decrypt(new byte[]{}, 206), StringDecryptor.decrypt(new byte[]{}, 226) + TrackConfig.canUpload() + XorCipher.decrypt(new byte[]{}, 175) + TrackConfig.isStatisticsEnabled() + XorCipher.decrypt(new byte[]{}, 28) + TrackConfig.getPaused());
            return;
        }

        int event = message.what;
        if (event == tickMessage) {
            adjustDelay();
        } else {
            boolean result = UploadManager.getInstance().uploadBatch(event);
            Logger2.log(XorCipher.decrypt(new byte[]{}, 97), StringDecryptor.decrypt(new byte[]{}, 176) + result + StringDecryptor.decrypt(new byte[]{}, 209) + event);
            if (!result) {
                Logger2.log(XorCipher.decrypt(new byte[]{}, 209), StringDecryptor.decrypt(new byte[]{}, 122));
                // Only one tick is armed at a time, so further failures while it waits add
                // nothing. The first retry uses currentDelay unchanged, which is 10000 ms on a
                // fresh scheduler.
                if (!hasMessages(tickMessage)) {
                    sendEmptyMessageDelayed(tickMessage, currentDelay);
                    Logger2.log(XorCipher.decrypt(new byte[]{}, 81), StringDecryptor.decrypt(new byte[]{}, 65) + currentDelay);
                }
            }
        }
    }

    private void adjustDelay() {
        // back off exponentially while uploads keep failing, reset once one succeeds
        if (!UploadManager.getInstance().uploadBatch(2)) {
            removeMessages(tickMessage);
            // Example: successive failures give 20000, 40000, and so on up to 640000, then
            // 1280000, which is capped to 1200000 (20 minutes) from the seventh failed tick on.
            currentDelay *= 2;
            if (currentDelay > maxDelay) {
                currentDelay = maxDelay;
            }
            Logger2.log(XorCipher.decrypt(new byte[]{}, 122), StringDecryptor.decrypt(new byte[]{}, 7) + currentDelay);
            sendEmptyMessageDelayed(tickMessage, currentDelay);
        } else {
            // No new tick is scheduled on success; the next failure in handleMessage arms one at
            // the base delay.
            currentDelay = baseDelay;
            Logger2.log(XorCipher.decrypt(new byte[]{}, 8), StringDecryptor.decrypt(new byte[]{}, 124));
        }
    }
}
