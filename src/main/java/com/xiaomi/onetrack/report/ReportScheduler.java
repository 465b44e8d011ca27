/*
 * Runs report triggers on a dedicated background thread. A lazily created singleton starts a
 * HandlerThread, binds a ReportHandler to its looper and registers a broadcast receiver for one
 * intent action. Callers invoke sendReport, which queues message 0 after the configured interval
 * unless one is already pending. Message 10 checks the network and, when it is available, queues
 * message 0 after one second. Any other message makes ReportUploader upload cached events on the
 * handler thread, so uploads never overlap.
 */
package com.xiaomi.onetrack.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.core.text.decoder.StringDecoder;
import stringguard.runtime.core.text.decoder.StringDecoder2;

public class ReportScheduler {
    private static final String TAG = null;
    private static final int MSG_REPORT = 10;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed scheduler.
     */
    private static volatile ReportScheduler instance;

    private ReportHandler handler;

    private BroadcastReceiver receiver = new ReportReceiver(this);

    private ReportScheduler() {

        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[] {}, 211));
        // Started before getLooper is read, because the handler needs a live looper so that its
        // messages run on this thread.
        thread.start();
        handler = new ReportHandler(thread.getLooper());

        // Registration comes last, after the handler exists; with a null context nothing is
        // registered, but scheduling still works.
        registerReceiver(AppContext.getContext());
    }

    public static ReportHandler getHandler(ReportScheduler scheduler) {
        return scheduler.handler;
    }

    public static ReportScheduler getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from both constructing, which would start two threads and register two
        // receivers.
        if (instance == null) {
            synchronized (ReportScheduler.class) {
                if (instance == null) {
                    instance = new ReportScheduler();
                }
            }
        }
        return instance;
    }

    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Registration failures are logged and swallowed, leaving the scheduler working without
        // the receiver.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new byte[] {}, 36));
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Logger2.log(StringDecoder2.decode(new byte[] {}, 220), StringDecoder.decode(new byte[] {}, 219) + e);
        }
    }

    public void sendReport() {
        // Goes through scheduleMessage, so calls made while a message 0 is pending are dropped
        // rather than postponing the upload.
        handler.scheduleMessage(0);
    }

    /**
     * 处理定时上报逻辑的 Handler
     */
    public static final class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.log(StringDecoder2.decode(new byte[] {}, 54), StringDecoder2.decode(new byte[] {}, 179) + msg.what);
            // Only message 10 checks connectivity; it never uploads itself but hands off to
            // message 0.
            if (msg.what == MSG_REPORT) {
                boolean isAvail = NetworkUtils.isNetworkAvailable();
                Logger2.log(StringDecoder.decode(new byte[] {}, 75), StringDecoder2.decode(new byte[] {}, 58) + isAvail);
                // 网络可用时 1 秒后触发一次上报
                if (isAvail) {
                    sendDelayedMessage(0, 1000L);
                }
            } else {
                // Every other what value, including 0, uploads on this handler thread.
                ReportUploader.uploadPending();
            }
        }

        public void scheduleMessage(int what) {
            // Example: a first sendReport queues message 0 after getInterval(0); a second call
            // before it fires sees hasMessages true and only logs.
            if (!hasMessages(what)) {
                long interval = OneTrackConfig.getInterval(what);
                Logger2.log(StringDecoder2.decode(new byte[] {}, 246), StringDecoder2.decode(new byte[] {}, 252) + what + StringDecoder.decode(new byte[] {}, 105) + interval);
                sendDelayedMessage(what, interval);
            } else {
                // 由外部触发后，检测定时器是否有待执行事件，如果没有，则按配置的间隔塞一个，有的话就丢弃该信号！
                Logger2.log(StringDecoder2.decode(new byte[] {}, 90), StringDecoder2.decode(new byte[] {}, 139) + what);
            }
        }

        public void cancelAll() {
            // A null token removes every pending message and posted callback on this handler.
            this.removeCallbacksAndMessages(null);
        }

        private void sendDelayedMessage(int reportType, long delay) {
            // Removing first leaves at most one pending message per type, so the new delay
            // replaces any earlier one; for example, the one-second delay from message 10
            // overrides a longer interval already queued for message 0.
            removeMessages(reportType);
            Logger2.log(StringDecoder2.decode(new byte[] {}, 35), StringDecoder.decode(new byte[] {}, 76) + reportType + StringDecoder2.decode(new byte[] {}, 201) + delay);
            sendEmptyMessageDelayed(reportType, delay);
        }
    }
}
