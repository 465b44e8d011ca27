/*
 * Schedules uploads of stored events on one background handler thread owned by a lazily created
 * singleton. requestUpload posts a what-0 message after an interval from TrackConfig, unless one
 * is already pending. When the handler receives a what-0 message it runs UploadTask.upload on that
 * thread. A what-10 message instead checks connectivity and, if connected, reposts what 0 after
 * one second, replacing any pending one. The constructor also registers a connectivity receiver on
 * the context from TrackContext.
 */
package com.xiaomi.onetrack.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.app.TrackContext;
import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

/**
 * @Description: 事件上报调度器
 */
public class UploadScheduler {
    private static final String TAG = null;
    /**
     * Message code that does not upload by itself: handleMessage turns it into a what-0 message
     * one second later, and only when the network is connected.
     */
    private static final int MSG_UPLOAD = 10;

    private BroadcastReceiver receiver;
    private SchedulerHandler handler;


    /**
     * 上报调度事件
     */
    public static final class SchedulerHandler extends Handler {

        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d(XorCipher.decrypt(new byte[]{}, 21),
                    XorCipher.decrypt(new byte[]{}, 201) + msg.what);
            // Any what other than 10 falls to the else branch and uploads, so both requestUpload
            // and sendDelayed(0, ...) end in UploadTask.upload.
            if (msg.what == MSG_UPLOAD) {
                boolean connected = NetworkUtils.isNetworkConnected();
                Logger.d(StringDecryptor.decrypt(new byte[]{}, 235),
                        XorCipher.decrypt(new byte[]{}, 246) + connected);
                if (connected) {
                    // Replaces any pending what-0 message, so repeated what-10 messages within one
                    // second leave a single upload pending; while offline nothing is scheduled.
                    sendDelayed(0, 1000L);
                }
            } else {
                // Runs on this handler's looper, which the constructor takes from its own
                // HandlerThread, so the upload work stays off the caller's thread.
                UploadTask.upload();
            }
        }

        public void scheduleUpload(int event) {
            // Keeps the timing of the first pending request: later calls are only logged and
            // dropped. For example, with a 5000 ms interval and calls at 0 and 3000 ms, one upload
            // fires near 5000 ms.
            if (!hasMessages(event)) {
                long inter = TrackConfig.getInterval(event);
                Logger.d(XorCipher.decrypt(new byte[]{}, 49),
                        XorCipher.decrypt(new byte[]{}, 245) + event
                        + StringDecryptor.decrypt(new byte[]{}, 66) + inter);
                sendDelayed(event, inter);
            } else {
                Logger.d(XorCipher.decrypt(new byte[]{}, 127),
                        XorCipher.decrypt(new byte[]{}, 115) + event);
            }
        }

        public void cancelAll() {
            // A null token removes every pending message and callback of this handler.
            removeCallbacksAndMessages(null);
        }

        private void sendDelayed(int event, long inter) {
            // Removing first keeps at most one pending message per what code.
            removeMessages(event);
            Logger.d(XorCipher.decrypt(new byte[]{}, 167),
                    StringDecryptor.decrypt(new byte[]{}, 110) + event
                    + StringDecryptor.decrypt(new byte[]{}, 6) + inter);
            sendEmptyMessageDelayed(event, inter);
        }
    }


    /**
     * Volatile lets the double-checked locking in getInstance publish a fully built scheduler to
     * other threads.
     */
    private static volatile UploadScheduler instance = null;

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    private UploadScheduler() {
        receiver = new ConnectivityReceiver(this);
        HandlerThread ht = new HandlerThread(StringDecryptor.decrypt(new byte[]{}, 27));
        // The thread must be started before getLooper, which waits for the thread to create its
        // looper.
        ht.start();
        handler = new SchedulerHandler(ht.getLooper());
        // With a null context the receiver is never registered, but scheduling through the handler
        // still works.
        register(TrackContext.getContext());
    }

    public static SchedulerHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    public void requestUpload() {
        handler.scheduleUpload(0);
    }

    private void register(Context context) {
        if (context == null) {
            return;
        }
        // Registration failures are logged instead of thrown, so building the singleton still
        // completes.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecryptor.decrypt(new byte[]{}, 43));
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Logger.d(XorCipher.decrypt(new byte[]{}, 73),
                    StringDecryptor.decrypt(new byte[]{}, 49) + e);
        }
    }

}
