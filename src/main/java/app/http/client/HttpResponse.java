/*
 * Mutable result of one HTTP call, filled field by field by HttpClientManager through the setters.
 * Its defaults (code 500, empty message and content, elapsedMillis 0) remain the result whenever a
 * call fails before the setters run.
 */
package app.http.client;

import app.support.text.codec.strings.StringDecoder;
import app.support.text.codec.strings.TextDecoder;

public class HttpResponse {
    /**
     * The 500 default lets callers tell a blocking call that never got a response from one that
     * did, without checking for null.
     */
    public int code = 500;
    public String message = "";
    public byte[] body;

    public String content = "";
    public long elapsedMillis = 0;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return content;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Built from decoded labels, with content and message wrapped in single quotes.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 248) + content + '\'' +
                StringDecoder.decode(new byte[]{}, 72) + code +
                StringDecoder.decode(new byte[]{}, 82) + elapsedMillis +
                TextDecoder.decode(new byte[]{}, 102) + message + '\'' +
                '}';
    }
}
