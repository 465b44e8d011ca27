/*
 * Relays download broadcasts to registered DownloadListener objects and keeps DownloadManager2's
 * per-key state in step with them. onReceive ignores any intent whose action is empty or differs
 * from one decrypted string. It reads a key extra and hands the rest of the work to
 * BackgroundExecutor.executor. On that thread, an event code picks which listener callback runs.
 * Some events then create or update a PriorityItem in DownloadManager2.getInstance().items, or
 * remove the key from items or cacheMap.
 */
package app.download.receiver;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.download.DownloadManager2;
import app.download.PriorityItem;
import app.launch.AppLog;
import app.launch.BackgroundExecutor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from other threads while the
     * background task iterates, since each loop walks a snapshot instead of throwing
     * ConcurrentModificationException.
     */
    public List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, final Intent intent) {
        // An intent with no action, or a null intent, returns here without touching any listener
        // or map.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        String xorDecode = StringDecryptor.decrypt2(new byte[]{}, 103);
        // Only one action is accepted; any other broadcast delivered to this receiver is ignored.
        if (!xorDecode.equals(action)) {
            return;
        }
        // getStringExtra yields null when the extra is absent, and that null is then used as-is in
        // logs, callbacks and map lookups; key is final so the Runnable can capture it.
        final String key = intent.getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 213));
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 129), StringDecryptor.decrypt2(new byte[]{}, 50) + key);
        // The remaining extras are read and listeners are called off the receiver's thread, so
        // callbacks run on whatever thread the executor supplies, not the one calling onReceive.
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE marks a missing extra; for event it matches no case, so the
                // default branch returns with no effect.
                int event = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 148), Integer.MIN_VALUE);
                int progress = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 87), Integer.MIN_VALUE);
                int errorCode = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 149), Integer.MIN_VALUE);
                Object[] formatArgs = new Object[]{};
                AppLog.debugObjects(XorCipher.xorDecode(new byte[]{}, 117), formatArgs);
                // Each case logs, notifies every listener, and may then update items, where this
                // receiver sets priority by event (1 started, 2 paused, 3 progress, 5 cancelled)
                // and weight to the progress value.
                switch (event) {
                    case -8:
                        String xorDecode = XorCipher.xorDecode(new byte[]{}, 215);
                        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 185), xorDecode + key);
                        for (DownloadListener listener : DownloadReceiver.this.listeners) {
                            listener.onCancelDownload(key);
                        }
                        // An existing item is updated in place; a missing one is created with the
                        // same values, e.g. a cancel at progress 40 stores PriorityItem(5, 40),
                        // and the early return skips the weight line because the constructor
                        // already set it.
                        PriorityItem priorityItem = DownloadManager2.getInstance().items.get(key);
                        if (priorityItem == null) {
                            DownloadManager2.getInstance().items.put(key, new PriorityItem(5, progress));
                            return;
                        } else {
                            priorityItem.priority = 5;
                        }
                        priorityItem.weight = progress;
                        return;
                    case -3:
                        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 80), XorCipher.xorDecode(new byte[]{}, 129) + key + XorCipher.xorDecode(new byte[]{}, 103) + errorCode);
                        for (DownloadListener listener2 : listeners) {
                            listener2.onInstallFailed(key, errorCode);
                        }
                        return;
                    case -2:
                        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 178), XorCipher.xorDecode(new byte[]{}, 187) + key + XorCipher.xorDecode(new byte[]{}, 248) + errorCode);
                        for (DownloadListener listener3 : listeners) {
                            listener3.onDownloadFailed(key, errorCode);
                        }
                        // A failed download drops the key from items entirely instead of recording
                        // a state for it.
                        DownloadManager2.getInstance().items.remove(key);
                        return;
                    case 1:
                        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 244), StringDecryptor.decrypt2(new byte[]{}, 67) + key);
                        for (DownloadListener listener4 : listeners) {
                            listener4.onDownloadStarted(key);
                        }
                        // A start always leaves weight at 0, whatever progress extra came with the
                        // intent.
                        PriorityItem priorityItem2 = DownloadManager2.getInstance().items.get(key);
                        if (priorityItem2 == null) {
                            DownloadManager2.getInstance().items.put(key, new PriorityItem(1, 0));
                            return;
                        } else {
                            priorityItem2.priority = 1;
                        }
                        priorityItem2.weight = 0;
                        return;
                    case 2:
                        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 217), XorCipher.xorDecode(new byte[]{}, 61) + key);
                        for (DownloadListener listener5 : listeners) {
                            listener5.onDownloadFinished(key);
                        }
                        return;
                    case 3:
                        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 252), StringDecryptor.decrypt2(new byte[]{}, 176) + key);
                        for (DownloadListener listener6 : listeners) {
                            listener6.onInstallStart(key);
                        }
                        return;
                    case 4:
                        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 176), XorCipher.xorDecode(new byte[]{}, 203) + key);
                        for (DownloadListener listener7 : listeners) {
                            listener7.onInstallSuccess(key);
                        }
                        // After a successful install the key leaves cacheMap, while its entry in
                        // items is left unchanged.
                        DownloadManager2.getInstance().cacheMap.remove(key);
                        return;
                    case 5:
                        // For event 5, errorCode acts as a sub-state: -3 leads to
                        // onDownloadPaused, -2 to onDownloadProgressUpdated, and any other value,
                        // including a missing extra, is ignored.
                        if (errorCode == -3) {
                            AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 122), XorCipher.xorDecode(new byte[]{}, 55) + key);
                            for (DownloadListener listener8 : listeners) {
                                listener8.onDownloadPaused(key);
                            }
                            PriorityItem priorityItem3 = DownloadManager2.getInstance().items.get(key);
                            if (priorityItem3 == null) {
                                DownloadManager2.getInstance().items.put(key, new PriorityItem(2, progress));
                                return;
                            } else {
                                priorityItem3.priority = 2;
                            }
                            priorityItem3.weight = progress;
                            return;
                        } else if (errorCode == -2) {
                            AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 249), StringDecryptor.decrypt2(new byte[]{}, 49) + key + XorCipher.xorDecode(new byte[]{}, 207) + progress);
                            for (DownloadListener listener9 : listeners) {
                                listener9.onDownloadProgressUpdated(key, progress);
                            }
                            PriorityItem priorityItem4 = DownloadManager2.getInstance().items.get(key);
                            if (priorityItem4 == null) {
                                // A progress update at 60 creates PriorityItem(3, 60), or sets an
                                // existing item to priority 3 and weight 60.
                                DownloadManager2.getInstance().items.put(key, new PriorityItem(3, progress));
                                return;
                            } else {
                                priorityItem4.priority = 3;
                            }
                            priorityItem4.weight = progress;
                            return;
                        } else {
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }
}
