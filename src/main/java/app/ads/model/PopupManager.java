/*
 * Queues install-activation popups and shows them one at a time on the main thread. Ad infos
 * registered with addInfo are claimed by package on install. enqueuePopup turns each one into a
 * record keyed by ad id, and a main-looper message, delayed by 300 ms, moves that batch into
 * PopupRecordStore. A single worker loop, guarded by queueRunning, drains the store. It drops
 * records whose cache window has passed or whose app is not installed, honours the spacing since
 * the last exposure, waits for a focused activity, then posts showPopupWindow. popupPending holds
 * the loop until the popup is dismissed, and the show and dismiss callbacks update the store's
 * last time.
 */
package app.ads.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import adsdk.core.internal.impl.common.click.PopupRecord;
import app.analytics2.AnalyticsTracker;
import app.device.DeviceUtils;
import app.intent.launch.UriLauncherFactory;
import app.lifecycle.ActivityTracker;
import app.popup.activate.view.PopupView;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PopupManager {

    /**
     * Several install events within 300 ms are flushed together, because each enqueue cancels and
     * re-posts the same message.
     */
    private static final long INSTALL_EVENT_DELAY_MILLIS = 300;
    private static final int MSG_QUEUE_PENDING = 1001;

    public interface Callback {
        void onPrepare();

        void onFinished();
    }

    /**
     * Holds the manager weakly, so a message whose manager is gone does nothing; the manager here
     * is a static final singleton, so the reference stays set.
     */
    public static class PopupHandler extends Handler {
        public WeakReference<PopupManager> popupRef;

        public PopupHandler(Looper looper, PopupManager manager) {
            super(looper);
            popupRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            WeakReference<PopupManager> weakRef = popupRef;
            if (weakRef == null)
                return;
            PopupManager manager = weakRef.get();
            if (manager == null)
                return;
            switch (msg.what) {
                case MSG_QUEUE_PENDING:
                    manager.flushPopupQueue();
                    break;
            }
        }
    }

    /**
     * Ad infos waiting for their install broadcast, keyed by package name; a later addInfo for the
     * same package replaces the earlier one.
     */
    public final Map<String, BaseAdInfo> infosByPackage = new HashMap<>();
    /**
     * Records queued since the last flush, keyed by ad id, so a repeated ad id keeps only the
     * newest record.
     */
    public final Map<Long, AdInfoRecord> pendingPopups = new HashMap<>();

    public final PopupHandler handler;

    public PopupRecord eventTracker;
    public PopupView popupDialog;
    /**
     * Set by a flush that brought new items; the worker loop checks it to abandon its current wait
     * and restart from the store's first item.
     */
    public boolean popupVisible;
    /**
     * True from posting a popup until its onDismiss; while set, the worker loop polls every 300 ms
     * instead of showing another popup.
     */
    public boolean popupPending;
    /**
     * Marks a running drain loop; a later runPopupTask still runs onPrepare, so its items reach
     * the store for the running loop, and then it returns.
     */
    public boolean queueRunning;

    public static class Holder {

        public static final PopupManager instance = new PopupManager();

        public static PopupManager getInstance() {
            return Holder.instance;
        }
    }

    public static PopupManager getInstance() {
        return Holder.getInstance();
    }

    public PopupManager() {
        handler = new PopupHandler(Looper.getMainLooper(), this);
        eventTracker = new PopupRecord(AppContext.getContext());
    }

    /**
     * Ads not marked for popup activation are ignored; receiveTime is passed into the built
     * record.
     */
    public void enqueuePopup(BaseAdInfo adInfo, long receiveTime) {
        if (adInfo == null || !adInfo.isPopupActivate()) {
            return;
        }
        AdInfoRecord record = AdInfoRecord.fromBaseAdInfo(adInfo, receiveTime);
        pendingPopups.put(record.getAdId(), record);
        // Removing the pending message before re-posting restarts the 300 ms delay, so a burst of
        // installs is flushed once, after the last one.
        handler.removeMessages(MSG_QUEUE_PENDING);
        handler.sendEmptyMessageDelayed(MSG_QUEUE_PENDING, INSTALL_EVENT_DELAY_MILLIS);
    }

    /**
     * Called from the handler on the main looper; the move into the store happens on the worker
     * thread in onPrepare.
     */
    public final void flushPopupQueue() {
        runPopupTask(new Callback() {

            @Override
            public void onPrepare() {
                List<AdInfoRecord> items = new ArrayList<>();
                Set<Map.Entry<Long, AdInfoRecord>> entries = pendingPopups.entrySet();
                for (Map.Entry<Long, AdInfoRecord> entry : entries) {
                    AdInfoRecord item = entry.getValue();
                    if (item == null) {
                        continue;
                    }
                    items.add(item);
                }
                // The batch is emptied after copying; setting popupVisible when items were added
                // makes a loop already waiting for an activity restart and see the new items.
                pendingPopups.clear();
                popupVisible = !items.isEmpty();
                PopupRecordStore.saveItems(items, true);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Starts a drain loop without adding items, for records already in the store.
     */
    public void flushPopups() {
        runPopupTask(null);
    }

    /**
     * Runs on a worker thread because the loop blocks in Thread.sleep; onPrepare runs first, and
     * onFinished runs when the loop ends or when another loop is already active.
     */
    public void runPopupTask(final Callback callback) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPrepare();
                }
                if (queueRunning) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                queueRunning = true;
                // Each pass either drops the first record, waits, or posts it for display; the
                // loop ends only when the store reports empty.
                while (!PopupRecordStore.isEmpty()) {
                    if (popupPending) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            AppLog.warn(StringDecoder2.decode(new byte[]{}, 27), e.getMessage());
                        }
                        continue;
                    }
                    final AdInfoRecord record = PopupRecordStore.firstItem();
                    if (record == null) {
                        // A null first item clears the whole store, so the loop cannot spin on it.
                        PopupRecordStore.clear();
                        continue;
                    }
                    long now = System.currentTimeMillis();
                    if (!isReadyToShow(record, now)) {
                        PopupRecordStore.removeItem(record);
                        continue;
                    }
                    // Example: with an interval of 60,000 ms and the last time 20,000 ms ago, the
                    // loop sleeps 40,000 ms, but only if the record is still valid at now plus the
                    // full interval; otherwise the record is dropped. After onShow the last time
                    // can lie in the future, making timeInterval negative and the sleep longer.
                    long exposureInterval = record.getPopExposedIntervalMillis();
                    long timeInterval = now - PopupRecordStore.getLastTime();
                    if (timeInterval < exposureInterval) {
                        if (isReadyToShow(record, now + exposureInterval)) {
                            try {
                                Thread.sleep(exposureInterval - timeInterval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopupRecordStore.removeItem(record);
                            continue;
                        }
                    }
                    // Wait for a focused activity that may show the popup; stop early when new items were queued
                    while (!popupVisible) {
                        Activity activity = ActivityTracker.getInstance().getTopActivity();
                        if (activity != null && activity.hasWindowFocus()) {
                            // For scene 0, this also needs the top activity to be the one the
                            // download started from.
                            if (canShowPopup(record)) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            AppLog.warn(StringDecoder.decode(new byte[]{}, 20), e.getMessage());
                        }
                    }
                    // New items arrived during the wait, so clear the flag and restart with
                    // whatever is now first in the store.
                    if (popupVisible) {
                        popupVisible = false;
                        continue;
                    }
                    long showTime = System.currentTimeMillis();
                    // Checked again because the waits above may have lasted long enough for the
                    // record to expire or its app to be removed.
                    if (!isReadyToShow(record, showTime)) {
                        PopupRecordStore.removeItem(record);
                        continue;
                    }
                    // Set before posting, so the next pass waits for onDismiss instead of showing
                    // this record again; the record stays in the store until onShow removes it.
                    popupPending = true;
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showPopupWindow(record, ActivatePopupStyleType.typeOf(record.getPopStyle()),
                                    System.currentTimeMillis());
                        }
                    });
                }
                queueRunning = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * True once the install cache time has passed since the fetch time; for example, a fetch at
     * 1,000 with a 5,000 ms cache counts as elapsed from 6,000 on.
     */
    public final boolean isIntervalElapsed(AdInfoRecord item, long now) {
        long interval = item.getInstallCacheTimeMillis();
        return now - item.getFetchTime() >= interval;
    }

    /**
     * A record can be shown only while its cache window is open and its package is installed.
     */
    public final boolean isReadyToShow(AdInfoRecord item, long now) {
        if (isIntervalElapsed(item, now)) {
            return false;
        }
        String packageName = item.getPackageName();
        Application application = AppContext.getApplication();
        if (!DeviceUtils.isAppInstalled(application, packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Scene 0 limits the popup to the activity where the download started; any other scene allows
     * any focused activity.
     */
    public final boolean canShowPopup(AdInfoRecord item) {
        int scene = item.getPopScene();
        if (scene == 0) {
            return isActivityMatch(item);
        }
        return true;
    }

    /**
     * Compares full class names, so any instance of the download's starting activity class
     * matches.
     */
    public final boolean isActivityMatch(AdInfoRecord item) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        String downloadStartActivityClassName = item.getDownloadStartActivityClassName();
        String activityClassName = activity.getClass().getName();
        if (TextUtils.equals(downloadStartActivityClassName, activityClassName)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread; it closes any popup still showing before creating a view of the
     * requested style, and the first event's value records whether the top activity matches the
     * download's starting activity.
     */
    public final void showPopupWindow(final AdInfoRecord item, final ActivatePopupStyleType styleType, final long showTime) {
        String upId = item.getUpId();
        String eventKey = StringDecoder2.decode(new byte[]{}, 195);
        AnalyticsTracker.trackEvent(upId,
                eventKey,
                isActivityMatch(item) ? StringDecoder2.decode(new byte[]{}, 137): StringDecoder2.decode(new byte[]{}, 36),
                showTime,
                "");
        dismissPopup();
        popupDialog = styleType.create();
        popupDialog.show(item, new PopupView.PopupListener() {
            @Override
            public void onOpenClick(View view) {
                AnalyticsTracker.trackEvent(item.getUpId(),
                        StringDecoder2.decode(new byte[]{}, 138),
                        StringDecoder2.decode(new byte[]{}, 80),
                        showTime,
                        "");
                // The popup is closed before the open is reported.
                dismissPopup();
                reportPopup(item);
            }

            @Override
            public void onCancelClick(View view) {
                dismissPopup();
            }

            @Override
            public void onShow() {
                AnalyticsTracker.trackEvent(item.getUpId(),
                        StringDecoder2.decode(new byte[]{}, 149),
                        styleType == ActivatePopupStyleType.POPUP_A ? StringDecoder.decode(new byte[]{}, 117) : StringDecoder2.decode(new byte[]{}, 15),
                        showTime,
                        "");
                // Once the popup is visible, the record leaves the store and the last time is set
                // ahead by the exposure time; onDismiss later overwrites it with the actual
                // dismissal time.
                ThreadPools.workerPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PopupRecordStore.removeItem(item);
                        PopupRecordStore.setLastTime(System.currentTimeMillis() + item.getPopExposedTimeMillis());
                    }
                });
            }

            @Override
            public void onDismiss() {
                // Clearing popupPending lets the worker loop take the next record.
                popupPending = false;
                popupDialog = null;
                AnalyticsTracker.trackEvent(item.getUpId(),
                        StringDecoder.decode(new byte[]{}, 248),
                        StringDecoder.decode(new byte[]{}, 109),
                        showTime,
                        "");
                ThreadPools.workerPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PopupRecordStore.setLastTime(System.currentTimeMillis());
                    }
                });
            }
        });
    }

    public final void dismissPopup() {
        // Nulls the field after dismissing, so a second call does nothing; onDismiss also clears
        // it.
        PopupView dialog = popupDialog;
        if (dialog != null) {
            dialog.dismiss();
            popupDialog = null;
        }
    }

    public final void reportPopup(AdInfoRecord item) {
        try {
            String deeplink = item.getDeeplink();
            final String packageName = item.getPackageName();
            String popList = item.getValidationInfo();
            PopupRecord tracker = eventTracker;
            // If the tracker handles the open, nothing is launched; otherwise the deeplink and
            // package go to a launcher. Any Throwable is logged, not rethrown, so a click cannot
            // crash the popup callbacks.
            boolean tracked = tracker.tryOpen(popList, packageName, deeplink);
            if (tracked) {
                return;
            }
            Context context = AppContext.getApplication();
            UriLauncherFactory.create().launch(context, deeplink, packageName);
        } catch (Throwable e) {
            String tag = StringDecoder.decode(new byte[]{}, 28);
            String message = StringDecoder2.decode(new byte[]{}, 161);
            AppLog.error(tag, message, e);
        }
    }

    public void addInfo(BaseAdInfo baseAdInfo) {
        // Null infos and empty package names are ignored, since the install receiver looks infos
        // up by package name.
        if (baseAdInfo == null) {
            return;
        }
        String packageName = baseAdInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        infosByPackage.put(packageName, baseAdInfo);
    }

    public BaseAdInfo removeInfoByPackage(String packageName) {
        // Returns null when no info is stored for the package.
        return infosByPackage.remove(packageName);
    }

}
