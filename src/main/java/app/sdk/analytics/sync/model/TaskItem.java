/*
 * Holds a task and its rule entries. The task's fields are fixed at construction. Each entry's
 * fields are public and set directly, and four concurrent maps, keyed by entry id, record the
 * entries a rule needs started or ended and those seen started or ended so far.
 */
package app.sdk.analytics.sync.model;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** A task of the task list (StatsTracker): its rule entries, id, name and how its completion is reported. */
public class TaskItem {
    private final List<TaskEntry> entries;
    private final String id;
    private final String name;
    private final int reportType;

    public TaskItem(List<TaskEntry> entries, String id, String name, int reportType) {
        // The list is stored as given, and getEntries returns that same list, so changes the
        // caller makes later show through it.
        this.entries = entries;
        this.id = id;
        this.name = name;
        this.reportType = reportType;
    }

    public List<TaskEntry> getEntries() { return entries; }
    public String getId() { return id; }
    public String getName() { return name; }
    public int getReportType() { return reportType; }

    /**
     * One rule of a task: which events count (rule type, event name, keyword, filter value, network type),
     * how much is needed (required count, target value, count mode, duration and frequency type, probability),
     * the action on success, and the entries it needs started/ended and has seen started/ended so far.
     */
    public static class TaskEntry {
        /**
         * These plain fields are read and written with no locking; only the four maps below are
         * concurrent.
         */
        public String parentId;
        public String id;
        public int ruleType;
        public String eventName;
        public int keywordType;
        public String keyword;
        public String filterValue;
        public int networkType;
        public int requiredCount;
        public int targetValue;
        public int countMode;
        public int durationType;
        public int frequencyType;
        public int probability;
        public String resultAction;
        /**
         * These are final but public and mutable; code outside fills them with the entries the
         * rule depends on.
         */
        public final ConcurrentHashMap<String, TaskEntry> requiredStartEntries = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, TaskEntry> requiredEndEntries = new ConcurrentHashMap<>();
        /**
         * These are private, so the mark and clear methods below are the named way to change them,
         * but the getters still hand out the live maps.
         */
        private final ConcurrentHashMap<String, TaskEntry> startedEntries = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<String, TaskEntry> endedEntries = new ConcurrentHashMap<>();

        public String getParentId() { return parentId; }
        public String getId() { return id; }
        public int getRuleType() { return ruleType; }
        public String getEventName() { return eventName; }
        public int getKeywordType() { return keywordType; }
        public String getKeyword() { return keyword; }
        public String getFilterValue() { return filterValue; }
        public int getNetworkType() { return networkType; }
        public int getRequiredCount() { return requiredCount; }
        public int getTargetValue() { return targetValue; }
        public int getCountMode() { return countMode; }
        public int getDurationType() { return durationType; }
        public int getFrequencyType() { return frequencyType; }
        public int getProbability() { return probability; }
        public String getResultAction() { return resultAction; }
        public ConcurrentHashMap<String, TaskEntry> getRequiredStartEntries() { return requiredStartEntries; }
        public ConcurrentHashMap<String, TaskEntry> getRequiredEndEntries() { return requiredEndEntries; }
        public ConcurrentHashMap<String, TaskEntry> getStartedEntries() { return startedEntries; }
        public ConcurrentHashMap<String, TaskEntry> getEndedEntries() { return endedEntries; }

        /**
         * A put with an id that is already present replaces that record, so marking twice keeps
         * one. ConcurrentHashMap throws NullPointerException on a null id or entry.
         */
        public void markStarted(String entryId, TaskEntry entry) { startedEntries.put(entryId, entry); }
        public void markEnded(String entryId, TaskEntry entry) { endedEntries.put(entryId, entry); }
        /**
         * Removing an id that is not present changes nothing.
         */
        public void clearStarted(String entryId) { startedEntries.remove(entryId); }
        public void clearEnded(String entryId) { endedEntries.remove(entryId); }
    }
}
