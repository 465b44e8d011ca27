/*
 * Process-wide entry point that passes listener setup, allowed-event lists and event tracking on
 * to the EventDispatcher singleton. It also reads per-event flags, counters and times from
 * KvStore. Each value is looked up under a key made by putting a prefix from StringDecryptor or
 * XorCipher in front of the event name. When a key is absent, the lookup falls back to false, 0 or
 * -1.
 */
package app.analytics3;

import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.KvStore;

public class AnalyticsFacade {
    public static AnalyticsFacade instance;

    public static AnalyticsFacade getInstance() {
        if (instance == null) {
            instance = new AnalyticsFacade();
        }
        return instance;
    }

    public void setAllowedEvents(ArrayList<String> events) {
        EventDispatcher.getInstance().setTrackedEvents(events);
    }

    public boolean isEventEnabled(String eventName) {
        return KvStore.getBoolean(
                StringDecryptor.decrypt2(
                        new byte[]{},
                        184) + eventName, false);
    }

    public void setListener(EventListener listener) {
        EventDispatcher.getInstance().setListener(listener);
    }

    public void trackEvent(String eventName, HashMap<String, String> params) {
        EventDispatcher.getInstance().dispatch(eventName, params);
    }

    public int getEventCount(String event) {
        return KvStore.getInt(StringDecryptor.decrypt2(
                new byte[]{},
                194
        ) + event, 0);
    }

    public long getEventTime(String event) {
        // A result of -1 means no time was ever stored for this event.
        return KvStore.getLong(XorCipher.xorDecode(new byte[]{}, 150) + event, -1);
    }

    public int getStoredCount(String event) {
        return KvStore.getInt(XorCipher.xorDecode(new byte[]{}, 7) + event, 0);
    }

    /**
     * Because this extends Analytics2.EventListener, implementations must also satisfy that
     * interface.
     */
    public interface EventListener extends Analytics2.EventListener {
        void onEvent(String event, HashMap<String, String> props);
    }

}
