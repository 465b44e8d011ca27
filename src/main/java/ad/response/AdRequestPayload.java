/*
 * Holds an ad request's token, version and listener, and turns them into JSON text through
 * toString.
 */
package ad.response;

import app.ad.request.AdLoadListener;
import app.util.AppLog;
import lib.text.codec.strings.decoder.StringDecoder;
import lib.text.codec.strings.decoder.StringDecoder2;

import org.json.JSONObject;

public class AdRequestPayload {
    public int version = 1;
    public String requestToken;
    public AdLoadListener adRequest;
    /**
     * When this is set, toString returns it as is and ignores the other fields.
     */
    public JSONObject json;

    @Override
    public String toString() {
        if (json != null) { return json.toString(); }

        // Builds a two-key object from the token and the version; on failure it logs and returns
        // null.
        try {
            JSONObject dataObj = new JSONObject();
            // With org.json, putting a null token removes the key, so the output then holds only
            // the version.
            dataObj.put(StringDecoder.decode(new byte[]{}, 65), requestToken);
            dataObj.put(StringDecoder2.decode(new byte[]{}, 134), version);
            return dataObj.toString();
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 67),
                            StringDecoder2.decode(new byte[]{}, 42), e);
        }
        return null;
    }
}
