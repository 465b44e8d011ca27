package app.net.http.client;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Holds the status code, message and body stream of one HTTP reply; the content length passed to
 * the constructor is not stored.
 */
public class HttpResponse {
    public int statusCode;
    public String message;
    public InputStream body;

    public HttpResponse(int statusCode, String message, long contentLength, InputStream body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only status 200 counts as success, so any other 2xx code returns false.
     */
    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public String getMessage() {
        return message;
    }

    public InputStream getBody() {
        return body;
    }
}
