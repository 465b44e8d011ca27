/*
 * Parses a JSON string into a shared envelope of code, message and type, then passes the same
 * JSONObject to the subclass through parseBody. Success means code is 0; a missing code stays -1.
 */
package app.net.http.client;

import org.json.JSONException;
import org.json.JSONObject;

import text.codec.StringDecoder;
import text.codec.StringDecoder2;

abstract public class JsonResponseBase {

  public int    code      = -1;
  public int    type      = 0;
  public String message;


  public JsonResponseBase(String jsonString) throws JSONException {
    JSONObject json = new JSONObject(jsonString);
    this.code = json.optInt(StringDecoder.decode(new byte[] {}, 121), -1);
    this.message = json.optString(StringDecoder2.decode(new byte[] {}, 190), "");
    this.type = json.optInt(StringDecoder2.decode(new byte[] {}, 161), 0);
    // This runs inside the superclass constructor, before subclass field initializers, so a value
    // it stores in an initialized subclass field is later overwritten.
    parseBody(json);
  }

  abstract public void parseBody(JSONObject json);

  abstract public boolean isValid();

  public final String getMessage() {
    return message;
  }

  public final int getType() {
    return type;
  }

  public final boolean isSuccess() {
    return code == 0;
  }
}
