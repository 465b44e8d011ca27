/*
 * Owns a single lazily created OkHttp client and turns each call into an HttpResponse. The
 * synchronous methods build a Request, with URLs passed through buildUrl where a query map is
 * taken, and block on execute. They copy the status, message and body into the response and
 * swallow exceptions, so partly filled or default responses come back on failure. postAsync
 * enqueues instead and reports through HttpClient.ResponseCallback. Every instance method relies
 * on client, which the constructor builds from HttpConfig timeouts.
 */
package app.http;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClientManager {
    /**
     * Stays null if construction failed; each request method then throws inside its try and
     * returns its default response, or in postAsync only prints the trace.
     */
    public OkHttpClient client;

    public static String TAG = "HttpClientManager";

    public HttpConfig config;

    /**
     * Status given to async callbacks when the call fails before any HTTP response arrives.
     */
    public static int errorCode = -1;

    public static ReentrantLock lock = new ReentrantLock();

    public static HttpClientManager instance;

    public HttpClientManager() {
        try {
            config = new HttpConfig();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts come from HttpConfig, in seconds, 60 each by default.
            builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout(config.readTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);

            // Connections ignore any system proxy setting.
            builder.proxy(Proxy.NO_PROXY);

            client = builder.build();
        } catch (Exception e) {
            // 初始化失败时 client 保持为 null
        }
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            lock.lock();
            // Re-checking under the lock means two threads that both passed the outer check still
            // create only one manager.
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public final String buildUrl(String url, Map<String, String> queryMap) {
        // A null map returns the URL as is; an empty map also does, since the loop body never
        // runs.
        if (queryMap == null) {
            return url;
        }

        StringBuilder tmpUrl = new StringBuilder(url);
        boolean first = true;

        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            // Only the first entry gets the leading decoded separator, and only when the URL lacks
            // the decoded marker; other entries get a second separator. With two entries and no
            // marker the result is url, the first separator, k1, a key-value separator, v1, then
            // the second separator, k2, a key-value separator, v2.
            if (first && !url.contains(StringDecryptor.decrypt2(new byte[]{}, 143))) {
                tmpUrl.append(XorCipher.xorDecode(new byte[]{}, 109));

                tmpUrl.append(entry.getKey())
                        .append(XorCipher.xorDecode(new byte[]{}, 9))
                        .append(entry.getValue());
                first = false;
                continue;
            }

            tmpUrl.append(StringDecryptor.decrypt2(new byte[]{}, 19))
                    .append(entry.getKey())
                    .append(XorCipher.xorDecode(new byte[]{}, 65))
                    .append(entry.getValue());
        }
        return tmpUrl.toString();
    }

    /**
     * 获取response字符串
     *
     * @param url
     * @param queryMap
     * @return
     */
    public HttpResponse getBytes(String url, Map<String, String> queryMap) {
        // The body is kept as text in bodyString; getString is the variant that keeps raw bytes.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrl(url, queryMap));

        requestBuilder.get();

        Request request = requestBuilder.build();

        HttpResponse res = new HttpResponse();
        try {
            // execute blocks until the response arrives, so this must not run on the Android main
            // thread.
            Response response = client.newCall(request).execute();
            res.setStatusCode(response.code());
            res.setMessage(response.message());

            // Fields set before an exception stay set, so a failure while reading the body still
            // returns the real status and message.
            res.setBodyString(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public HttpResponse postBody(String url, RequestBody body) {
        LogUtils.debug(TAG, XorCipher.xorDecode(new byte[]{}, 137)
                + url + XorCipher.xorDecode(new byte[]{}, 31) + body.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        requestBuilder.post(body);
        Request request = requestBuilder.build();

        HttpResponse res = new HttpResponse();

        try {
            Response response = client.newCall(request).execute();
            res.setStatusCode(response.code());
            res.setMessage(response.message());

            res.setBodyString(response.body().string());
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return res;
    }

    public HttpResponse postString(String url, String value) {
        // Sends text with a decoded media type through postBody.
        return postBody(url, RequestBody.create(MediaType.parse(StringDecryptor.decrypt2(new byte[]{}, 209)), value));
    }

    public HttpResponse getStringNoParams(String url) {
        // Goes through getString, so the result carries bodyBytes and an empty bodyString.
        return getString(url, null);
    }

    public void postAsync(String url,
                          Map<String, String> queryMap,
                          final HttpClient.ResponseCallback callback,
                          String body) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(buildUrl(url, queryMap));

            // The raw body string is attached as the request tag.
            requestBuilder.tag(body);

            // A null body throws here, lands in the outer catch and the callback is never invoked.
            requestBuilder.post(RequestBody.create(body.getBytes()));
            Request request = requestBuilder.build();

            // One response object serves both handlers; OkHttp runs only one of them per call.
            HttpResponse res = new HttpResponse();

            // Both handlers run on OkHttp's dispatcher thread, not on the caller's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.debug(getTag(), StringDecryptor.decrypt2(new byte[]{}, 158) + e.toString());
                    if (null != callback) {
                        res.setStatusCode(errorCode);
                        res.setMessage(e.getMessage());
                        callback.onResponse(res);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    LogUtils.debug(getTag(), StringDecryptor.decrypt2(new byte[]{}, 167) + response.toString());
                    // With a null callback the response is only logged and its body is never read.
                    if (null != callback) {

                        res.setStatusCode(response.code());
                        res.setMessage(response.message());

                        res.setBodyString(response.body().string());
                        callback.onResponse(res);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取response字符串
     *
     * @param url
     * @return
     */
    public HttpResponse getBytesNoParams(String url) {
        return getBytes(url, null);
    }

    public HttpResponse postBytes(String url, byte[] bytes) {
        // Sends raw bytes with a decoded media type through postBody.
        return postBody(url, RequestBody.create(MediaType.parse(StringDecryptor.decrypt2(new byte[]{}, 129)), bytes));
    }

    /**
     * 获取response数据流
     *
     * @param url
     * @param queryMap
     * @return
     */
    public HttpResponse getString(String url, Map<String, String> queryMap) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrl(url, queryMap));

        requestBuilder.get();
        Request request = requestBuilder.build();

        HttpResponse res = new HttpResponse();

        try {
            Response response = client.newCall(request).execute();

            res.setStatusCode(response.code());
            res.setMessage(response.message());

            // Only bodyBytes is filled; bodyString keeps its empty default.
            res.setBodyBytes(response.body().bytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
