/*
 * Turns an EventInfo into a flat JSON object whose values are all strings. buildPayload writes the
 * event's fields into the caller's map, adds one fixed entry, and toJsonObject copies every entry
 * into a JSONObject.
 */
package event.report;

import java.util.Map;

import org.json.JSONObject;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class EventJson {

    /**
     * An exception stops the copy, and the object is returned with only the entries added so far.
     * A null value is treated by JSONObject.put as a removal, so that key is simply missing.
     */
    public static JSONObject toJsonObject(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes into extMap, which must be non-null and modifiable, and overwrites any caller entries
     * that use the same keys. The three type values must be non-null, or their a() call throws.
     * Numbers become decimal text, so a duration of 1500 becomes "1500".
     */
    public static JSONObject buildPayload(EventInfo eventInfo, Map<String, String> extMap) {
        String date = eventInfo.getTimestamp() + "";
        extMap.put(StringDecryptor.decrypt(new byte[]{}, 17), date);
        String eventId = eventInfo.getEventId();
        extMap.put(StringDecryptor.decrypt(new byte[]{}, 74), eventId);
        String valType = eventInfo.getValueType().a();
        extMap.put(StringDecryptor.decrypt(new byte[]{}, 53), valType);
        String stateType = eventInfo.getStateType().a();
        extMap.put(StringDecryptor.decrypt(new byte[]{}, 29), stateType);
        String actionType = eventInfo.getActionType().a();
        extMap.put(XorCipher.xorDecode(new byte[]{}, 11), actionType);
        String label = eventInfo.getLabel();
        extMap.put(StringDecryptor.decrypt(new byte[]{}, 150), label);
        String durationStr = eventInfo.getDuration() + "";
        extMap.put(StringDecryptor.decrypt(new byte[]{}, 175), durationStr);

        // Fixed entry added to every payload
        extMap.put(XorCipher.xorDecode(new byte[]{}, 53), XorCipher.xorDecode(new byte[]{}, 128));

        JSONObject jsonObject = EventJson.toJsonObject(extMap);
        return jsonObject;
    }
}
