package app.bridge2;

import app.core.bus.record.RecordData;
import app.core.bus.record.RecordEntry;
import app.net.request.PlayerConfig;
import app.util.KvStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order records of this run, by order id: the pay core adds each order's result. Paid orders that the game
 * has not consumed yet are kept in the app's store, so they are replenished after a restart too.
 */
public class ReportManager {
    /** Store key of the paid, unconsumed orders: a JSON object of order id to the order's snapshot. */
    static final String UNSHIPPED_KEY = "unshipped_orders";
    private static final ReportManager instance = new ReportManager();
    private final Map<String, PlayerConfig> orders = new LinkedHashMap<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public synchronized void record(PlayerConfig order) {
        if (order.getToken() == null || order.getToken().isEmpty()) return;
        orders.put(order.getToken(), order);
        if (order.getErrorCode() != 0) return;
        JSONObject unshipped = unshipped();
        try {
            unshipped.put(order.getToken(), new JSONObject(PlayerConfig.snapshot(order)));
        } catch (JSONException e) {
            return;
        }
        KvStore.putString(UNSHIPPED_KEY, unshipped.toString());
    }

    public synchronized PlayerConfig getLegacyTask(String orderId) {
        return orders.get(orderId);
    }

    /**
     * Consumes one order (the game delivered it) and answers its state: label = order id, note = product,
     * enabled = paid, tag = pay type, level = pay point. A paid order leaves the unshipped list.
     */
    public synchronized RecordEntry fetchStatus(String orderId) {
        PlayerConfig order = orders.get(orderId);
        JSONObject unshipped = unshipped();
        if (order == null && unshipped.has(orderId)) order = order(unshipped.optJSONObject(orderId));
        if (order == null) return null;
        if (unshipped.remove(orderId) != null) KvStore.putString(UNSHIPPED_KEY, unshipped.toString());
        RecordEntry entry = new RecordEntry.Builder().setLabel(order.getToken()).setEnabled(order.getErrorCode() == 0)
                .setTag(String.valueOf(order.getOffset())).setLevel(order.getPageIndex()).build();
        entry.setNote(order.getLabel());
        return entry;
    }

    /** Paid orders not consumed yet, this run's and earlier runs'. */
    public synchronized List<RecordData> fetchReports() {
        List<RecordData> list = new ArrayList<>();
        JSONObject unshipped = unshipped();
        for (Iterator<String> ids = unshipped.keys(); ids.hasNext(); ) {
            PlayerConfig order = order(unshipped.optJSONObject(ids.next()));
            RecordData data = new RecordData();
            data.setName(order.getToken());
            data.setType(String.valueOf(order.getPageIndex()));
            data.setValue(String.valueOf(order.getRetryCount()));
            data.setDescription(order.getLabel());
            data.setCategory(String.valueOf(order.getOffset()));
            data.setCode(String.valueOf(order.getErrorCode()));
            data.setStatus(order.getHost());
            list.add(data);
        }
        return list;
    }

    private static JSONObject unshipped() {
        try {
            return new JSONObject(KvStore.getString(UNSHIPPED_KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static PlayerConfig order(JSONObject snapshot) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = snapshot.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, snapshot.optString(key));
        }
        return new PlayerConfig(map);
    }
}
