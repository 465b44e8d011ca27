/*
 * Shows an activation pop-up for ad records whose app has just been installed, once timing and
 * focus conditions allow. enqueue parks records in an in-memory map and re-arms a delayed handler
 * message. That message runs processQueue with a callback that moves the parked records into
 * AdRecordStore. processQueue drains the store on a worker thread: it waits while a dialog is up,
 * waits out the pop-up interval since the last saved time, waits for a focused activity, then
 * posts showTaskPopup to the main thread. The dialog callbacks clear the pending flag, remove the
 * shown record and save the timestamps that pace the next pop-up.
 */
package ad.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ads.popup.dialog.PopupPresenter;
import app.ad.click.DeeplinkValidator;
import app.intent.UriLauncherFactory;
import app.cache.CurrentActivityHolder;
import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.analytics.AnalyticsTracker;
import app.device.info.DeviceInfo;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance reached through getInstance; its maps and flags are written both on the
 * main thread and on worker-pool threads.
 */
public class PopupManager {

    /**
     * Ad infos keyed by package name; a second addPendingInfo for the same package replaces the
     * first.
     */
    private final Map<String, BaseAdInfo> pendingInfos = new HashMap<>();
    /**
     * Records waiting for the delayed flush, keyed by record id, so a repeated id keeps only the
     * latest record.
     */
    private final Map<Long, AdRecord> pendingTasks = new HashMap<>();
    private final PopupHandler handler = new PopupHandler(Looper.getMainLooper(), this);

    /**
     * True while a processQueue loop is draining the store, so another call only fires its
     * callback and returns.
     */
    private boolean running;
    /**
     * Set by the worker just before a pop-up is posted and cleared in onDismiss; while it is true
     * the loop polls every 300 ms instead of taking a record.
     */
    private boolean pending;
    /**
     * Set by flushPending when new records arrive; it ends the focus-wait loop so the outer loop
     * restarts from the first stored record.
     */
    private boolean waitingFocus;

    private PopupPresenter dialog;
    private DeeplinkValidator dataHelper = new DeeplinkValidator(SdkContext.getContext());

    private PopupManager() {
    }

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final PopupManager instance = new PopupManager();

