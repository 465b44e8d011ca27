package app.bridge2;

import app.core.bus.record.RecordData;
import app.core.bus.record.RecordEntry;
import app.net.request.PlayerConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Order records of this run, by order id: the pay core adds each order's result. */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private final Map<String, PlayerConfig> orders = new LinkedHashMap<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public synchronized void record(PlayerConfig order) {
        if (order.getToken() != null && !order.getToken().isEmpty()) orders.put(order.getToken(), order);
    }

    public synchronized PlayerConfig getLegacyTask(String orderId) {
        return orders.get(orderId);
    }

    /** State of one order: label = order id, note = product, enabled = paid, tag = pay type, level = pay point. */
    public synchronized RecordEntry fetchStatus(String orderId) {
        PlayerConfig order = orders.get(orderId);
        if (order == null) return null;
        RecordEntry entry = new RecordEntry.Builder().setLabel(order.getToken()).setEnabled(order.getErrorCode() == 0)
                .setTag(String.valueOf(order.getOffset())).setLevel(order.getPageIndex()).build();
        entry.setNote(order.getLabel());
        return entry;
    }

    /** Paid orders of this run. */
    public synchronized List<RecordData> fetchReports() {
        List<RecordData> list = new ArrayList<>();
        for (PlayerConfig order : orders.values()) {
            if (order.getErrorCode() != 0) continue;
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
}
