/*
 * One eagerly created instance owns a single daemon scheduler thread that uploads the stored
 * records on a fixed delay. start is idempotent, and nothing here stops the scheduler. refresh
 * uploads at once and does not need start.
 */
package analytics.session;

import app.netconfig.store.RemoteConfigStore;
import app.stats.upload.RecordUploader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Upload schedule of SessionTracker's local store: once started, the stored records are sent every
 * sync interval (seconds, RemoteConfigStore); refresh sends them at once (the game page closes).
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private ScheduledExecutorService timer;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    /**
     * The null check and the creation are both inside the lock, so two concurrent callers cannot
     * build two schedulers.
     */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stats-upload");
                t.setDaemon(true);
                return t;
            }
        });
        // Read once: later config changes do not alter a running schedule. Values below 1 become 1
        // (0 gives 1 second), and the first upload comes one interval after start, not at once.
        long interval = Math.max(1, RemoteConfigStore.getInstance().getSyncInterval());
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                RecordUploader.getInstance().uploadRecords();
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    /**
     * Runs on the caller's thread, outside the scheduler.
     */
    public void refresh() {
        RecordUploader.getInstance().uploadRecords();
    }
}
