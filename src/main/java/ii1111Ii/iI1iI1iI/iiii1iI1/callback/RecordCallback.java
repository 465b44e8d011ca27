/*
 * Receives one record together with its device identifiers in a single call.
 */
package ii1111Ii.iI1iI1iI.iiii1iI1.callback;

import app.core.monitor.model.RecordInfo;
import app.core.monitor.model.DeviceRecord;

public interface RecordCallback {
    void handle(RecordInfo recordInfo, DeviceRecord deviceRecord);
}
