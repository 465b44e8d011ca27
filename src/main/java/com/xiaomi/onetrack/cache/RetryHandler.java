/*
 * A Handler on a supplied Looper that schedules flushes of queued events through ReportManager and
 * retries failed ones with growing delays. Each priority is sent as a message whose what equals
 * the priority. handleMessage flushes that priority and, on failure, queues a single MSG_RETRY
 * message. While a retry is pending, scheduleMessage queues no normal flushes. retryUpload doubles
 * retryDelay after each failed retry and resets it on success. The constructor also registers a
 * broadcast receiver that is dispatched on this handler's thread.
 */
package com.xiaomi.onetrack.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.TaskExecutor;

import stringguard.runtime.support.text.decoder.StringDecoder;
import stringguard.runtime.support.text.decoder.StringDecoder2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Retry class，choose a time to retry your action
 *
 */
public class RetryHandler extends Handler {
    private static final String TAG = null;
    /**
     * Priorities passed to scheduleMessage must differ from this value, because handleMessage
     * treats any message with this what as a retry.
     */
    private final int MSG_RETRY = 1000;

    /* retry message frequency and time control */
    private final int RETRY_BASE_DELAY = 10 * 1000;          //First retry 10 seconds later
    private final int RETRY_MAX_DELAY = 10 * 60 * 2 * 1000;   //max retry 20 minutes
    /**
     * Used for the next retry: it starts at 10 s, doubles after each failed retry up to
     * RETRY_MAX_DELAY, and returns to the base after a success.
     */
    private int retryDelay = RETRY_BASE_DELAY;                 //Retry frequency

    private static final int INITIAL_DELAY = 5 * 1000;
    private static final int CHECK_DELAY = 15 * 1000;
    private static final int MAX_RETRY_DELAY_MS = 1200000;

    /**
     * Not changed inside this class; other code reaches it through getRunningFlag.
     */
    private AtomicBoolean running = new AtomicBoolean(false);//是否在运行

    public RetryHandler(Looper looper) {
        super(looper);
        registerReceiver(AppContext.getAppContext());
    }

    public static AtomicBoolean getRunningFlag(RetryHandler retryHandler) {
        return retryHandler.running;
    }

    // 上传失败时按指数退避重试，延迟最长为 RETRY_MAX_DELAY
    private void retryUpload() {
        // Retries always flush with the argument 2, whatever priority originally failed.
        boolean isSuccess = ReportManager.getInstance().flushEvents(2);
        if (!isSuccess) {
            // Removing queued retries first keeps at most one pending. The delays run 10 s, 20 s,
            // 40 s and so on up to 640 s; the next doubling, 1280 s, is capped to 1200 s.
            removeMessages(MSG_RETRY);
            retryDelay = retryDelay * 2;
            if (retryDelay > RETRY_MAX_DELAY) {
                retryDelay = RETRY_MAX_DELAY;
            }
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 246),
                    StringDecoder2.decode(new byte[]{}, 231) + retryDelay);
            sendEmptyMessageDelayed(MSG_RETRY, retryDelay);
        } else {
            retryDelay = RETRY_BASE_DELAY;
            Logger2.debug(StringDecoder.decode(new byte[]{}, 72),
                    StringDecoder2.decode(new byte[]{}, 38));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!OneTrackConfig.shouldReport() || !OneTrackConfig.isReady()
            || OneTrackConfig.isEnabled()) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 162),
                StringDecoder.decode(new byte[]{}, 74) + OneTrackConfig.shouldReport()
                + StringDecoder2.decode(new byte[]{}, 209) + OneTrackConfig.isReady()
                + StringDecoder2.decode(new byte[]{}, 170) + OneTrackConfig.isEnabled());
            return;
        }

        // Every what other than MSG_RETRY is passed to flushEvents as a priority.
        int what = msg.what;
        if (what == MSG_RETRY) {
            retryUpload();
            return;
        }
        boolean isSuccess = ReportManager.getInstance().flushEvents(what);
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 172),
                StringDecoder.decode(new byte[]{}, 156) + isSuccess
                + StringDecoder2.decode(new byte[]{}, 103) + what);
        if (!isSuccess) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 143),
                    StringDecoder.decode(new byte[]{}, 116));
            // At most one retry stays outstanding. The delay is not doubled here; it uses whatever
            // retryDelay the last retry left.
            if (!hasMessages(MSG_RETRY)) {
                sendEmptyMessageDelayed(MSG_RETRY, retryDelay);
                Logger2.debug(StringDecoder.decode(new byte[]{}, 24),
                        StringDecoder.decode(new byte[]{}, 99) + retryDelay);
            }
        }
    }

    public void scheduleMessage(int priority, boolean makeUrgent) {
        // Requests made while a retry is pending are dropped, not deferred. Their events wait for
        // the retry flush.
        if (hasMessages(MSG_RETRY)) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 34),
                    StringDecoder2.decode(new byte[]{}, 194) + priority);
            return;
        }

        // An urgent request replaces any queued message for this priority and sends it with no
        // delay.
        if (makeUrgent) {
            removeMessages(priority);
        }
        if (!hasMessages(priority)) {
            // A non-urgent request while one is already queued keeps the existing message and its
            // original time.
            long delay = makeUrgent ? 0 : OneTrackConfig.getInterval(priority);
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 190),
                    StringDecoder2.decode(new byte[]{}, 218) + priority
                    + StringDecoder.decode(new byte[]{}, 122) + delay);
            sendDelayed(priority, delay);
        }
    }

    /**
     * Field initializers run before the rest of the constructor body, so registerReceiver sees
     * this field already set.
     */
    private BroadcastReceiver networkReceiver = new TaskHost(this);

    private void registerReceiver(Context context) {
        try {
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder.decode(new byte[]{}, 4));
                // Passing this handler as the scheduler runs the receiver's onReceive on this
                // handler's looper thread. A null permission accepts the broadcast from any
                // sender.
                context.registerReceiver(networkReceiver, filter, null, this);
            }
        } catch (Exception e) {
            // Registration failures are only logged at debug level; the handler still works, but
            // without the receiver.
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 194),
                    StringDecoder.decode(new byte[]{}, 178) + e);
        }
    }


    private void sendDelayed(int priority, long delay) {
        // Removing first keeps at most one pending message per priority.
        removeMessages(priority);
        Logger2.debug(StringDecoder.decode(new byte[]{}, 30),
                StringDecoder2.decode(new byte[]{}, 128) + priority
                + StringDecoder2.decode(new byte[]{}, 56) + delay);
        sendEmptyMessageDelayed(priority, delay);
    }

    public void scheduleInitialUpload() {
        // Runs InitialUploadTask on TaskExecutor with this handler; the call returns at once.
        TaskExecutor.execute(new InitialUploadTask(this));
    }
}
