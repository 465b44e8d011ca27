/*
 * Runs one API call end to end. A subclass builds the request and parses the body, while this
 * class adds a common header, signs the request, sends it through an HttpExecutor and maps the
 * outcome to an ApiResult. executeRequest stores appId and token in fields before signing, because
 * signRequest reads them from those fields rather than from parameters. Any exception along the
 * way becomes an EXCEPTION failure. Body problems are checked in order and become NULL_RESPONSE,
 * INVALID_RESPONSE, SERVER or NO_CONTENT.
 */
package app.net.http.client;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.util.AppLog;
import app.util.IdGenerator;
import app.util.io.StreamUtils;
import ads.core.net.SignedUrlBuilder;
import lib.text.codec.impl.runtime.ByteStringDecoder;
import lib.text.codec.impl.runtime.StringDecoder;

import org.json.JSONObject;

public abstract class BaseApiRequest<T extends JsonResponseBase> {
    public String appId;
    public String token;

    public final String requestName;

    /**
     * A null or empty name is rejected with IllegalArgumentException, so requestName is never
     * empty.
     */
    public BaseApiRequest(String requestName) {
        if (TextUtils.isEmpty(requestName)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 131));
        }
        this.requestName = requestName;
        System.currentTimeMillis();
    }

    public abstract String getApiName();

    /**
     * Compose request
     */
    public abstract HttpRequest createRequest();

    /**
     * Hook called right after execute with the response and the time captured just before sending;
     * the default does nothing.
     */
    public void onResponse(HttpResponse response, long timeMillis) {
    }

    /**
     * Parse server response to target object
     */
    public abstract T parseBody(String body);

    public final ApiResult<T> send(Context context, String appId, String token) {
        return sendRequest(context, appId, token, null);
    }

    /**
     * Every call builds a new DefaultHttpExecutor, so no executor state is shared between sends.
     */
    public final ApiResult<T> sendRequest(Context context, String appId, String token, JSONObject config) {
        return executeRequest(new DefaultHttpExecutor(), context, appId, token);
    }

    /**
     * 添加appId和signature
     *
     * @param request 原始请求
     */
    public final void signRequest(HttpRequest request) {
        // Returns without adding any header when the request is null or when appId or token is
        // empty.
        if (request == null) {
            AppLog.warnChunked(getLogPrefix(), ByteStringDecoder.decode(new byte[]{}, 10));
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token)) {
            AppLog.warnChunked(getLogPrefix(), StringDecoder.decode(new byte[]{}, 147));
            return;
        }

        String nonce = appId;
        request.b(StringDecoder.decode(new byte[]{}, 134), nonce);

        // The signature is built from three values read off the request together with the token,
        // and is then added as a second header.
        String signature = SignedUrlBuilder.buildSignedQuery(request.c(),
                request.e(), request.f(), token);
        request.b(ByteStringDecoder.decode(new byte[]{}, 49), signature);
    }

    public final ApiResult<T> executeRequest(HttpExecutor httpExecutor, Context context, String appId, String token) {
        try {
            this.appId = appId;
            this.token = token;
            HttpRequest request = attachCommonHeader(createRequest());

            signRequest(request);
            AppLog.infoChunked(getLogPrefix(), StringDecoder.decode(new byte[]{}, 239) + request.toString());
            long timeMillis = System.currentTimeMillis();
            HttpResponse response = httpExecutor.execute(request);
            onResponse(response, timeMillis);
            return handleResponse(response);
        } catch (Exception e) {
            AppLog.error(getLogPrefix(), ByteStringDecoder.decode(new byte[]{}, 79), e);
            return ApiResult.failure(com.miui.zeus.mimo.sdk.server.http.Error.EXCEPTION);
        }
    }

    public final HttpRequest attachCommonHeader(HttpRequest request) {
        if (request == null) {
            return null;
        }
        String userAgent = getUserAgent();

        request.b(StringDecoder.decode(new byte[]{}, 94), userAgent);
        return request;
    }

    public final String getUserAgent() {
        String ua = IdGenerator.randomId();
        return ua;
    }

    /**
     * The checks run as empty body, null parse, unsuccessful response, then no content. The last
     * two keep the parsed body as a partial result, so callers can still read its message.
     */
    public final ApiResult<T> handleResponse(HttpResponse res) {
        String body = readBody(res);
        if (TextUtils.isEmpty(body)) {
            AppLog.warnChunked(getLogPrefix(), StringDecoder.decode(new byte[]{}, 231));
            return ApiResult.failure(com.miui.zeus.mimo.sdk.server.http.Error.NULL_RESPONSE);
        }
        T responseBody = parseBody(body);
        if (responseBody == null) {
            AppLog.warnChunked(getLogPrefix(), StringDecoder.decode(new byte[]{}, 199));
            return ApiResult.failure(com.miui.zeus.mimo.sdk.server.http.Error.INVALID_RESPONSE);
        }

        if (!responseBody.isSuccessful()) {
            // response error
            AppLog.warnChunked(getLogPrefix(), StringDecoder.decode(new byte[]{}, 110) + responseBody.getMessage());
            return ApiResult.partial(responseBody, com.miui.zeus.mimo.sdk.server.http.Error.SERVER);
        }

        if (!responseBody.hasContent()) {
            // no fill
            AppLog.warnChunked(getLogPrefix(), StringDecoder.decode(new byte[]{}, 44));
            return ApiResult.partial(responseBody, com.miui.zeus.mimo.sdk.server.http.Error.NO_CONTENT);
        }
        return ApiResult.success(responseBody);
    }

    public final String readBody(HttpResponse res) {
        String body = null;
        // A null response or a null body stream yields null, which handleResponse treats the same
        // as an empty body.
        if (res != null && res.getBody() != null) {
            byte[] data = StreamUtils.readFully(res.getBody());
            if (data != null) {
                // Bytes are decoded with the platform default charset.
                body = new String(data);
                AppLog.infoChunked(getLogPrefix(), String.format(StringDecoder.decode(new byte[]{}, 204), body));
            }
        }
        return body;
    }

    public final String getLogPrefix() {
        // Combines the subclass's getApiName() with two fixed suffixes, so every log line from
        // this class is tagged by the API name.
        return getApiName() + StringDecoder.decode(new byte[]{}, 123) + ByteStringDecoder.decode(new byte[]{}, 58);
    }
}