        private static PopupManager getInstance() {
            return instance;
        }
    }

    public static PopupManager getInstance() {
        return PopupManager.InstanceHolder.getInstance();
    }

    /**
     * Runs on the main looper and holds the manager weakly; only message 1001 is acted on, and it
     * triggers flushPending.
     */
    private static class PopupHandler extends Handler {
        private WeakReference<PopupManager> managerRef;

        PopupHandler(Looper looper, PopupManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (managerRef == null) {
                return;
            }

            PopupManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case 1001:
                    manager.flushPending();
                    break;
            }
        }
    }

    /**
     * Returns null when no info was stored for the package, and removes the entry so a repeat
     * lookup also gets null.
     */
    public BaseAdInfo removePendingInfo(String packageName) {
        return pendingInfos.remove(packageName);
    }

    /**
     * False when no activity is current; otherwise compares class names exactly, so a subclass of
     * the download activity does not match.
     */
    private boolean isTopActivity(AdRecord record) {
        Activity top = CurrentActivityHolder.getInstance().getCurrent();
        if (top == null) {
            return false;
        }

        return TextUtils.equals(record.getDownloadActivityClassName(), top.getClass().getName());
    }

    /**
     * Each call cancels any queued 1001 and sends it again 300 ms later, so records enqueued less
     * than 300 ms apart are flushed together.
     */
    public void enqueue(BaseAdInfo info, long timestamp) {
        if (info == null || !info.isPopupActivate()) {
            return;
        }
        AdRecord record = AdRecord.fromBaseAdInfo(info, timestamp);
        pendingTasks.put(record.getId(), record);
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 300L);
    }

    /**
     * Drains whatever AdRecordStore already holds, with no callback.
     */
    public void startProcessing() {
        processQueue(null);
    }

    /**
     * Infos with no package name are dropped because the package name is the lookup key.
     */
    public void addPendingInfo(BaseAdInfo info) {
        if (info == null) {
            return;
        }

        String packageName = info.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        pendingInfos.put(packageName, info);
    }

    /**
     * The deeplink is launched only when the validator returns false; any throwable is logged and
     * swallowed so the click handler never throws.
     */
    private void doTrack(final AdRecord record) {
        try {
            final String deeplink = record.getDeeplink();
            final String packageName = record.getPackageName();
            final String instruction = record.getValidationInfo();

            if (!dataHelper.validate(instruction, packageName, deeplink)) {
                UriLauncherFactory.create().launch(SdkContext.getApplication(), deeplink, packageName);
            }
        } catch (Throwable e) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 169), XorCipher.decrypt(new byte[]{}, 15), e);
        }
    }

    private void showTaskPopup(final AdRecord record, final ActivatePopupStyleType styleType,
                               final long timestamp) {
        // The event label differs depending on whether the record's download activity is currently
        // on top.
        AnalyticsTracker.trackEvent(record.getUpId(), XorCipher.decrypt(new byte[]{}, 24),
            isTopActivity(record) ? StringDecryptor.decrypt(new byte[]{}, 88) : StringDecryptor.decrypt(new byte[]{}, 118), timestamp, "");
        // make sure only one dialog is visible
        dismissDialog();

        dialog = styleType.create();
        PopupPresenter.ActionListener listener = new PopupPresenter.ActionListener() {
            @Override
            public void onOpenClicked(View view) {
                AnalyticsTracker.trackEvent(record.getUpId(), XorCipher.decrypt(new byte[]{}, 103), StringDecryptor.decrypt(new byte[]{}, 24),
                    timestamp, "");
                dismissDialog();
                doTrack(record);
            }

            @Override
            public void onCancelClicked(View view) {
                dismissDialog();
            }

            @Override
            public void onShow() {
                // Removes the shown record from the store and saves now plus the record's exposure
                // time, so diff in processQueue goes negative. Example: exposure 60000 and
                // interval 30000 give diff -60000 and a sleep of 90000 ms. onDismiss later saves
                // the close time instead.
                AnalyticsTracker.trackEvent(record.getUpId(),
                    StringDecryptor.decrypt(new byte[]{}, 49),
                    styleType == ActivatePopupStyleType.POPUP_A ?
                        XorCipher.decrypt(new byte[]{}, 243) : XorCipher.decrypt(new byte[]{}, 88), timestamp, "");
                ThreadPools.workerPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdRecordStore.removeRecord(record);

                        // Block further pop-ups for the record's exposure period.
                        long saveTime = System.currentTimeMillis();
                        AdRecordStore.saveTimestamp(saveTime + record.getPopExposedMillis());
                    }
                });
            }

            @Override
            public void onDismiss() {
                // Clearing pending lets the worker loop leave its 300 ms poll and move to the next
                // record.
                pending = false;
                dialog = null;

                AnalyticsTracker.trackEvent(record.getUpId(), StringDecryptor.decrypt(new byte[]{}, 219), StringDecryptor.decrypt(new byte[]{}, 151),
                    timestamp, "");

                ThreadPools.workerPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Remember when the pop-up was closed.
                        long saveTime = System.currentTimeMillis();
                        AdRecordStore.saveTimestamp(saveTime);
                    }
                });
            }
        };
        dialog.show(record, listener);
    }

    /**
     * Example: timestamp 1000 and install cache 5000 make this true from now 6000 onward.
     */
    private boolean isIntervalElapsed(AdRecord record, long now) {
        return (now - record.getTimestamp()) >= record.getInstallCacheMillis();
    }

    public void processQueue(final Callback callback) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }

                // A second concurrent loop would show the same first record twice; the early
                // return leaves the records to the running loop.
                if (running) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    return;
                }

                running = true;
                // Each pass either waits, posts a pop-up, or removes the first record, so the loop
                // ends only when the store is empty.
                while (!AdRecordStore.isEmpty()) {
                    if (pending) {
                        try {
                            // noinspection BusyWait
                            Thread.sleep(300L);
                        } catch (Exception e) {
                            String cause = e.getMessage();
                            AppLog.error(StringDecryptor.decrypt(new byte[]{}, 29), cause);
                        }
                        continue;
                    }
                    AdRecord record = AdRecordStore.getFirstRecord();
                    // A null first record while the store reports non-empty is treated as corrupt
                    // data, and the whole store is cleared.
                    if (record == null) {
                        // Repair the abnormal data.
                        AdRecordStore.clear();
                        continue;
                    }

                    long now = System.currentTimeMillis();
                    if (isTaskReady(record, now)) {
                        boolean badTask = true;
                        final long interval = record.getPopExposedIntervalMillis();

                        // Find an opportunity to display a pop-up based on the conditions. In the
                        // current timeline, at least the conditions will be met in the future.
                        long diff = now - AdRecordStore.getSavedTime();
                        // Example: interval 30000 and a last saved time 10000 ms ago give diff
                        // 10000. Readiness is checked at now + 30000, and if the record is still
                        // ready then the loop sleeps 20000 ms; otherwise the record is discarded.
                        if (diff < interval) {
                            if (isTaskReady(record, now + interval)) {
                                badTask = false;
                                try {
                                    Thread.sleep(interval - diff);
                                } catch (InterruptedException e) {
                                    // noinspection CallToPrintStackTrace
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            badTask = false;
                        }

                        // While the pop-up window condition is met.
                        if (!badTask) {
                            // Pause and waiting for the focus returning.
                            while (!waitingFocus) {
                                Activity current = CurrentActivityHolder.getInstance().getCurrent();
                                if (current != null && current.hasWindowFocus() && canShow(record)) {
                                    break;
                                }
                                try {
                                    Thread.sleep(300L);
                                } catch (InterruptedException e) {
                                    String cause = e.getMessage();
                                    AppLog.error(XorCipher.decrypt(new byte[]{}, 55), cause);
                                }
                            }

                            // New records were just stored, so this record is left in place and
                            // the outer loop starts over from the first stored record.
                            if (waitingFocus) {
                                waitingFocus = false;
                                // Missed a chance
                                continue;
                            }

                            // The waits above can outlast the install-cache window or span an
                            // uninstall, so readiness is checked again right before showing.
                            if (isTaskReady(record, System.currentTimeMillis())) {
                                badTask = false;
                                pending = true;
                            } else {
                                badTask = true;
                            }
                        }

                        if (!badTask) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTaskPopup(record, ActivatePopupStyleType.typeOf(record.getPopStyle()),
                                        System.currentTimeMillis());
                                }
                            });
                            // The record stays in the store here; onShow removes it, and pending
                            // makes the next pass wait instead of taking it again.
                            continue;
                        }
                    }

                    // Discard the invalid task.
                    AdRecordStore.removeRecord(record);
                }
                running = false;

                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * onStart runs on the worker thread even when a loop is already running. The moved records
     * therefore join the live loop, and waitingFocus interrupts that loop's focus wait.
     */
    private void flushPending() {
        processQueue(new Callback() {
            @Override
            public void onStart() {
                List<AdRecord> records = new ArrayList<>();
                for (Map.Entry<Long, AdRecord> entry : pendingTasks.entrySet()) {
                    AdRecord record = entry.getValue();
                    if (record == null) {
                        continue;
                    }
                    records.add(record);
                }
                pendingTasks.clear();
                waitingFocus = !records.isEmpty();
                AdRecordStore.saveRecords(records, true);
            }

            @Override
            public void onFinish() {
                // Ignore
            }
        });
    }

    /**
     * Ready means the install-cache window has not yet elapsed and the package is still installed.
     */
    private boolean isTaskReady(AdRecord record, long now) {
        if (isIntervalElapsed(record, now)) {
            return false;
        }
        if (!DeviceInfo.isPackageInstalled(SdkContext.getApplication(), record.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * Scene 0 requires the record's download activity to be on top; any other scene can show over
     * any activity.
     */
    private boolean canShow(AdRecord record) {
        return !((record.getPopScene() == 0) && !isTopActivity(record));
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * onStart runs before the running check; onFinish runs either at once, when another loop is
     * active, or after the store drains.
     */
    public interface Callback {
        void onStart();

        void onFinish();
    }
}
