/*
 * Wraps a JSON ad response whose string is passed to the base class in the constructor. parseBody
 * takes the root object and keeps it, along with the ad array and an extras object. getAdList
 * hands out the array only when the base reports success and the array is non-empty.
 */
package ad.response;

import app.net.http.client.JsonResponseBase;
import app.util.AppLog;
import lib.text.codec.strings.decoder.StringDecoder;
import lib.text.codec.strings.decoder.StringDecoder2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends JsonResponseBase {
    public JSONObject root;
    public JSONArray adList;
    public JSONObject extras;

    public AdResponse(String data) throws JSONException {
        super(data);
    }

    public static AdResponse parse(String data) throws JSONException {
        return new AdResponse(data);
    }

    @Override
    public void parseBody(JSONObject root) {
        try {
            this.root = root;
            root.optString(StringDecoder2.decode(new byte[]{}, 122));
            // optJSONArray yields null when the key is missing or holds something other than an
            // array, so adList can stay null.
            this.adList = this.root.optJSONArray(StringDecoder2.decode(new byte[]{}, 75));
            this.extras = this.root.optJSONObject(
                    StringDecoder.decode(new byte[]{83, 83, 49, 43, 71, 110, 69, 121, 88, 84, 78, 72, 78, 86, 111, 50, 10}, 40));
            root.optJSONArray(StringDecoder2.decode(new byte[]{}, 109));
        } catch (Exception e) {
            // A parse failure is only logged, leaving any fields not yet assigned as null.
            AppLog.error(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 104), e);
        }
    }

    @Override
    public boolean isValid() {
        // False for both a missing list and an empty one.
        return adList != null && adList.length() > 0;
    }

    public JSONArray getAdList() {
        // For example, an empty array or a failed response gives null, never an empty array.
        if(isSuccess() && isValid()) {
            return adList;
        }
        return null;
    }

    public JSONObject getExtras() {
        // This can be null, and unlike getAdList it is returned without a success check.
        return extras;
    }
}
