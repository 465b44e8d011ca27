/*
 * Offers a small request facade over the shared HttpClientManager singleton. GETs go through
 * getWithParams, which turns any thrown exception into a default HttpResponse. POSTs go through
 * send, which logs the URL and body before delegating to postBody. postString wraps text in a
 * RequestBody with a decoded media type, and request chooses between GET and POST by whether a
 * body is present.
 */
package app.http;

import android.util.Log;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class HttpClient {

    /**
     * Construction calls init, so the manager singleton and its OkHttp client exist before the
     * first request.
     */
    public HttpClient() {
        new HttpConfig();

        init();
    }

    public final void init() {
        HttpClientManager.getInstance();
    }

    public HttpResponse get(String url) {
        return getWithParams(url, null);
    }

    public final HttpResponse send(String url, RequestBody body) {
        String msg = XorCipher.xorDecode(new byte[]{}, 91) + url + XorCipher.xorDecode(new byte[]{}, 200) + body.toString();
        Log.i(StringDecryptor.decrypt2(new byte[]{}, 100), msg);

        return HttpClientManager.getInstance().postBody(url, body);
    }

    /**
     * 以字符串作为请求体发送 post 请求
     *
     * @param url
     * @param content
     * @return
     */
    public HttpResponse postString(String url, String content) {
        MediaType mediaType = MediaType.parse(XorCipher.xorDecode(new byte[]{}, 190));

        return send(url, RequestBody.create(mediaType, content));
    }

    /**
     * 带参数的 get请求
     *
     * @param url
     * @param param
     * @return
     */
    public HttpResponse getWithParams(String url, Map<String, String> param) {
        HttpResponse httpResponse = new HttpResponse();
        try {
           // If this throws, the freshly built default response is returned instead, so callers
           // see status 500 and an empty body.
           httpResponse = HttpClientManager.getInstance().getBytes(url, param);
        } catch (Exception e) {
        }
        return httpResponse;
    }

    /** GET of the url, or a POST of the body when there is one. */
    public HttpResponse request(String url, String body) {
        return body == null || body.isEmpty() ? get(url) : postString(url, body);
    }

    public interface ResponseCallback {
        void onResponse(HttpResponse res);
    }
}
