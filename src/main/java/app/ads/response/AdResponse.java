/*
 * Wraps a parsed ad response, keeping the whole body plus its ad array and extras object. getList
 * exposes the array only when the inherited success check and the non-empty check both pass, so
 * callers get either usable ads or null.
 */
package app.ads.response;

import app.net.http.ApiResponse;
import app.ad.util.AdLog;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends ApiResponse {
    public JSONObject json;
    public JSONArray list;
    public JSONObject extras;

    public AdResponse(String rawString) throws JSONException {
        super(rawString);
    }

    public static AdResponse parse(String rawString) throws JSONException {
        return new AdResponse(rawString);
    }

    @Override
    public void parseBody(JSONObject json) {
        try {
            this.json = json;
            this.json.optString(StringDecryptor.decrypt(new byte[]{}, 157));
            // The opt lookups yield null instead of throwing when a key is missing or holds the
            // wrong type.
            this.list = this.json.optJSONArray(StringDecryptor.decrypt(new byte[]{}, 119));
            this.extras = this.json.optJSONObject(XorCipher.decode(new byte[]{}, 197));
            this.json.optJSONArray(StringDecryptor.decrypt(new byte[]{}, 239));
        } catch (Exception e) {
            AdLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 225), StringDecryptor.decrypt(new byte[]{}, 53), e);
        }
    }

    public JSONArray getList() {
        return isSuccess() && checkValid() ? list : null;
    }

    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public boolean checkValid() {
        // An empty array, with length 0, counts as invalid just like an absent one.
        return list != null && list.length() > 0;
    }
}
