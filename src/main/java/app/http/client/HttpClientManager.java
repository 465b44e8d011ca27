/*
 * Owns one OkHttpClient, built once with the timeouts from a fresh HttpConfig and with no proxy,
 * and runs blocking GET and POST calls plus one queued GET through it. Each blocking call copies
 * the status code, message and body text into an HttpResponse; if the call throws, that object
 * keeps its defaults. GET and parameterised POST URLs pass through buildUrl, which joins a
 * parameter map onto the base URL, while postBody uses its URL as given and logs it with the body
 * first. getAsync reports its result through HttpClientFacade.ResponseCallback on OkHttp's
 * dispatcher threads.
 */
package app.http.client;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.support.text.codec.strings.StringDecoder;
import app.support.text.codec.strings.TextDecoder;

import app.cache.util.LogUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClientManager {
    public static String TAG = "HttpClientManager";
    public OkHttpClient client;
    public HttpConfig config;

    public HttpClientManager() {

        try {
            config = new HttpConfig();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // HttpConfig defaults are 60, so connect, write and read each time out after 60
            // seconds.
            builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
            builder.readTimeout(config.readTimeout, TimeUnit.SECONDS);
            // NO_PROXY makes OkHttp connect directly and ignore any system proxy setting.
            builder.proxy(Proxy.NO_PROXY);
            client = builder.build();

        } catch (Exception ex) {

        }
    }

    public static HttpClientManager instance;

    // Lazily creates the shared instance under the lock.
    public static HttpClientManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check stops a
        // thread that waited on the lock from building a second manager.
        if (instance == null) {

            lock.lock();
            if (instance == null) {

                instance = new HttpClientManager();

            }
            lock.unlock();
        }
        return instance;
    }

    /**
     * Being static, the lock is set up when the class loads, before getInstance can run.
     */
    public static ReentrantLock lock = new ReentrantLock();

    public HttpResponse post(String url) {
        return postWithParams(url, null);
    }

    public HttpResponse get(String url) {
        return getWithParams(url, null);
    }

    public HttpResponse postWithParams(String url, Map<String, String> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildUrl(url, params));
        // The POST carries a zero-byte body; any parameters travel only in the query string built
        // by buildUrl.
        builder.post(RequestBody.create(new byte[0]));
        Request request = builder.build();

        HttpResponse result = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            // string() reads the whole response body into memory as text.
            result.setContent(response.body().string());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public HttpResponse getWithParams(String url, Map<String, String> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildUrl(url, params));
        builder.get();
        Request request = builder.build();
        HttpResponse result = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            result.setContent(response.body().string());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public HttpResponse postJson(String url, String json) {
        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 108)), json);
        return postBody(url, body);
    }

    public HttpResponse postBytes(String url, byte[] bytes) {
        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 20)), bytes);
        return postBody(url, body);
    }

    /**
     * postJson and postBytes both end here after choosing a media type for their payload.
     */
    public HttpResponse postBody(String url, RequestBody body) {

        String logString = StringDecoder.decode(new byte[]{}, 220) + url + StringDecoder.decode(new byte[]{}, 178) + body.toString();
        LogUtils.logTrace(TAG, logString);

        Request.Builder builder = new Request.Builder();
        // The URL is used verbatim; unlike the GET paths it never goes through buildUrl.
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        HttpResponse result = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            result.setContent(response.body().string());
        } catch (Exception ex) {
            // On failure only the exception message is logged, and the caller gets the default
            // code 500 with empty content.
            LogUtils.logDebugMessage(TAG, ex.getMessage());

        }

        return result;
    }

    // Appends the parameters to the base URL.
    public final String buildUrl(String baseUrl, Map<String, String> params) {
        // A null map returns baseUrl itself; an empty map runs no loop steps and returns an equal
        // copy.
        if (params == null) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        boolean first = true;
        for (Map.Entry<String, String> item : params.entrySet()) {
            // Only the first entry, and only when baseUrl lacks one decoded marker, gets one
            // decoded separator before it; every other entry gets a second separator. Keys and
            // values are appended without encoding, and their order follows the map's iteration
            // order, so a LinkedHashMap keeps insertion order.
            if (first && !baseUrl.contains(StringDecoder.decode(new byte[]{}, 215))) {
                sb.append(StringDecoder.decode(new byte[]{}, 128));
                sb.append(item.getKey());
                sb.append(TextDecoder.decode(new byte[]{}, 169));
                sb.append(item.getValue());
                first = false;
                continue;
            }
            sb.append(TextDecoder.decode(new byte[]{}, 59));
            sb.append(item.getKey());
            sb.append(StringDecoder.decode(new byte[]{}, 202));
            sb.append(item.getValue());
        }
        return sb.toString();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Async failures use -1, which sets them apart from the default 500 left by failed blocking
     * calls.
     */
    public static int ERROR_CODE = -1;

    public void getAsync(String url, Map<String, String> params,
                         final app.http.client.HttpClientFacade.ResponseCallback callback, String tag) {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(buildUrl(url, params));
            // The tag is stored on the request, so callers can match or find the call by it later.
            builder.tag(tag);
            builder.get();
            Request request = builder.build();

            // One result object per request, filled by whichever of the two callbacks OkHttp
            // invokes.
            final HttpResponse result = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    LogUtils.logTrace(getTag(), StringDecoder.decode(new byte[]{}, 2) + e.toString());
                    // With a null callback the failure is only logged.
                    if (callback != null) {
                        result.setCode(ERROR_CODE);
                        result.setMessage(e.getMessage());
                        callback.onResponse(result);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    LogUtils.logTrace(getTag(), StringDecoder.decode(new byte[]{}, 71) + response.toString());
                    // With no callback the response is logged but its body is never read.
                    if (callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        result.setContent(response.body().string());
                        callback.onResponse(result);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
