/*
 * Carries the outcome of one request: status code, message, the body as text or bytes, and a
 * content length. Its plain getters and setters are filled by HttpClientManager. The non-null
 * defaults are what callers receive when a request fails before a field is set.
 */
package app.http;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class HttpResponse {

    /**
     * Stays 500 when a request throws before a status is copied in, which is how failed
     * synchronous calls show up.
     */
    public int statusCode = 500;

    public String message = "";

    /**
     * Null unless a bytes-reading path such as HttpClientManager.getString fills it.
     */
    public byte[] bodyBytes;

    public String bodyString = "";

    /**
     * No method in this class changes it, so toString reports 0 unless the field is assigned
     * directly.
     */
    public long contentLength = 0;

    public void setBodyString(String boyString) {
        this.bodyString = boyString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public String getMessage() {
        return message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBodyString() {
        return bodyString;
    }

    /**
     * Same value as getBodyString.
     */
    public String getBody() {
        return bodyString;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return XorCipher.xorDecode(new byte[]{}, 234) + this.bodyString + '\'' +
                StringDecryptor.decrypt2(new byte[]{}, 211) + this.statusCode +
                XorCipher.xorDecode(new byte[]{}, 111) + this.contentLength +
                XorCipher.xorDecode(new byte[]{}, 193) + this.message +
                '\'' +
                '}';
    }
}
