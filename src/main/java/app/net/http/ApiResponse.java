/*
 * Base class for JSON API replies. The constructor parses the text, reads a status code, a message
 * and a total count from the top-level object, then passes the same object to the subclass's
 * parseBody.
 */
package app.net.http;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
    public int status = -1;
    public int total = 0;
    public String message;

    public ApiResponse(String responseString) throws JSONException {
        JSONObject object = new JSONObject(responseString);
        // Each key name is decrypted at run time; optInt and optString return the given default
        // when the key is missing, so a reply with no status keeps -1.
        this.status = object.optInt(XorCipher.decrypt(new byte[]{}, 167), -1);
        this.message = object.optString(XorCipher.decrypt(new byte[]{}, 172), "");
        this.total = object.optInt(StringDecryptor.decrypt(new byte[]{}, 179), 0);
        // parseBody runs inside the superclass constructor, before subclass field initializers
        // run, so any value it stores in an initialized subclass field is overwritten afterwards.
        parseBody(object);
    }

    public abstract boolean checkValid();

    public abstract void parseBody(JSONObject json);

    /**
     * Only a status of exactly 0 counts as success; the default -1 for a missing key counts as
     * failure.
     */
    public final boolean isSuccess() {
        return status == 0;
    }

    public final String getMessage() {
        return message;
    }

    public final int getTotal() {
        return total;
    }
}
