/*
 * Value holder for one event's timestamp, id, label, three type values and duration. The
 * constructor fills every field at once, as EventBuilder.build does, and EventJson.buildPayload
 * reads them back through the getters.
 */
package event.report;

import com.bytedance.a.a.a;
import com.bytedance.a.a.b;
import com.bytedance.a.a.c_2;

public class EventInfo {

    public String eventId;
    public String label;
    public b valueType;
    public c_2 stateType;
    public a actionType;
    public long timestamp;
    public long duration;

    /**
     * The constructor's parameter order is not the field order, so callers must pass timestamp
     * first and duration last.
     */
    public EventInfo(long timestamp, String eventId, String label, b valueType, c_2 stateType, a actionType, long duration) {
        this.timestamp = timestamp;
        this.eventId = eventId;
        this.label = label;
        this.valueType = valueType;
        this.stateType = stateType;
        this.actionType = actionType;
        this.duration = duration;
    }

    public String getEventId() {
        return eventId;
    }

    public long getDuration() {
        return duration;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public c_2 getStateType() {
        return stateType;
    }

    public a getActionType() {
        return actionType;
    }

    public b getValueType() {
        return valueType;
    }
}
