package app.service.callback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the event rules of the remote config (RemoteConfigManager): each entry names an event ("event") and,
 * optionally, the list type ("type") under which the event is only counted instead of stored.
 * An event named here is a known event; notifyState tells whether the config step has finished.
 */
public class MenuLoader {
    private static MenuLoader instance;

    private final HashMap<String, Integer> listTypes = new HashMap<String, Integer>();
    private boolean ready;

    public static synchronized MenuLoader getInstance() {
        if (instance == null) {
            instance = new MenuLoader();
        }
        return instance;
    }

    public synchronized void handleResponse(JSONArray rules, int source) {
        if (rules == null) {
            return;
        }
        listTypes.clear();
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule != null && rule.has("event")) {
                listTypes.put(rule.optString("event"), rule.optInt("type", -1));
            }
        }
        notifyState(true);
    }

    public synchronized void notifyState(boolean ready) {
        this.ready = ready;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized boolean contains(String event) {
        return listTypes.containsKey(event);
    }

    /** The list type of the event, or -1 when the event is in no counted list. */
    public synchronized int getListType(String event) {
        Integer type = listTypes.get(event);
        return type == null ? -1 : type;
    }
}
