/*
 * Checks StatsTracker.isItemComplete on TaskItems whose entries each need one start entry, started
 * or not. Both tasks differ only in their first entry, so the test shows that completeness depends
 * on every entry, not only on the last one checked.
 */
package app.sync.items;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.sdk.analytics.sync.model.TaskItem;
import app.sdk.analytics.sync.model.TaskItem.TaskEntry;

/** The task rules: a task is complete only when every one of its entries has what it needs started. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStatsTrackerTest {
    /**
     * Builds an entry that requires itself under the key needed; when started is true, markStarted
     * records that key and so meets the entry's only requirement.
     */
    private static TaskEntry entryNeeding(String needed, boolean started) {
        TaskEntry entry = new TaskEntry();
        entry.id = needed;
        entry.getRequiredStartEntries().put(needed, entry);
        if (started) {
            entry.markStarted(needed, entry);
        }
        return entry;
    }

    @Test
    public void aLaterDoneEntryDoesNotCompleteATaskWithAnUndoneOne() {
        // Both items have the same name, type and count, so only the entries' started state
        // decides the outcome.
        TaskItem undone = new TaskItem(Arrays.asList(entryNeeding("a", false), entryNeeding("b", true)), "t1", "task", 1);
        TaskItem done = new TaskItem(Arrays.asList(entryNeeding("a", true), entryNeeding("b", true)), "t2", "task", 1);
        assertFalse(StatsTracker.getInstance().isItemComplete(undone));
        assertTrue(StatsTracker.getInstance().isItemComplete(done));
    }
}
