package app.core.bus.listener;

import app.core.bus.record.RecordData;
import app.core.bus.record.RecordEntry;

/**
 * 事件监听接口
 */
public interface EventListener {
    /**
     * 数据处理
     */
    void onEvent(RecordEntry event, RecordData data);
}
