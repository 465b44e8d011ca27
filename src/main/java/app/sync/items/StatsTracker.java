/*
 * Tracks usage time and checks configured task rules against incoming events, keeping its counters
 * and timestamps in KvStore. onTick is the entry point. It returns early until ItemSyncManager's
 * listReady flag is set and skips some event names. For every other event it starts the 5-second
 * timer and runs evaluateRules on each entry of each TaskItem. The rule handlers mark an entry
 * started or ended when their checks pass. After each item, isItemComplete decides whether
 * dispatchResults runs. dispatchResults notifies the listener, reports the item through reportTask
 * on a background thread and clears the marks. Call startSession first: it sets lastTickSeconds,
 * and updateDurations does nothing while that is 0.
 */
package app.sync.items;

import android.text.TextUtils;

import com.evtelin.TrackingAdapter;
import com.device.DeviceInfo;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.analytics3.AnalyticsManager2;
import app.sdk.analytics.sync.model.TaskItem;
import app.sdk.analytics.sync.model.TaskItem.TaskEntry;
import app.launch.BackgroundExecutor;
import app.http.client.HttpClientManager;
import app.http.client.HttpResponse;
import app.cache.util.StringCodec;
import app.util.KvStore;
import app.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时长统计管理器
 * */
public class StatsTracker {
    /**
     * Created on the first getInstance call and reused afterwards; getInstance checks and assigns
     * without synchronization.
     */
    public static StatsTracker instance;
    /**
     * dispatchResults calls onTaskDone on this listener. When it is null, a completed item is
     * still reported and its marks are still cleared, but no callback is made.
     */
    public TaskListener listener;
    /**
     * Created once by startTimer and never cancelled in this class.
     */
    public Timer timer;
    /**
     * Set by the first startTimer call so later calls return at once; nothing here sets it back to
     * false.
     */
    public boolean timerScheduled = false;
    /**
     * Lifetime play time in seconds, loaded in startSession and saved after each updateDurations
     * step.
     */
    public long totalDuration = 0L;
    /**
     * Seconds counted for the stored date. It only grows while isTodayRecorded returns true.
     */
    public long dailyDuration = 0L;
    /**
     * Seconds since this object was created. It is never loaded from or saved to KvStore, so it
     * starts at 0 in each process.
     */
    public long sessionDuration = 0L;
    /**
     * Seconds counted inside the 24-hour window checked by isWithinRecentWindow; startSession sets
     * it to 0 when that window has passed.
     */
    public long recentDuration = 0L;
    /**
     * Epoch seconds of the last accumulation. 0 means updateDurations is disabled until
     * startSession sets it.
     */
    public long lastTickSeconds = 0L;

    public static StatsTracker getInstance( ) {
        if ( instance == null ) {
            instance = new StatsTracker() ;
        }
        return instance ;
    }

    /**
     * Static bridge that lets the anonymous Runnable in reportTask build a fresh URL for each
     * attempt.
     */
    public static String requestUrlOf(StatsTracker tracker, String taskId) {
        return tracker.buildRequestUrl(taskId);
    }

    /**
     * Checks run in order and stop at the first failure. A filter mismatch therefore never
     * increments the persisted trigger counter, and passesRuleLimits (with its random draw and
     * start-time write) only runs once the count is reached.
     */
    public final boolean passesRuleSevenChecks(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        return matchesFilterValue(entry, eventName, mParams) && meetsTriggerCount(entry, eventName, mParams)
                && passesRuleLimits(entry, mParams);
    }

    /**
     * Requires mParams to hold the network key; a missing value makes toLowerCase throw. Checks
     * run in a fixed order and the first match wins, giving codes 2, 3, 4 or 1. Code 1 needs one
     * substring present and another absent. Code 5 applies when either of two later substrings is
     * present. Otherwise the result stays 6 if one of two further substrings is present, else -1.
     */
    public final int detectNetworkType(HashMap<String, String> mParams) {
        String network = mParams.get(StringDecryptor.decrypt(new byte[]{}, 138)).toLowerCase();
        boolean contains = network.contains(StringDecryptor.decrypt(new byte[]{}, 117));
        int networkType = 6;
        if (contains) {
            networkType = 2;
        } else if (network.contains(XorCipher.decrypt(new byte[]{}, 151))) {
            networkType = 3;
        } else if (network.contains(StringDecryptor.decrypt(new byte[]{}, 80))) {
            networkType = 4;
        } else if (network.contains(XorCipher.decrypt(new byte[]{}, 198))
                && !network.contains(XorCipher.decrypt(new byte[]{}, 61))) {
            networkType = 1;
        } else if (!network.contains(StringDecryptor.decrypt(new byte[]{}, 226))
                && !network.contains(StringDecryptor.decrypt(new byte[]{}, 242))) {
            if (!network.contains(StringDecryptor.decrypt(new byte[]{}, 254))
                    && !network.contains(XorCipher.decrypt(new byte[]{}, 215))) {
                networkType = -1;
            }
        } else {
            networkType = 5;
        }
        // Only the unmatched case is logged, with the raw lowercased string, so new network labels
        // can be spotted.
        if (networkType == -1) {
            String log = StringDecryptor.decrypt(new byte[]{}, 81) + network;
            LogUtils.d(XorCipher.decrypt(new byte[]{}, 241), log);
        }
        return networkType;
    }

    /**
     * Used by rule 2, which has no trigger-count step here because checkDurationTarget keeps its
     * own counters.
     */
    public final boolean passesFilterAndLimits(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        return matchesFilterValue(entry, eventName, mParams) && passesRuleLimits(entry, mParams);
    }

