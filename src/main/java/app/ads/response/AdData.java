/*
 * Holds one ad request's slot, listener, payload and version, and renders them as JSON text.
 */
package app.ads.response;

import ads.request.AdLoadListener;
import app.ad.util.AppLog;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONObject;

public class AdData {
    public String slotCode;
    public AdLoadListener config;
    public String payload;
    public int version = 1;
    public JSONObject rawJson;

    @Override
    public String toString() {
        // A stored raw JSON object takes precedence, and the individual fields are then ignored.
        if (rawJson != null) {
            return rawJson.toString();
        }

        try {
            JSONObject json = new JSONObject();

            json.put(XorCipher.decode(new byte[]{}, 214), payload);
            json.put(StringDecryptor.decrypt(new byte[]{}, 76), version);
            json.put(StringDecryptor.decrypt(new byte[]{}, 47), slotCode);
            return json.toString();
        } catch (Exception e) {
            AppLog.errorWithThrowable(XorCipher.decode(new byte[]{}, 160), XorCipher.decode(new byte[]{}, 128), e);
        }

        // Reached only when building the JSON threw, so callers must handle a null string.
        return null;
    }
}
