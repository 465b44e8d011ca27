/*
 * Thin synchronous front end over the shared HttpClientManager singleton. Construction makes sure
 * the singleton exists. GET calls go to its parameterised GET. JSON posts wrap the string in a
 * request body with a decoded media type, log the URL and body, and hand them to the manager's
 * postBody.
 */
package app.http.client;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.support.text.codec.strings.StringDecoder;
import app.support.text.codec.strings.TextDecoder;

import java.util.Map;

public class HttpClientFacade {

    public HttpClientFacade() {
        new HttpConfig();
        init();
    }

    public final void init() {
        HttpClientManager.getInstance();
    }

    public interface ResponseCallback {
        void onResponse(HttpResponse response);
    }

    public HttpResponse get(String url) {
        // A null map makes buildUrl return the URL unchanged, so no query string is added.
        return get(url, null);
    }

    public HttpResponse get(String url, Map<String, String> params) {
        try {
            return HttpClientManager.getInstance().getWithParams(url, params);
        } catch (Exception ex) {
            return new HttpResponse();
        }
    }

    public HttpResponse postJson(String url, String json) {
        RequestBody body = RequestBody.create(MediaType.parse(TextDecoder.decode(new byte[]{}, 97)), json);
        return postBody(url, body);
    }

    public final HttpResponse postBody(String url, RequestBody body) {
        String logString = TextDecoder.decode(new byte[]{}, 14) + url + StringDecoder.decode(new byte[]{}, 152) + body.toString();
        Log.i(TextDecoder.decode(new byte[]{}, 98), logString);
        return HttpClientManager.getInstance().postBody(url, body);
    }
}