    // 在后台请求任务结果，非200时最多重试3次，出错时以204回调
    public final void reportTask(String taskId, String taskName, HashMap<String, Object> params,
            ReportCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each non-200 response uses one retry and the URL is rebuilt on every pass.
                    // The worst case is three requests with about 6 seconds of sleep before the
                    // 204 callback.
                    int retries = 3;
                    while (true) {
                        if (retries > 0) {
                            String url = StatsTracker.requestUrlOf(StatsTracker.this, taskId);
                            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 25),
                                    StringDecryptor.decrypt(new byte[]{}, 13) + taskId
                                    + XorCipher.decrypt(new byte[]{}, 249) + url);
                            HttpResponse response = HttpClientManager.getInstance().get(url);
                            // Only the HTTP status is checked here. The code later passed to the
                            // callback comes from the JSON body, not from this status.
                            if (response.getCode() != 200) {
                                retries--;
                                Thread.sleep(2000L);
                                continue;
                            }
                            LogUtils.i(StringDecryptor.decrypt(new byte[]{}, 7),
                                    XorCipher.decrypt(new byte[]{}, 96) + response.getBody());
                            // optInt returns 0 when the field is absent. reportTaskItem only
                            // forwards events when this body value is 200.
                            int code = new JSONObject(response.getBody())
                                    .optInt(XorCipher.decrypt(new byte[]{}, 33));
                            callback.onResult(code, taskId, taskName, params);
                        } else if (callback != null) {
                            callback.onResult(204, taskId, null, params);
                        }
                        return;
                    }
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onResult(204, taskId, null, params);
                    }
                    String log = StringDecryptor.decrypt(new byte[]{}, 142) + e;
                    LogUtils.e(XorCipher.decrypt(new byte[]{}, 93), log);
                    e.printStackTrace();
                }
            }
        });
    }

    //规则3-网络类型规则
    public final boolean handleFrequencyRule(TaskEntry entry , String eventName , HashMap<String,String> mParams  ) {
        // Returns true whenever rule 3 does not apply: a non-target event, null params or another
        // rule type. detectNetworkType runs before the rule-type check, so every target event
        // needs the network parameter even for entries that are not rule 3.
        if ( isTargetEvent( eventName, mParams ) && mParams != null ) {
            int ruleType = entry.getRuleType();
            String entryId = entry.getId();
            String parentId = entry.getParentId();
            int requiredNetworkType = entry.getNetworkType();
            int networkType = detectNetworkType( mParams ) ;
            if ( 3 == ruleType ) {
                // A required network type of 0 accepts any network. For example, required 2 with
                // detected 3 fails here without touching any counter.
                if ( requiredNetworkType != 0 && requiredNetworkType != networkType ) {
                    String log = XorCipher.decrypt(new byte[]{}, 211) + parentId
                            + XorCipher.decrypt(new byte[]{}, 27) + entryId;
                    LogUtils.d(XorCipher.decrypt(new byte[]{}, 172), log);
                    return false;
                }
                String actionResult = entry.getResultAction() ;
                // passesStrictChecks may increment the persisted trigger counter even when it
                // finally fails on probability or frequency.
                boolean passed = passesStrictChecks( entry , eventName , mParams ) ;
                String log = StringDecryptor.decrypt(new byte[]{}, 191) + parentId
                        + XorCipher.decrypt(new byte[]{}, 3) + entryId
                        + StringDecryptor.decrypt(new byte[]{}, 205) + ruleType
                        + XorCipher.decrypt(new byte[]{}, 194) + networkType
                        + StringDecryptor.decrypt(new byte[]{}, 221) + requiredNetworkType
                        + StringDecryptor.decrypt(new byte[]{}, 167) + passed;
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 97), log);
                if ( passed ) {
                    // The result action picks which set the entry joins: one fixed value means
                    // started, anything else means ended. isItemComplete then reads those sets.
                    if ( XorCipher.decrypt(new byte[]{}, 148).equals( actionResult ) ) {
                        entry.markStarted( entryId, entry ) ;
                    } else {
                        entry.markEnded( entryId, entry ) ;
                    }
                    String done = XorCipher.decrypt(new byte[]{}, 107) + parentId
                            + XorCipher.decrypt(new byte[]{}, 84) + entryId;
                    LogUtils.d(XorCipher.decrypt(new byte[]{}, 113), done);
                    return true;
                }
                String failed = XorCipher.decrypt(new byte[]{}, 89) + parentId
                        + XorCipher.decrypt(new byte[]{}, 47) + entryId;
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 7), failed);
                return false;
            }
            // Entries of other rule types end here and the method returns true, so evaluateRules
            // never sees them as failures.
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 226), XorCipher.decrypt(new byte[]{}, 81));
        }
        return true;
    }

    // 累加自上次计时以来经过的秒数
    public final void updateDurations() {
        // Uses whole seconds. For example, lastTickSeconds 1000 and a current time of 1007 add 7
        // to the session and total, to daily if the stored date is today, and to recent if inside
        // the window. Only dispatchRuleAction calls this, for rule-1 entries. A second rule-1
        // entry in the same pass therefore sees about 0 elapsed.
        if (lastTickSeconds > 0L) {
            long elapsed = System.currentTimeMillis() / 1000L - lastTickSeconds;
            if (elapsed > 0L) {
                sessionDuration += elapsed;
                long total = totalDuration += elapsed;
                KvStore.putLong(XorCipher.decrypt(new byte[]{}, 134), total);
                if (isTodayRecorded()) {
                    long daily = dailyDuration += elapsed;
                    KvStore.putLong(XorCipher.decrypt(new byte[]{}, 155), daily);
                }
                if (isWithinRecentWindow()) {
                    long recent = recentDuration += elapsed;
                    KvStore.putLong(XorCipher.decrypt(new byte[]{}, 231), recent);
                }
            }
            // Reset even when elapsed is 0 or negative, so a clock moved backwards never subtracts
            // time.
            lastTickSeconds = System.currentTimeMillis() / 1000L;
        }
    }

    // 记录的时间点是否在最近24小时内
    public final boolean isWithinRecentWindow() {
        // True only when the stored millisecond timestamp lies in the past by at most 86400000 ms
        // (24 hours). A missing timestamp reads as 0, which makes elapsed equal to the current
        // time and the result false. A future timestamp gives a negative value and also false.
        long elapsed = System.currentTimeMillis()
                - KvStore.getLong(XorCipher.decrypt(new byte[]{}, 252), 0L);
        return elapsed > 0L && elapsed <= 86400000L;
    }

    //规则6
    public final boolean handleTimedRule(TaskEntry entry , String eventName , HashMap<String,String> mParams  ){
        // Handles rule 6, accumulated-amount progress. It returns true when the rule does not
        // apply, and false only while progress is short of the target or the checks fail.
        if ( isTargetEvent( eventName, mParams ) && mParams != null ) {
            int ruleType = entry.getRuleType();
            String entryId = entry.getId();
            String parentId = entry.getParentId();
            String logDesc;
            String logTag;
            if ( 6 == ruleType && mParams.containsKey( StringDecryptor.decrypt(new byte[]{}, 77) ) ) {
                String startLog = StringDecryptor.decrypt(new byte[]{}, 12) + parentId
                        + StringDecryptor.decrypt(new byte[]{}, 119) + entryId;
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 7), startLog);
                // The value must parse as an int; parseInt throws on non-numeric or missing text,
                // and nothing in this method catches it.
                int duration = Integer.parseInt( mParams.get( StringDecryptor.decrypt(new byte[]{}, 170) ) );
                // Progress is persisted per entry and added before any check. For example, stored
                // 40 plus 25 gives 65; with a required count of 60 the entry moves on to
                // passesRuleSixChecks.
                int currentTime = addInt( XorCipher.decrypt(new byte[]{}, 130) + entry.getId() , duration, 0 ) ;
                int targetTime = entry.getRequiredCount() ;
                String progressLog = StringDecryptor.decrypt(new byte[]{}, 199) + currentTime
                        + StringDecryptor.decrypt(new byte[]{}, 31) + targetTime;
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 111), progressLog);
                if ( currentTime < targetTime ) {
                    logDesc = StringDecryptor.decrypt(new byte[]{}, 30) + parentId
                            + StringDecryptor.decrypt(new byte[]{}, 4) + entryId;
                    logTag = XorCipher.decrypt(new byte[]{}, 129);
                    LogUtils.d(logTag, logDesc);
                    return false;
                }
                String actionType = entry.getResultAction() ;
                boolean ret = passesRuleSixChecks( entry , eventName , mParams )  ;
                String resultLog = StringDecryptor.decrypt(new byte[]{}, 104) + parentId
                        + XorCipher.decrypt(new byte[]{}, 118) + entryId
                        + StringDecryptor.decrypt(new byte[]{}, 67) + actionType
                        + XorCipher.decrypt(new byte[]{}, 220) + ret;
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 138), resultLog);
                if ( !ret ) {
                    logDesc = StringDecryptor.decrypt(new byte[]{}, 240) + parentId
                            + StringDecryptor.decrypt(new byte[]{}, 92) + entryId;
                    logTag = XorCipher.decrypt(new byte[]{}, 91);
                    LogUtils.d(logTag, logDesc);
                    return false;
                }
                // As in the other rules, one fixed result value marks the entry started; any other
                // value marks it ended.
                if ( XorCipher.decrypt(new byte[]{}, 205).equals( actionType ) ){
                    entry.markStarted( entryId, entry ) ;
                } else {
                    entry.markEnded( entryId, entry ) ;
                }
                logDesc = XorCipher.decrypt(new byte[]{}, 237) + parentId
                        + StringDecryptor.decrypt(new byte[]{}, 74) + entryId;
                logTag = XorCipher.decrypt(new byte[]{}, 201);
            } else {
                // Covers entries of other rule types and events missing the required key; both
                // count as not applicable and return true.
                logDesc = XorCipher.decrypt(new byte[]{}, 223) + parentId
                        + StringDecryptor.decrypt(new byte[]{}, 209) + entryId;
                logTag = StringDecryptor.decrypt(new byte[]{}, 240);
            }
            LogUtils.d(logTag, logDesc);
            return true;
        }
        return true;
    }

    // 按计数方式判断规则2的累计值是否达标
    public final boolean checkDurationTarget(int countMode, TaskEntry entry, HashMap<String, String> mParams) {
        // parseInt throws when the parameter is missing or not numeric. The parent counter is
        // incremented on every call whatever the mode, and only mode 3 reads it.
        int value = Integer.parseInt(mParams.get(XorCipher.decrypt(new byte[]{}, 2)));
        int parentCount = incrementInt(StringDecryptor.decrypt(new byte[]{}, 195) + entry.getParentId(), 0);
        // Mode 1 counts qualifying values in a row. A value below requiredCount resets the counter
        // to -1. With target 2, two qualifying values in a row succeed (1, then 2), but after a
        // reset three are needed (0, 1, 2).
        if (countMode == 1) {
            String key = StringDecryptor.decrypt(new byte[]{}, 35) + entry.getParentId() + entry.getId();
            if (value >= entry.getRequiredCount()) {
                if (incrementInt(key, 0) >= entry.getTargetValue()) {
                    return true;
                }
            } else {
                storeInt(key, -1);
            }
        } else if (countMode == 2) {
            String key = StringDecryptor.decrypt(new byte[]{}, 2) + entry.getParentId() + entry.getId();
            if (value >= entry.getRequiredCount() && incrementInt(key, 0) >= entry.getTargetValue()) {
                return true;
            }
        } else if (countMode == 3) {
            // Mode 3 needs the parent counter to be at most targetValue and the summed values
            // divided by targetValue to reach requiredCount. For example, target 4 and required 30
            // pass at a sum of 120 (120 / 4 = 30.0). A target of 0 fails at once, because the
            // parent counter is already at least 1 and the sum is never added.
            if (parentCount <= entry.getTargetValue()
                    && addInt(XorCipher.decrypt(new byte[]{}, 46) + entry.getCountMode() + entry.getId(), value, 0)
                    * 1.0F / entry.getTargetValue() >= entry.getRequiredCount()) {
                return true;
            }
        } else if (countMode == 4
                && addInt(StringDecryptor.decrypt(new byte[]{}, 190) + entry.getCountMode() + entry.getId(), value, 0)
                >= entry.getRequiredCount()) {
            return true;
        }
        return false;
    }

    // 频率类型为5或6时记录首次时间
    public final void markStartTime(String key, int frequencyType) {
        // Writes only when no time is stored yet, so the 24-hour window in isRecentKey runs from
        // the first evaluation, not the latest one.
        if ((5 == frequencyType || 6 == frequencyType) && KvStore.getLong(key, 0L) == 0L) {
            KvStore.putLong(key, System.currentTimeMillis());
        }
    }

    /**
     * Only report types 1, 2 and 5 go to the server; other types are logged and skipped. Any
     * exception thrown while setting up the request is caught and printed.
     */
    public final void reportTaskItem(TaskItem item) {
        try {
            int reportType = item.getReportType();
            if (1 != reportType && 2 != reportType && 5 != reportType) {
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 239),
                        XorCipher.decrypt(new byte[]{}, 240) + item.getId()
                        + XorCipher.decrypt(new byte[]{}, 236));
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(new byte[]{}, 241), item.getId());
            params.put(StringDecryptor.decrypt(new byte[]{}, 202), item.getName());
            // The item id is passed as both task id and task name, and the params map is forwarded
            // unchanged to TrackingAdapter on success.
            reportTask(item.getId(), item.getId(), params, new ReportCallback() {
                @Override
                public void onResult(int code, String taskId, String taskName, HashMap<String, Object> params) {
                    String log = XorCipher.decrypt(new byte[]{}, 236) + code
                            + StringDecryptor.decrypt(new byte[]{}, 64) + taskName
                            + StringDecryptor.decrypt(new byte[]{}, 154) + params;
                    LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 83), log);
                    // code is the value parsed from the response body, or 204 when all retries
                    // failed or an error occurred.
                    if (code == 200) {
                        TrackingAdapter.trackEvents(StringDecryptor.decrypt(new byte[]{}, 83), params);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored long, or defaultValue widened to long when absent, adds delta, stores and
     * returns the sum. For example, no stored value, default 0 and delta 30 give 30.
     */
    public final long incrementLong(String key, int delta, int defaultValue) {
        long value = KvStore.getLong(key, defaultValue) + delta;
        KvStore.putLong(key, value);
        return value;
    }

    /**
     * 接口成功回调后的处理
     */
    public void onTick(String eventName , HashMap<String,String> mParams  ){
        // Nothing runs until ItemSyncManager reports its item list ready, so early events are
        // dropped rather than queued.
        if ( !ItemSyncManager.getInstance().listReady ) {
            return ;
        }
        if ( !eventName.equals( StringDecryptor.decrypt(new byte[]{}, 142) )
                && !eventName.equals( StringDecryptor.decrypt(new byte[]{}, 38) )
                && !eventName.equals( XorCipher.decrypt(new byte[]{}, 201) )
                && !eventName.contains( StringDecryptor.decrypt(new byte[]{}, 104) )
                && !eventName.contains( StringDecryptor.decrypt(new byte[]{}, 195) ) ){
            // Runs before the item-list check, so the amount is counted even while no items are
            // loaded.
            handleStartEvent(eventName, mParams);
            CopyOnWriteArrayList<TaskItem> itemList = ItemSyncManager.getInstance().items;
            if ( itemList.size() > 0 ) {
                LogUtils.d( XorCipher.decrypt(new byte[]{}, 131) , StringDecryptor.decrypt(new byte[]{}, 10) );
                LogUtils.d( XorCipher.decrypt(new byte[]{}, 149) , StringDecryptor.decrypt(new byte[]{}, 254) );
                String eventLog = XorCipher.decrypt(new byte[]{}, 82) + eventName;
                LogUtils.d( XorCipher.decrypt(new byte[]{}, 41) , eventLog );
                // Called on every accepted event but schedules only once. From then on this method
                // also runs on the timer thread with null params.
                startTimer();
                //遍历所有切片
                for ( TaskItem mTaskItem : itemList ) {
                    List<TaskEntry> dataJson = mTaskItem.getEntries();
                    LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 113) , XorCipher.decrypt(new byte[]{}, 61) );
                    String sourceLog = XorCipher.decrypt(new byte[]{}, 190) + mTaskItem.getId();
                    LogUtils.d( XorCipher.decrypt(new byte[]{}, 78) , sourceLog );
                    for ( TaskEntry taskBean : dataJson ) {
                        // Exceptions from a rule handler are not caught here. A failure on one
                        // entry ends this onTick call and skips the remaining entries and items.
                        evaluateRules( eventName, mParams, taskBean );
                    }
                    // Completion is checked after all entries of the item have been evaluated for
                    // this event. dispatchResults then clears the marks that made the item
                    // complete.
                    if ( isItemComplete( mTaskItem ) ) {
                        dispatchResults( false, mTaskItem );
                    }
                }
            }
        }
    }

    //规则5-关键字规则
    public final boolean handleRuleFive(TaskEntry entry , String eventName , HashMap<String,String> mParams ){
        // Handles rule 5, keyword matching. Returns true when the rule does not apply or the event
        // name yields no keyword, and false on a keyword mismatch or failed checks.
        String logDesc ;
        String logTag ;
        int ruleType = entry.getRuleType();
        String taskEntryId = entry.getId();
        if ( 5 == ruleType ) {
            boolean contains = eventName.contains( StringDecryptor.decrypt(new byte[]{}, 170) );
            String actionDesc = "" ;
            int keywordType ;
            String prefix ;
            // The event name is sorted into keyword types 2, 3, 1 or 0 by substring checks in that
            // order. replace removes every occurrence of the prefix, not just a leading one, and
            // the rest becomes actionDesc.
            if ( contains ) {
                keywordType = 2 ;
                prefix = StringDecryptor.decrypt(new byte[]{}, 122) ;
                actionDesc = eventName.replace( prefix , "" ) ;
            } else if ( !eventName.contains( XorCipher.decrypt(new byte[]{}, 31) ) ) {
                if ( eventName.contains( StringDecryptor.decrypt(new byte[]{}, 109) ) ) {
                    actionDesc = eventName.replace( StringDecryptor.decrypt(new byte[]{}, 251) , "" ) ;
                    keywordType = 1;
                } else {
                    // Type 0 leaves actionDesc empty, so such events fall through to the
                    // no-keyword branch and return true.
                    keywordType = 0;
                }
            } else {
                keywordType = 3 ;
                prefix = StringDecryptor.decrypt(new byte[]{}, 65) ;
                actionDesc = eventName.replace( prefix , "" ) ;
            }
            if ( !TextUtils.isEmpty( actionDesc ) ) {
                String taskItemId = entry.getParentId();
                int actionType = entry.getKeywordType();
                String actionValue = entry.getKeyword();
                String matchLog = StringDecryptor.decrypt(new byte[]{}, 240) + actionDesc
                        + StringDecryptor.decrypt(new byte[]{}, 106) + actionValue
                        + StringDecryptor.decrypt(new byte[]{}, 81) + keywordType
                        + XorCipher.decrypt(new byte[]{}, 58) + actionType ;
                LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 79) , matchLog ) ;
                // Both the type and the text must match; text comparison ignores case. For
                // example, if stripping leaves Abc, a configured keyword abc of the same type
                // matches. This failure path returns without logging.
                if ( keywordType != actionType || !actionDesc.equalsIgnoreCase( actionValue ) ) {
                    return false;
                }
                String actionResult = entry.getResultAction();
                boolean results = passesKeywordChecks( entry , eventName , mParams ) ;
                String checkLog = StringDecryptor.decrypt(new byte[]{}, 210) + results ;
                LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 13) , checkLog ) ;
                if ( !results ) {
                    String failed = XorCipher.decrypt(new byte[]{}, 224) + taskItemId
                            + XorCipher.decrypt(new byte[]{}, 220) + taskEntryId ;
                    LogUtils.d( XorCipher.decrypt(new byte[]{}, 98) , failed ) ;
                    return false;
                }
                if ( XorCipher.decrypt(new byte[]{}, 177).equals( actionResult ) ) {
                    entry.markStarted( taskEntryId, entry ) ;
                } else {
                    entry.markEnded( taskEntryId, entry ) ;
                }
                logDesc = StringDecryptor.decrypt(new byte[]{}, 4) + taskItemId
                        + XorCipher.decrypt(new byte[]{}, 78) + taskEntryId
                        + StringDecryptor.decrypt(new byte[]{}, 184) + actionResult ;
                logTag = XorCipher.decrypt(new byte[]{}, 123) ;
            } else {
                logDesc = XorCipher.decrypt(new byte[]{}, 6) + taskEntryId + XorCipher.decrypt(new byte[]{}, 0);
                logTag = XorCipher.decrypt(new byte[]{}, 41) ;
            }
        } else {
            logDesc = StringDecryptor.decrypt(new byte[]{}, 170) + taskEntryId + XorCipher.decrypt(new byte[]{}, 42) ;
            logTag = StringDecryptor.decrypt(new byte[]{}, 170) ;
        }
        LogUtils.d( logTag , logDesc ) ;
        return true;
    }

    //规则4-概率与频率限制
    public boolean passesRuleLimits(TaskEntry entry, HashMap<String,String> mParams ) {
        // A probability outside 1 to 99 becomes 100, which always passes because Math.random() *
        // 100 is below 100. With 30, the draw passes when it is at most 30, about 30 percent of
        // calls. A new draw is made on every call.
        int randomLimit = entry.getProbability();
        if ( randomLimit <= 0 || randomLimit >= 100 ) {
            randomLimit = 100;
        }
        double randomNum = Math.random() * 100.0;
        int operation4Type = entry.getFrequencyType();
        String entryId = entry.getId();
        String taskChannel = entry.getParentId();
        String opKey4Cache = StringDecryptor.decrypt(new byte[]{}, 77) + taskChannel + entryId ;
        // Runs before isRecentKey, so for frequency types 5 and 6 the first evaluation stores the
        // current time and counts as inside the window.
        markStartTime( opKey4Cache , operation4Type );
        String taskChannelDailyKey = XorCipher.decrypt(new byte[]{}, 132) + taskChannel + entryId ;
        boolean op4 = false ;
        // A persisted per-entry int. Any nonzero value blocks frequency types 1, 2 and 5.
        int nowCount = KvStore.getInt( taskChannelDailyKey , 0 );
        boolean isToday1st = isTodayRecorded() ;
        boolean isRecent24H = isRecentKey( opKey4Cache ) ;
        String op4Log = StringDecryptor.decrypt(new byte[]{}, 216) + entryId
                + XorCipher.decrypt(new byte[]{}, 168) + randomLimit
                + XorCipher.decrypt(new byte[]{}, 108) + randomNum
                + StringDecryptor.decrypt(new byte[]{}, 205) + operation4Type
                + XorCipher.decrypt(new byte[]{}, 107) + nowCount
                + XorCipher.decrypt(new byte[]{}, 215) + isToday1st
                + StringDecryptor.decrypt(new byte[]{}, 83) + isRecent24H ;
        LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 139) , op4Log ) ;
        // Frequency types: 1 needs the stored date to be today and a zero count; 2 needs only a
        // zero count; 3 needs the date to be today; 4 needs only the probability; 5 needs the
        // 24-hour window and a zero count; 6 needs the window. Any other type fails.
        if ( ( 1 == operation4Type && randomNum <= randomLimit && isToday1st && nowCount == 0 ) ||
                ( 2 == operation4Type && randomNum <= randomLimit && nowCount == 0 ) ||
                ( 3 == operation4Type && randomNum <= randomLimit && isToday1st ) ||
                ( 4 == operation4Type && randomNum <= randomLimit ) ||
                ( 5 == operation4Type && randomNum <= randomLimit && isRecent24H && nowCount == 0 ) ||
                ( 6 == operation4Type && randomNum <= randomLimit && isRecent24H ) ) {
            op4 = true;
        }
        String resultLog = StringDecryptor.decrypt(new byte[]{}, 98) + entryId
                + XorCipher.decrypt(new byte[]{}, 21) + op4;
        LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 118) , resultLog ) ;
        return op4;
    }

    // 触发次数是否达到目标值
    public final boolean meetsTriggerCount(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        // A target of 0 disables the count and passes without touching storage.
        int targetValue = entry.getTargetValue();
        if (targetValue == 0) {
            return true;
        }
        String parentId = entry.getParentId();
        String entryId = entry.getId();
        // The persisted counter grows on every call and is not reset here. With target 3, calls 1
        // and 2 fail, call 3 passes, and call 4 passes too.
        int count = incrementInt(XorCipher.decrypt(new byte[]{}, 234) + parentId + entryId, 0);
        String log = XorCipher.decrypt(new byte[]{}, 16) + eventName
                + XorCipher.decrypt(new byte[]{}, 6) + entryId
                + StringDecryptor.decrypt(new byte[]{}, 154) + count
                + StringDecryptor.decrypt(new byte[]{}, 137) + targetValue;
        LogUtils.d(XorCipher.decrypt(new byte[]{}, 203), log);
        if (count >= targetValue) {
            return true;
        }
        String failed = XorCipher.decrypt(new byte[]{}, 218) + eventName
                + XorCipher.decrypt(new byte[]{}, 197) + entryId
                + StringDecryptor.decrypt(new byte[]{}, 59) + count
                + StringDecryptor.decrypt(new byte[]{}, 143) + targetValue;
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 189), failed);
        return false;
    }

    //规则2
    public final boolean handleRuleTwo(TaskEntry entry , String eventName , HashMap<String,String> mParams  ){
        // Handles rule 2, network-specific amount targets. It needs a nonzero count mode, an exact
        // match between the configured and detected network type (0 is no wildcard here, unlike
        // rule 3), and the amount parameter.
        if ( isTargetEvent( eventName, mParams ) && mParams != null ) {
            int ruleType = entry.getRuleType();
            String entryId = entry.getId();
            String taskChannel = entry.getParentId();
            if ( ruleType == 2 ) {
                int countMode = entry.getCountMode();
                int networkType = detectNetworkType( mParams );
                // detectNetworkType has already run, so a missing network parameter throws before
                // this key check.
                boolean containsKey = mParams.containsKey( XorCipher.decrypt(new byte[]{}, 151) );
                String log = XorCipher.decrypt(new byte[]{}, 188) + taskChannel
                        + XorCipher.decrypt(new byte[]{}, 140) + entryId
                        + StringDecryptor.decrypt(new byte[]{}, 92) + countMode
                        + XorCipher.decrypt(new byte[]{}, 229) + networkType
                        + XorCipher.decrypt(new byte[]{}, 251) + containsKey;
                LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 7) , log );
                if ( countMode != 0 && entry.getNetworkType() == networkType && containsKey ) {
                    boolean reached = checkDurationTarget( countMode, entry, mParams );
                    if ( reached ) {
                        String op2ExtraRuleResult = entry.getResultAction();
                        boolean results = passesFilterAndLimits( entry , eventName , mParams ) ;
                        String resultLog = XorCipher.decrypt(new byte[]{}, 9) + reached
                                + XorCipher.decrypt(new byte[]{}, 211) + taskChannel
                                + XorCipher.decrypt(new byte[]{}, 68) + entryId
                                + StringDecryptor.decrypt(new byte[]{}, 26) + results;
                        LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 15) , resultLog ) ;
                        if ( results ) {
                            if ( StringDecryptor.decrypt(new byte[]{}, 17).equals( op2ExtraRuleResult ) ) {
                                entry.markStarted( entryId, entry ) ;
                            } else {
                                entry.markEnded( entryId, entry ) ;
                            }
                            String done = XorCipher.decrypt(new byte[]{}, 116) + taskChannel
                                    + XorCipher.decrypt(new byte[]{}, 198) + entryId;
                            LogUtils.d( XorCipher.decrypt(new byte[]{}, 50) , done ) ;
                            return true;
                        }
                        String failed = XorCipher.decrypt(new byte[]{}, 247) + taskChannel
                                + XorCipher.decrypt(new byte[]{}, 153) + entryId;
                        LogUtils.d( XorCipher.decrypt(new byte[]{}, 106) , failed ) ;
                        return false;
                    }
                    // reached is false at this point, so a rule-2 entry short of its target
                    // reports false.
                    return reached;
                }
                // A count mode of 0, a network mismatch or a missing parameter all return true, as
                // not applicable.
                LogUtils.d( XorCipher.decrypt(new byte[]{}, 4) , XorCipher.decrypt(new byte[]{}, 212) ) ;
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * For one event name only, adds the integer parameter to a persisted long total. parseInt
     * throws on non-numeric text; an empty or missing value is only logged.
     */
    public final void handleStartEvent(String eventName, HashMap<String, String> mParams) {
        if (eventName.equals(XorCipher.decrypt(new byte[]{}, 2)) && mParams != null) {
            String value = mParams.get(StringDecryptor.decrypt(new byte[]{}, 135));
            if (!TextUtils.isEmpty(value)) {
                int amount = Integer.parseInt(value);
                long total = incrementLong(StringDecryptor.decrypt(new byte[]{}, 22), amount, 0);
                String log = StringDecryptor.decrypt(new byte[]{}, 1) + total;
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 200), log);
            } else {
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 172), StringDecryptor.decrypt(new byte[]{}, 71));
            }
        }
    }

    //规则7
    public final boolean handleRuleSeven(TaskEntry entry , String eventName , HashMap<String,String> mParams  ) {
        // Rule 7 is tied to one fixed event name instead of isTargetEvent. Returns true when not
        // applicable and false only when the checks fail.
        if ( eventName.equals( StringDecryptor.decrypt(new byte[]{}, 205) ) && mParams != null ) {
            int ruleType = entry.getRuleType();
            String entryId = entry.getId();
            String parentId = entry.getParentId();
            if ( 7 == entry.getRuleType() ) {
                String actionResult = entry.getResultAction();
                boolean passed = passesRuleSevenChecks( entry, eventName, mParams );
                String log = XorCipher.decrypt(new byte[]{}, 91) + parentId
                        + XorCipher.decrypt(new byte[]{}, 23) + ruleType
                        + XorCipher.decrypt(new byte[]{}, 225) + entryId
                        + StringDecryptor.decrypt(new byte[]{}, 44) + passed;
                LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 48) , log );
                if ( passed ) {
                    if ( StringDecryptor.decrypt(new byte[]{}, 191).equals( actionResult ) ) {
                        entry.markStarted( entryId, entry );
                    } else {
                        entry.markEnded( entryId, entry );
                    }
                    String done = XorCipher.decrypt(new byte[]{}, 197) + parentId
                            + StringDecryptor.decrypt(new byte[]{}, 179) + entryId;
                    LogUtils.d( XorCipher.decrypt(new byte[]{}, 47) , done );
                    return true;
                }
                String failed = XorCipher.decrypt(new byte[]{}, 109) + parentId
                        + XorCipher.decrypt(new byte[]{}, 128) + entryId;
                LogUtils.d( StringDecryptor.decrypt(new byte[]{}, 241) , failed );
                return false;
            }
        }
        return true ;
    }

    /**
     * Used by rule 4: it has a trigger count and limits but no filter-value check.
     */
    public final boolean passesCountAndLimits(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        return meetsTriggerCount(entry, eventName, mParams) && passesRuleLimits(entry, mParams);
    }

    /**
     * A missing key starts from defaultValue, so with default 0 the first call stores and returns
     * 1.
     */
    public final int incrementInt(String key, int defaultValue) {
        int value = KvStore.getInt(key, defaultValue) + 1;
        KvStore.putInt(key, value);
        return value;
    }

    // 判断事件是否为规则关注的事件
    public final boolean isTargetEvent(String eventName, HashMap<String, String> mParams) {
        // The event counts only when a particular parameter is non-empty. If that value contains
        // one substring, the event name must equal one constant; otherwise it must equal another.
        // Null params or an empty value return false.
        if (mParams != null) {
            String value = mParams.get(StringDecryptor.decrypt(new byte[]{}, 181));
            if (!TextUtils.isEmpty(value)) {
                if (value.contains(StringDecryptor.decrypt(new byte[]{}, 135))) {
                    if (eventName.equals(StringDecryptor.decrypt(new byte[]{}, 68))) {
                        return true;
                    }
                } else if (eventName.equals(StringDecryptor.decrypt(new byte[]{}, 198))) {
                    return true;
                }
            }
        }
        return false;
    }

    // 组装上报请求地址
    public final String buildRequestUrl(String taskId) {
        // Builds a JSON object of app and device fields, a fixed field and the task id. It is
        // encoded with StringCodec and appended to the server base URL from DeviceInfo.
        try {
            JSONObject object = new JSONObject();
            object.put(StringDecryptor.decrypt(new byte[]{}, 3), DeviceInfo.getAppId());
            object.put(StringDecryptor.decrypt(new byte[]{}, 134), DeviceInfo.getDeviceId());
            object.put(StringDecryptor.decrypt(new byte[]{}, 52), DeviceInfo.getAppVersion());
            object.put(XorCipher.decrypt(new byte[]{}, 153), DeviceInfo.getChannel());
            object.put(XorCipher.decrypt(new byte[]{}, 186), DeviceInfo.getPackageName());
            object.put(StringDecryptor.decrypt(new byte[]{}, 113), StringDecryptor.decrypt(new byte[]{}, 166));
            object.put(StringDecryptor.decrypt(new byte[]{}, 105), taskId);
            return DeviceInfo.getServerUrl(StringDecryptor.decrypt(new byte[]{}, 141),
                    StringDecryptor.decrypt(new byte[]{}, 192)) + StringCodec.encode(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the empty string is returned, and reportTask still passes it to
            // get.
            return "";
        }
    }

    /**
     * Same sequence as passesRuleSevenChecks and passesRuleSixChecks, used by rule 3.
     */
    public final boolean passesStrictChecks(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        return matchesFilterValue(entry, eventName, mParams) && meetsTriggerCount(entry, eventName, mParams)
                && passesRuleLimits(entry, mParams);
    }

    // 保存的日期是否为今天
    public final boolean isTodayRecorded() {
        // True only when the stored string equals today's formatted date exactly. startSession
        // writes the date only when none is stored.
        String saved = KvStore.getString(StringDecryptor.decrypt(new byte[]{}, 189), "");
        String today = getCurrentDate();
        String log = StringDecryptor.decrypt(new byte[]{}, 94) + saved + XorCipher.decrypt(new byte[]{}, 11) + today;
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 220), log);
        return saved.equals(today);
    }

    public void dispatchResults(boolean allDone, TaskItem item) {
        // A nonzero flag from AnalyticsManager2 skips reporting and clearing. The marks stay set,
        // so the item is found complete again on later ticks.
        int activeFlag = AnalyticsManager2.getInstance().getActiveFlag();
        if (activeFlag != 0) {
            String log = XorCipher.decrypt(new byte[]{}, 240) + activeFlag + StringDecryptor.decrypt(new byte[]{}, 45);
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 165), log);
            return;
        }
        // onTick always passes false, so this path only runs for other callers. It sets the stored
        // flag and notifies only when a listener exists, and it returns without clearing anything.
        if (allDone) {
            String log = StringDecryptor.decrypt(new byte[]{}, 132) + allDone;
            LogUtils.d(XorCipher.decrypt(new byte[]{}, 16), log);
            if (listener != null) {
                KvStore.putBoolean(XorCipher.decrypt(new byte[]{}, 186), true);
                listener.onTaskDone(StringDecryptor.decrypt(new byte[]{}, 43));
            }
            return;
        }
        if (item == null) {
            return;
        }
        List<TaskEntry> entries = item.getEntries();
        if (listener != null) {
            String itemId = item.getId();
            String log = XorCipher.decrypt(new byte[]{}, 4) + itemId;
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 61), log);
            listener.onTaskDone(itemId);
        }
        // Reports before clearing; the report runs in the background and does not wait for the
        // clearing below.
        reportTaskItem(item);
        // For each entry, every started and ended mark is removed. A per-entry counter is reset to
        // 0, and for frequency types 1, 2 and 5 a done flag is set to 1. Removing keys while
        // looping over a ConcurrentHashMap keySet does not throw.
        for (TaskEntry entry : entries) {
            ConcurrentHashMap<String, TaskEntry> started = entry.getStartedEntries();
            if (started != null && started.size() > 0) {
                for (String key : started.keySet()) {
                    TaskEntry target = started.get(key);
                    String parentId = target.getParentId();
                    String entryId = target.getId();
                    if (XorCipher.decrypt(new byte[]{}, 145).equals(parentId)) {
                        KvStore.putBoolean(XorCipher.decrypt(new byte[]{}, 153), true);
                    }
                    storeInt(XorCipher.decrypt(new byte[]{}, 33) + parentId + entryId, 0);
                    entry.clearStarted(key);
                    String doneKey = XorCipher.decrypt(new byte[]{}, 166) + parentId + entryId;
                    // The frequency type comes from the outer entry, while the keys are built from
                    // the marked target's parent and entry ids.
                    if (1 != entry.getFrequencyType() && 2 != entry.getFrequencyType()
                            && 5 != entry.getFrequencyType()) {
                        continue;
                    }
                    KvStore.putInt(doneKey, 1);
                }
            }
            ConcurrentHashMap<String, TaskEntry> ended = entry.getEndedEntries();
            if (ended != null && ended.size() > 0) {
                for (String key : ended.keySet()) {
                    TaskEntry target = ended.get(key);
                    String parentId = target.getParentId();
                    String entryId = target.getId();
                    if (XorCipher.decrypt(new byte[]{}, 17).equals(parentId)) {
                        KvStore.putBoolean(XorCipher.decrypt(new byte[]{}, 205), true);
                    }
                    storeInt(StringDecryptor.decrypt(new byte[]{}, 111) + parentId + entryId, 0);
                    entry.clearEnded(key);
                    String doneKey = XorCipher.decrypt(new byte[]{}, 27) + parentId + entryId;
                    if (1 != entry.getFrequencyType() && 2 != entry.getFrequencyType()
                            && 5 != entry.getFrequencyType()) {
                        continue;
                    }
                    KvStore.putInt(doneKey, 1);
                }
            }
        }
    }

    // 检查条目所需的开始与结束状态是否都已满足
    public final boolean isItemComplete(TaskItem item) {
        // Starts are satisfied when each entry has at least as many started marks as required.
        // Ends need only one ended mark when any are required. For example, 3 required starts with
        // 2 started fails, while 3 required ends with 1 ended passes.
        boolean startsDone = true;
        boolean endsDone = true;
        for (TaskEntry entry : item.getEntries()) {
            ConcurrentHashMap<String, TaskEntry> requiredStarts = entry.getRequiredStartEntries();
            ConcurrentHashMap<String, TaskEntry> started = entry.getStartedEntries();
            // A null required or marked map skips that check and counts as satisfied, so an item
            // with no entries is complete.
            if (requiredStarts != null && started != null) {
                int size = requiredStarts.size();
                int startedSize = started.size();
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 162), XorCipher.decrypt(new byte[]{}, 51));
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 211), StringDecryptor.decrypt(new byte[]{}, 101));
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 134), StringDecryptor.decrypt(new byte[]{}, 209));
                String log = entry.getParentId() + XorCipher.decrypt(new byte[]{}, 56) + size
                        + XorCipher.decrypt(new byte[]{}, 142) + startedSize;
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 136), log);
                if (size > 0) {
                    if (size > startedSize) {
                        LogUtils.d(XorCipher.decrypt(new byte[]{}, 122), StringDecryptor.decrypt(new byte[]{}, 106));
                        startsDone = false;
                    }
                }
            }
            ConcurrentHashMap<String, TaskEntry> requiredEnds = entry.getRequiredEndEntries();
            ConcurrentHashMap<String, TaskEntry> ended = entry.getEndedEntries();
            if (requiredEnds != null && ended != null) {
                int size = requiredEnds.size();
                int endedSize = ended.size();
                String log = entry.getParentId() + StringDecryptor.decrypt(new byte[]{}, 195) + size
                        + StringDecryptor.decrypt(new byte[]{}, 236) + endedSize;
                LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 230), log);
                if (size > 0) {
                    if (endedSize <= 0) {
                        LogUtils.d(XorCipher.decrypt(new byte[]{}, 85), StringDecryptor.decrypt(new byte[]{}, 76));
                        endsDone = false;
                    }
                }
            }
        }
        String log = item.getId() + StringDecryptor.decrypt(new byte[]{}, 83) + startsDone
                + XorCipher.decrypt(new byte[]{}, 203) + endsDone;
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 71), log);
        // The loop keeps going after a failure so every entry is logged; one failing entry is
        // enough to make the item incomplete.
        return startsDone && endsDone;
    }

    // 记录的时间点是否在24小时内
    public final boolean isRecentKey(String key) {
        // Has no lower bound, unlike isWithinRecentWindow. A missing key gives elapsed equal to
        // the current time and false; a future timestamp gives a negative value and true.
        long elapsed = System.currentTimeMillis() - KvStore.getLong(key, 0L);
        String log = XorCipher.decrypt(new byte[]{}, 6) + elapsed;
        LogUtils.d(XorCipher.decrypt(new byte[]{}, 151), log);
        return elapsed <= 86400000L;
    }

    //规则4-事件名规则
    public final boolean handleRuleFour(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        // Handles rule 4, event-name matching. Unlike the other rule handlers, a rule-4 entry
        // returns false when the event name differs, so false here often just means no match. The
        // configured event name must not be null.
        if (4 == entry.getRuleType()) {
            String targetEvent = entry.getEventName();
            String entryId = entry.getId();
            String parentId = entry.getParentId();
            String logDesc;
            String logTag;
            // Case-insensitive: a configured Play matches an event named play.
            if (targetEvent.equalsIgnoreCase(eventName)) {
                boolean passed = passesCountAndLimits(entry, eventName, mParams);
                String log = XorCipher.decrypt(new byte[]{}, 83) + parentId
                        + XorCipher.decrypt(new byte[]{}, 140) + entryId
                        + StringDecryptor.decrypt(new byte[]{}, 105) + targetEvent
                        + XorCipher.decrypt(new byte[]{}, 190) + passed;
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 33), log);
                if (passed) {
                    String actionResult = entry.getResultAction();
                    if (XorCipher.decrypt(new byte[]{}, 105).equals(actionResult)) {
                        entry.markStarted(entryId, entry);
                    } else {
                        entry.markEnded(entryId, entry);
                    }
                    String done = XorCipher.decrypt(new byte[]{}, 107) + parentId
                            + StringDecryptor.decrypt(new byte[]{}, 87) + entryId;
                    LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 198), done);
                    return true;
                }
                logDesc = StringDecryptor.decrypt(new byte[]{}, 176) + parentId
                        + StringDecryptor.decrypt(new byte[]{}, 125) + entryId;
                logTag = XorCipher.decrypt(new byte[]{}, 147);
            } else {
                logDesc = StringDecryptor.decrypt(new byte[]{}, 176) + targetEvent;
                logTag = StringDecryptor.decrypt(new byte[]{}, 127);
            }
            LogUtils.d(logTag, logDesc);
            return false;
        }
        return true;
    }

    /**
     * 每次更新后都要更新规则的结果
     */
    public void evaluateRules(String eventName, HashMap<String,String> mParams , TaskEntry taskBean ){
        // Every handler runs in this fixed order whatever the entry's rule type; each one checks
        // the type itself. Rules 3 and 2 read the network parameter for target events before
        // checking the type. The results are only logged and never change control flow.
        boolean opt1Updated = handleFrequencyRule( taskBean, eventName, mParams );
        boolean opt2Updated = handleRuleTwo( taskBean, eventName, mParams ) ;
        boolean opt3Updated = handleTimedRule( taskBean, eventName, mParams );
        boolean opt7Updated = handleRuleSeven( taskBean, eventName, mParams );
        boolean opt5Updated = handleRuleFive( taskBean, eventName, mParams );
        boolean opt4Updated = handleRuleFour( taskBean, eventName, mParams );
        // Runs last, so rule-1 duration checks see the marks left by the earlier handlers only
        // through the shared entry sets.
        dispatchRuleAction( taskBean, eventName, mParams );
        String log = XorCipher.decrypt(new byte[]{}, 8) +
                opt1Updated +
                XorCipher.decrypt(new byte[]{}, 133) +
                opt2Updated +
                XorCipher.decrypt(new byte[]{}, 20) +
                opt3Updated +
                StringDecryptor.decrypt(new byte[]{}, 121) +
                opt5Updated +
                StringDecryptor.decrypt(new byte[]{}, 3) +
                opt4Updated +
                XorCipher.decrypt(new byte[]{}, 61) +
                opt7Updated;
        LogUtils.d( XorCipher.decrypt(new byte[]{}, 75) , log );
    }

    public final void storeInt(String key, int value) {
        KvStore.putInt(key, value);
    }

    public final boolean passesRuleSixChecks(TaskEntry entry , String eventName , HashMap<String,String> mParams ) {
        return matchesFilterValue( entry, eventName, mParams ) && meetsTriggerCount( entry, eventName, mParams )
                && passesRuleLimits( entry , mParams ) ;
    }

    // 参数值需与条目配置的过滤值一致
    public final boolean matchesFilterValue(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        String entryId = entry.getId();
        // The filter applies only when the parameter is non-empty and the configured value is
        // neither empty nor a fixed sentinel; otherwise it passes. equals runs before the empty
        // check, so a null filterValue throws. For example, filter x passes param x, fails param y
        // and passes a missing param.
        String value = mParams.get(XorCipher.decrypt(new byte[]{}, 121));
        String filterValue = entry.getFilterValue();
        if (!TextUtils.isEmpty(value)
                && !filterValue.equals(XorCipher.decrypt(new byte[]{}, 251))
                && !TextUtils.isEmpty(filterValue)) {
            String log = StringDecryptor.decrypt(new byte[]{}, 235) + eventName
                    + XorCipher.decrypt(new byte[]{}, 40) + entryId
                    + XorCipher.decrypt(new byte[]{}, 148) + filterValue
                    + XorCipher.decrypt(new byte[]{}, 154) + value;
            LogUtils.d(XorCipher.decrypt(new byte[]{}, 59), log);
            if (value.equals(filterValue)) {
                LogUtils.d(XorCipher.decrypt(new byte[]{}, 217), StringDecryptor.decrypt(new byte[]{}, 249));
                return true;
            }
            String failed = StringDecryptor.decrypt(new byte[]{}, 228) + entryId;
            LogUtils.d(XorCipher.decrypt(new byte[]{}, 60), failed);
            return false;
        }
        return true;
    }

    /**
     * Reads the stored int or defaultValue, adds delta, stores and returns the sum. A negative
     * delta lowers it, and int overflow wraps as in Java.
     */
    public final int addInt(String key, int delta, int defaultValue) {
        int value = KvStore.getInt(key, defaultValue) + delta;
        KvStore.putInt(key, value);
        return value;
    }

    public final boolean passesKeywordChecks(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        return meetsTriggerCount(entry, eventName, mParams) && passesRuleLimits(entry, mParams);
    }

    /**
     * Formats the current time in the device's default time zone. A new SimpleDateFormat is
     * created on each call, so no formatter instance is shared between threads.
     */
    public final String getCurrentDate(){
        Locale locale = Locale.CHINA;
        String pattern = StringDecryptor.decrypt(new byte[]{}, 49);
        SimpleDateFormat sdf = new SimpleDateFormat( pattern , locale ) ;
        return sdf.format( new Date( System.currentTimeMillis() ) ) ;
    }

    //规则1-播放时长规则
    public final void dispatchRuleAction(TaskEntry entry, String eventName, HashMap<String, String> mParams) {
        // Handles rule 1, play duration. Durations are refreshed first so each comparison uses
        // up-to-date seconds.
        int ruleType = entry.getRuleType();
        boolean triggered = true;
        if (1 == ruleType) {
            updateDurations();
            int targetValue = entry.getTargetValue();
            int durationType = entry.getDurationType();
            String entryId = entry.getId();
            String actionResult = entry.getResultAction();
            // Evaluated before the duration checks, so the random draw and start-time write happen
            // on every call even when no target is met.
            boolean passed = passesRuleLimits(entry, mParams);
            String log = StringDecryptor.decrypt(new byte[]{}, 52) + entryId
                    + StringDecryptor.decrypt(new byte[]{}, 73) + actionResult
                    + StringDecryptor.decrypt(new byte[]{}, 225) + durationType
                    + XorCipher.decrypt(new byte[]{}, 86) + targetValue;
            LogUtils.d(XorCipher.decrypt(new byte[]{}, 72), log);
            String durationLog = StringDecryptor.decrypt(new byte[]{}, 208) + totalDuration
                    + XorCipher.decrypt(new byte[]{}, 130) + dailyDuration
                    + XorCipher.decrypt(new byte[]{}, 38) + sessionDuration
                    + XorCipher.decrypt(new byte[]{}, 50) + recentDuration
                    + XorCipher.decrypt(new byte[]{}, 70) + passed;
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 199), durationLog);
            // Duration types: 1 compares lifetime seconds, 2 today's seconds (and needs the stored
            // date to be today), 3 session seconds and 4 recent seconds. Types 1 to 3 pass at the
            // target, type 4 only above it. For example, type 3 with target 600 marks at a session
            // time of 605.
            if (durationType == 1 && totalDuration >= targetValue && passed) {
                if (!StringDecryptor.decrypt(new byte[]{}, 131).equals(actionResult)) {
                    entry.markEnded(entryId, entry);
                } else {
                    entry.markStarted(entryId, entry);
                }
            } else if (durationType == 2 && isTodayRecorded() && dailyDuration >= targetValue && passed) {
                if (!XorCipher.decrypt(new byte[]{}, 163).equals(actionResult)) {
                    entry.markEnded(entryId, entry);
                } else {
                    entry.markStarted(entryId, entry);
                }
            } else if (durationType == 3 && sessionDuration >= targetValue && passed) {
                if (!XorCipher.decrypt(new byte[]{}, 198).equals(actionResult)) {
                    entry.markEnded(entryId, entry);
                } else {
                    entry.markStarted(entryId, entry);
                }
            } else if (durationType != 4 || recentDuration <= targetValue || !passed) {
                triggered = false;
            } else if (!XorCipher.decrypt(new byte[]{}, 163).equals(actionResult)) {
                entry.markEnded(entryId, entry);
            } else {
                entry.markStarted(entryId, entry);
            }
            String resultLog = StringDecryptor.decrypt(new byte[]{}, 184) + triggered;
            LogUtils.d(XorCipher.decrypt(new byte[]{}, 85), resultLog);
        }
    }

    /**
     * 每5s更新时长
     */
    public final void startTimer() {
        // The first call sets the flag and schedules onTick every 5000 ms after a 5000 ms delay,
        // with a fixed event name and null params, on the Timer's own thread.
        if ( timerScheduled ) {
            return ;
        }
        timerScheduled = true ;
        if ( timer == null ) {
            timer = new Timer();
            LogUtils.i( StringDecryptor.decrypt(new byte[]{}, 69) , XorCipher.decrypt(new byte[]{}, 127) );
            timer.schedule( new TimerTask() {
                @Override
                public void run() {
                    // Null params make the param-based rules inapplicable on ticks, so ticks
                    // mainly drive rule 1 and item completion.
                    StatsTracker.this.onTick( XorCipher.decrypt(new byte[]{}, 134) , null );
                }
            }, 5000L , 5000L );
        }
    }

    // 恢复已保存的时长并开始计时
    public void startSession() {
        // Stores today's date only when none is saved, so the stored date is not moved forward
        // here on later days.
        if (TextUtils.isEmpty(KvStore.getString(StringDecryptor.decrypt(new byte[]{}, 118), ""))) {
            String today = getCurrentDate();
            KvStore.putString(StringDecryptor.decrypt(new byte[]{}, 104), today);
        }
        // Time before this call is never counted, because updateDurations measures from this
        // value.
        lastTickSeconds = System.currentTimeMillis() / 1000L;
        // The loaded totals overwrite the in-memory fields; sessionDuration is not loaded and
        // keeps its current value.
        totalDuration = KvStore.getLong(XorCipher.decrypt(new byte[]{}, 169), 0L);
        dailyDuration = KvStore.getLong(StringDecryptor.decrypt(new byte[]{}, 150), 0L);
        recentDuration = KvStore.getLong(StringDecryptor.decrypt(new byte[]{}, 22), 0L);
        // When the 24-hour window has passed, recent time starts again from 0 both in memory and
        // in storage.
        if (!isWithinRecentWindow()) {
            recentDuration = 0L;
            KvStore.putLong(XorCipher.decrypt(new byte[]{}, 243), 0L);
        }
        String log = XorCipher.decrypt(new byte[]{}, 74) + lastTickSeconds
                + StringDecryptor.decrypt(new byte[]{}, 33) + totalDuration
                + XorCipher.decrypt(new byte[]{}, 99) + dailyDuration
                + XorCipher.decrypt(new byte[]{}, 160) + recentDuration;
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, 140), log);
    }
}
