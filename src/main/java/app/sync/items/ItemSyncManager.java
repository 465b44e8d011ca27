package app.sync.items;

import app.sdk.analytics.sync.model.TaskItem;

import java.util.concurrent.CopyOnWriteArrayList;

/** The task list StatsTracker checks events against; listReady once the list has been received. */
public class ItemSyncManager {
    private static final ItemSyncManager INSTANCE = new ItemSyncManager();

    public final CopyOnWriteArrayList<TaskItem> items = new CopyOnWriteArrayList<>();
    public volatile boolean listReady;

    public static ItemSyncManager getInstance() {
        return INSTANCE;
    }
}
