/*
 * Fluent builder that collects the fields of one reported event and turns them into an EventInfo.
 * Each setter stores its argument and returns the same builder, so calls can be chained. Fields
 * that are never set keep their defaults: empty strings, zero for the times, and the NO_VALUE and
 * CLICK constants.
 */
package event.report;

import com.bytedance.a.a.a;
import com.bytedance.a.a.b;
import com.bytedance.a.a.c_2;

public class EventBuilder {
    public long timestamp = 0;
    public String eventId = "";
    public String label = "";
    public b valueType = b.NO_VALUE;
    public c_2 stateType = c_2.NO_VALUE;
    public a actionType = a.CLICK;
    public long duration = 0;


    public EventBuilder setActionType(a actionType) {
        this.actionType = actionType;
        return this;
    }

    public EventBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public EventBuilder setValueType(b valueType) {
        this.valueType = valueType;
        return this;
    }

    public EventBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public EventBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public EventBuilder setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public EventBuilder setStateType(c_2 stateType) {
        this.stateType = stateType;
        return this;
    }

    /**
     * Copies the current values into a new EventInfo, so later setter calls on this builder do not
     * change an event already built.
     */
    public EventInfo build() {
        return new EventInfo(timestamp, eventId, label, valueType, stateType, actionType, duration);
    }
}
