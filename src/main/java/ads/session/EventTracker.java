/*
 * Singleton that sends named events to two reporters and runs three rate checks on incoming
 * events. recordImpression counts events in 60-second windows. handleEvent checks how close
 * together bursts of events come. A 16-slot ring receives 2 from handleEvent and 1 from
 * recordSuccess, and a report fires once six slots hold 2. handleEvent also bumps the totals that
 * reportCounters turns into milestone events. Ring fields are changed only while holding the
 * slotStates lock.
 */
package ads.session;

import android.text.TextUtils;

import com.analytics3.AnalyticsReporter;
import com.timing.TimeSource;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.sdk.core.base.singleton.AdSingletonBase;
import app.util.LogUtils;
import adsdk.activity.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventTracker extends AdSingletonBase {

    public static final EventTracker instance = new EventTracker();
    // Ring buffer of the last 16 results: 1 from recordSuccess, 2 from handleEvent.
    public final int[] slotStates = new int[16];
    /**
     * ringIndex grows without wrapping; ringIndex % 16 picks the slot, so write 16 lands on slot 0
     * again and overwrites the oldest entry.
     */
    public int ringIndex = 0;
    /**
     * Equals the number of slots currently holding 2; handleEvent and recordSuccess adjust it only
     * when a slot changes to or from 2.
     */
    public int unmatchedCount = 0;
    public int clickCount = 0;
    public int totalEvents = 0;
    public ArrayList<Long> timestamps = new ArrayList<>();
    public int eventCount = 0;
    public long windowStartTime = 0;

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String eventName) {
        send(eventName, null);
    }

    public void reportCounters() {
        // Exact matches only: totalEvents going from 19 to 20 fires once, and 21 fires nothing.
        // One call can fire both a total and a click milestone.
        switch (totalEvents) {
            case 20:
                track(StringDecryptor.decrypt(new byte[]{}, 23));
                break;
            case 30:
                track(XorCipher.decode(new byte[]{}, 161));
                break;
            case 40:
                track(StringDecryptor.decrypt(new byte[]{}, 28));
                break;
            case 50:
                track(XorCipher.decode(new byte[]{}, 192));
                break;
        }
        switch (clickCount) {
            case 10:
                track(XorCipher.decode(new byte[]{}, 108));
                break;
            case 20:
                track(StringDecryptor.decrypt(new byte[]{}, 169));
                break;
            case 30:
                track(XorCipher.decode(new byte[]{}, 176));
                break;
        }
    }

    public final boolean isValidEvent(String name) {
        // Null or empty names are rejected. Other names are lowercased, so the three substring
        // checks ignore case.
        if (TextUtils.isEmpty(name)) return false;
        String lower = name.toLowerCase();
        return !lower.contains(XorCipher.decode(new byte[]{}, 80))
                && !lower.contains(StringDecryptor.decrypt(new byte[]{}, 105))
                && !lower.contains(StringDecryptor.decrypt(new byte[]{}, 147));
    }

    public final void reportFlood() {
        track(StringDecryptor.decrypt(new byte[]{}, 223));
        LogUtils.info(StringDecryptor.decrypt(new byte[]{}, 68), StringDecryptor.decrypt(new byte[]{}, 41));
    }

    // Counts events per 60 second window and reports when more than 100 arrive.
    public void recordImpression(String placement) {
        if (!isValidEvent(placement)) return;
        String dbgKey = StringDecryptor.decrypt(new byte[]{}, 114);
        String dbgRate =  StringDecryptor.decrypt(new byte[]{}, 67);
        String debugMsg = dbgKey + eventCount + dbgRate + windowStartTime;
        LogUtils.debug(XorCipher.decode(new byte[]{}, 208), debugMsg);
        long now = TimeSource.getElapsedRealtime();
        long elapsed = now - windowStartTime;
        // A negative gap means windowStartTime is ahead of now. Because windowStartTime starts at
        // 0, the first call opens a new window unless less than a minute of elapsed realtime has
        // passed.
        if (elapsed > 60000 || elapsed < 0) {
            windowStartTime = TimeSource.getElapsedRealtime();
            eventCount = 0;
        }
        eventCount++;
        // Events 1 to 100 in a window pass. Event 101 reports and restarts the count at zero, so
        // the next report needs another 101 events.
        if (eventCount > 100) {
            windowStartTime = TimeSource.getElapsedRealtime();
            eventCount = 0;
            reportOverflow();
        }
    }

    public final void reportOverflow() {
        track(XorCipher.decode(new byte[]{}, 77));
        LogUtils.info(
                XorCipher.decode(new byte[]{}, 108),
                StringDecryptor.decrypt(new byte[]{}, 125)
        );
    }

    public void recordSuccess(String placement) {
        if (!isValidEvent(placement)) return;
        synchronized (slotStates) {
            String dbgInit = XorCipher.decode(new byte[]{}, 138);
            String dbgDetail = XorCipher.decode(new byte[]{-28,-117,-27,-116,-8,-105,-27,-74,-34,-79,-58,-26,-58,-26,-123,-23,-128,-29,-120,-55,-89,-61,-112,-8,-105,-32,-93,-52,-71,-41,-93,-48,-16,-51,-19}, 137) + ringIndex
                    + StringDecryptor.decrypt(new byte[]{}, 65)
                    + unmatchedCount;
            LogUtils.debug(dbgInit, dbgDetail);
            int slotIndex = ringIndex % slotStates.length;
            // Overwriting a 2 with a 1 removes one slot holding 2, which keeps unmatchedCount
            // equal to that count.
            if (slotStates[slotIndex] == 2) {
                unmatchedCount--;
            }
            int pos = ringIndex % slotStates.length;
            slotStates[pos] = 1;
            ringIndex++;
        }
    }

    public void send(String eventName, Map<String, String> params) {
        // StatsReporter gets the params when present. AnalyticsReporter always gets a map, which
        // is empty when params is null.
        if (params != null) {
            StatsReporter.send(eventName, params);
        } else {
            StatsReporter.reportSingle(eventName);
        }
        try {
            Map<String, Object> adParams = new HashMap<>();
            if (params != null) {
                adParams.putAll(params);
            }
            AnalyticsReporter.trackEventWithParams(eventName, adParams);
        } catch (Exception ignored) {
        }
    }

    public void handleEvent(String placement) {
        // Totals, the timing check and milestones run before the validity check, so rejected names
        // still count. placement must be non-null because equals runs first.
        totalEvents = totalEvents + 1;
        if (placement.equals(XorCipher.decode(new byte[]{}, 13))) {
            clickCount = clickCount + 1;
        }
        // Keeps the times of the last nine events; reports when they came too close together.
        int size = timestamps.size();
        // The list only grows to nine. On the tenth call the oldest entry is compared with now.
        // For example, with nine events at 0 to 80 ms and a tenth at 150 ms, the gap is 150, so
        // the list clears and the event is tracked. The tenth event's own time is not stored, so
        // counting starts again with the next call.
        if (size >= 9) {
            if (size == 9) {
                long now = TimeSource.getElapsedRealtime();
                long firstTimestamp = timestamps.get(0);
                long diff = now - firstTimestamp;
                if (diff <= 180) {
                    timestamps.clear();
                    track(XorCipher.decode(new byte[]{}, 152));
                } else {
                    timestamps.remove(0);
                    long newTime = TimeSource.getElapsedRealtime();
                    timestamps.add(newTime);
                }
            }
        } else {
            long newTime = TimeSource.getElapsedRealtime();
            timestamps.add(newTime);
        }
        reportCounters();
        if (!isValidEvent(placement)) return;
        synchronized (slotStates) {
            String dbgInit = StringDecryptor.decrypt(new byte[]{}, 196);
            String dbgDetail = StringDecryptor.decrypt(new byte[]{}, 109) + ringIndex
                    + XorCipher.decode(new byte[]{}, 235)
                    + unmatchedCount;
            LogUtils.debug(dbgInit, dbgDetail);
            int slotIndex = ringIndex % slotStates.length;
            // A 2 written over a 2 leaves the count unchanged. Any other old value adds one.
            if (slotStates[slotIndex] != 2) {
                unmatchedCount++;
            }
            int pos = ringIndex % slotStates.length;
            slotStates[pos] = 2;
            ringIndex++;
            String dbgTag = XorCipher.decode(new byte[]{}, 240);
            String dbgMsg = XorCipher.decode(new byte[]{}, 5) + ringIndex
                    + StringDecryptor.decrypt(new byte[]{}, 9)
                    + unmatchedCount;
            LogUtils.debug(dbgTag, dbgMsg);
            // For example, six handleEvent calls with no recordSuccess between them reach 6 on the
            // sixth call, which reports and empties the ring.
            if (unmatchedCount >= 6) {
                reportFlood();
                ringIndex = 0;
                unmatchedCount = 0;
                int[] fresh = new int[slotStates.length];
                // The zeros are copied in place because slotStates is final and also serves as the
                // lock, so it cannot be replaced.
                System.arraycopy(fresh, 0, slotStates, 0, slotStates.length);
            }
        }
    }

    public void trackWithParams(Map<String, String> params) {
        // Routes through send, so the fixed event and its params reach both reporters.
        send(XorCipher.decode(new byte[]{}, 8), params);
        LogUtils.info(XorCipher.decode(new byte[]{}, 16), XorCipher.decode(new byte[]{}, 78));
    }
}
