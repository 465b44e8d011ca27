/*
 * Defines the base for request types: a subclass supplies the HttpRequest, a log tag prefix and a
 * body parser. doExecute stores appId and secret, builds the request, adds the device id and
 * signing values, logs it, sends it through a RequestExecutor, calls the onResponse hook, then
 * lets handleResponse turn the body into a Result. Any exception in that sequence is logged and
 * becomes Result.failure(Error.EXCEPTION). The appId and secret fields are set before
 * createRequest runs, so subclasses and addAuthHeaders see the current call's credentials.
 */
package app.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.ad.util.AppLog;
import app.ad.util.IdGenerator;
import app.net.util.RequestSigner;
import app.stream.IoUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONObject;

/**
 * 公共网络请求类。只需继承本类就可以进行网络请求。 它处理了请求，签名，发送，读取响应，解析 Json 等所有细节
 */
public abstract class BaseRequest<T extends ApiResponse> {

    /**
     * Never null or empty; the constructor rejects such values.
     */
    public final String path;

    /**
     * Overwritten at the start of every doExecute, then read by addAuthHeaders.
     */
    public String appId;
    public String secret;

    public BaseRequest(String path) {
        if (TextUtils.isEmpty(path)) {
            // TextUtils.isEmpty covers both null and "", so both throw here.
            throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{}, 96));
        }

        this.path = path;
        System.currentTimeMillis();
    }

    /**
     * 创建请求对象
     */
    public abstract HttpRequest createRequest();

    /**
     * 最终接口调用时的 tag 前缀
     */
    public abstract String getTagPrefix();

    /**
     * 解析返回结果成 ApiResponse 对象
     */
    public abstract T parseResult(String response);

    /**
     * 执行请求
     */
    public final Result<T> execute(Context context, String appId, String secret) {
        return execute(context, appId, secret, null);
    }

    /**
     * 执行请求
     *
     * @param Params 请求包含的JSONObject参数
     */
    public final Result<T> execute(Context context, String appId, String secret,
                                   JSONObject Params) {
        // A new HttpConnector is built for each call; callers that need another transport can call
        // doExecute with their own RequestExecutor.
        RequestExecutor exe = new HttpConnector();
        return doExecute(exe, context, appId, secret);
    }

    public final Result<T> doExecute(RequestExecutor exe, Context context, String appId, String secret) {

        try {
            this.appId = appId;
            this.secret = secret;

            // If this returns null, both header steps skip it and request.toString() below throws;
            // the catch turns that into Error.EXCEPTION.
            HttpRequest request = createRequest();
            request = addDeviceHeader(request);
            addAuthHeaders(request);

            AppLog.info(getLogTag(), XorCipher.decrypt(new byte[]{}, 225) + request.toString());

            // Taken just before sending, so onResponse can compute the elapsed time of the round
            // trip.
            long startTime = System.currentTimeMillis();

            HttpResponse response = exe.execute(request);

            onResponse(response, startTime);

            return handleResponse(response);
        } catch (Exception e) {
            AppLog.errorWithThrowable(getLogTag(), StringDecryptor.decrypt(new byte[]{}, 53), e);
            return Result.failure(Error.EXCEPTION);
        }
    }

    /**
     * 提供给子类的钩子方法，收到 http 返回后、解析响应前调用。
     * <b>注意 response 的 stream 只能读取一次，之后会被用来解析响应</b>
     *
     * @param response 收到的返回
     * @param time     发送请求前的时间
     */
    public void onResponse(HttpResponse response, long time) {

    }

    /**
     * Checks run in this order: an empty body gives NULL_RESPONSE, a null parse gives
     * INVALID_RESPONSE, a result with isSuccess false gives SERVER, and a failed checkValid gives
     * NO_CONTENT. The HTTP status code is never consulted, so the outcome depends only on the
     * body.
     */
    public final Result<T> handleResponse(HttpResponse response) {

        final String body = readResponseBody(response);

        if (TextUtils.isEmpty(body)) {
            AppLog.warn(getLogTag(), XorCipher.decrypt(new byte[]{}, 150));
            return Result.failure(Error.NULL_RESPONSE);
        }

        T result = parseResult(body);

        if (result == null) {
            AppLog.warn(getLogTag(), StringDecryptor.decrypt(new byte[]{}, 38));
            return Result.failure(Error.INVALID_RESPONSE);
        }

        if (!result.isSuccess()) {
            AppLog.warn(getLogTag(), XorCipher.decrypt(new byte[]{}, 182) + result.getMessage());
            // The parsed object is kept with the error so callers can still read the server's
            // message.
            return Result.of(result, Error.SERVER);
        }

        if (!result.checkValid()) {
            AppLog.warn(getLogTag(), XorCipher.decrypt(new byte[]{}, 179));
            return Result.of(result, Error.NO_CONTENT);
        }

        return Result.success(result);
    }

    /**
     * 读取 HttpResponse 对象
     */
    public final String readResponseBody(HttpResponse response) {
        // Stays null when the response, its stream, or the read bytes are null; handleResponse
        // treats that as NULL_RESPONSE.
        String body = null;

        if (response != null && response.getStream() != null) {

            byte[] bytes = IoUtils.readAll(response.getStream());

            if (bytes != null) {
                // Decoded with the platform default charset.
                body = new String(bytes);
                AppLog.info(getLogTag(), String.format(XorCipher.decrypt(new byte[]{}, 238), body));
            }
        }

        return body;
    }

    /**
     * 添加公共 header
     */
    public final HttpRequest addDeviceHeader(HttpRequest request) {
        // A null request is passed back unchanged rather than rejected.
        if (request == null) {
            return request;
        }

        String id = getDeviceId();
        request.b(XorCipher.decrypt(new byte[]{}, 102), id);
        return request;
    }

    /**
     * 获取 deviceId
     */
    public final String getDeviceId() {
        return IdGenerator.generateId();
    }

    /**
     * 添加签名认证信息
     */
    public final void addAuthHeaders(HttpRequest request) {
        if (request == null) {
            AppLog.warn(getLogTag(), StringDecryptor.decrypt(new byte[]{}, 44));
            return;
        }

        // Without both credentials the request is still sent, just without the signing values.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret)) {
            AppLog.warn(getLogTag(), XorCipher.decrypt(new byte[]{}, 234));
            return;
        }

        request.b(XorCipher.decrypt(new byte[]{}, 218), appId);

        // The secret goes only to RequestSigner, combined with three values read from the request;
        // it is not added to the request in this method.
        String sign = RequestSigner.buildSignedQuery(
                request.c(), request.e(), request.f(), secret);
        request.b(StringDecryptor.decrypt(new byte[]{}, 68), sign);
    }

    public final String getLogTag() {
        // Built anew on each call from the subclass prefix and two fixed decrypted parts.
        return getTagPrefix() + StringDecryptor.decrypt(new byte[]{}, 85) + XorCipher.decrypt(new byte[]{}, 180);
    }
}
