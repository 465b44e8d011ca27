/*
 * Holds one HTTP reply: status code, optional body text and the raw stream. isSuccess is true only
 * for status 200.
 */
package app.net.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 代表一个 http response
 */
public class HttpResponse {
    public int statusCode;
    public String body;
    /**
     * BaseRequest reads this stream once to get the reply body.
     */
    public InputStream stream;

    public HttpResponse(int statusCode, String body, long size, InputStream stream) {
        this.statusCode = statusCode;
        this.body = body;
        this.stream = stream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public InputStream getStream() {
        return stream;
    }

    public boolean isSuccess() {
        return this.statusCode == HttpURLConnection.HTTP_OK;
    }
}
