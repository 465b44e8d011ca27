/*
 * Builds an ad-load POST request from device, app and slot data, sends it through the inherited
 * execute call, parses the reply into an AdResponse and reports analytics events for each outcome.
 * startLoad must run first: it stores the context, the AdData and the start time in fields, and
 * the request builders, parseResult and onResponse all read those fields. The response extras can
 * also turn analytics tracking on or off for later events.
 */
package ads.request;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.net.http.BaseRequest;
import app.net.http.HttpResponse;
import app.net.http.Result;
import app.ads.response.AdData;
import app.ads.response.AdResponse;
import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.ad.util.AdReporter;
import device.info.DeviceInfoJson;
import app.device.DeviceInfoCollector;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求类
 * <p>
 * 封装广告请求的逻辑，负责构建广告请求、解析响应结果，并处理相关的错误和统计信息。
 * 继承自 {@link BaseRequest}。
 * </p>
 *
 * <p>功能包括：</p>
 * <ul>
 *   <li>构建广告请求的参数和请求信息</li>
 *   <li>解析广告请求的响应</li>
 *   <li>处理请求的错误和异常，并记录日志</li>
 *   <li>通过 AnalyticsTracker 发送请求相关的统计信息</li>
 * </ul>
 *
 * @see BaseRequest
 * @see app.net.http.Result
 * @see AdResponse
 */
public class AdRequest extends BaseRequest<AdResponse> {

    /**
     * Set by startLoad; buildInfoArray, createRequest, parseResult and onResponse all read its
     * payload, so it must not be null when they run.
     */
    public AdData params;
    public Context context;

    /**
     * Wall-clock milliseconds captured at the start of startLoad and passed to every event tracked
     * from startLoad and parseResult, so each event carries the same start point.
     */
    public long startTime;

    public AdRequest(String path) {
        super(path);
    }

    /**
     * Returns a one-element array holding payload and version; if building the object throws, the
     * error is logged and the array comes back empty.
     */
    public final JSONArray buildInfoArray() {
        JSONArray infoArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put(StringDecryptor.decrypt2(new byte[]{}, 112), params.payload);
            object.put(XorCipher.xorDecode(new byte[]{}, 42), params.version);
            infoArray.put(object);
        } catch (Exception e) {
            AppLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 51), StringDecryptor.decrypt2(new byte[]{}, 198), e);
        }
        return infoArray;
    }

    /**
     * Holds one fixed key and value; any failure is ignored and an empty object is returned.
     */
    public final JSONObject buildExtraInfo() {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put(XorCipher.xorDecode(new byte[]{}, 112), StringDecryptor.decrypt2(new byte[]{}, 149));
        } catch (Exception ignored) {
        }
        return extraInfo;
    }

    /**
     * Extends the device JSON with one fixed entry; a JSONException is not caught here and reaches
     * the catch block in createRequest.
     */
    public final JSONObject buildBaseParams() throws JSONException {
        JSONObject baseParams = DeviceInfoJson.buildDeviceJson(context);
        baseParams.put(StringDecryptor.decrypt2(new byte[]{}, 226), StringDecryptor.decrypt2(new byte[]{}, 253));
        return baseParams;
    }

    @Override
    public AdResponse parseResult(String string) {
        // 解析请求结果的逻辑，尝试将其解析为 AdResponse 对象
        try {
            AdResponse response = AdResponse.parse(string);
            // The analytics switch changes only when the reply succeeds and has extras; otherwise
            // the earlier setting stays.
            if (response.isSuccess() && response.getExtras() != null) {
                // A missing key yields true, so tracking stays enabled unless the server
                // explicitly sends false.
                boolean enabled = response.getExtras().optBoolean(XorCipher.xorDecode(new byte[]{}, 106), true);
                // 根据响应设置统计开关，默认值为 true
                AdReporter.AnalyticsTracker.setEnabled(enabled);
            }
            return response;
        } catch (Exception exception) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 90), XorCipher.xorDecode(new byte[]{}, 193), exception);
            AdReporter.AnalyticsTracker.trackEvent(params.payload, XorCipher.xorDecode(new byte[]{}, 138),
                    StringDecryptor.decrypt2(new byte[]{}, 84), startTime, exception.getMessage());
        }
        // 如果解析失败，返回 null
        return null;
    }

    /**
     * 开始广告加载请求
     * <p>
     * 此方法执行广告加载请求并处理相关事件的统计信息。
     *
     * @param params 广告请求数据对象，包含广告加载所需的信息
     * @return 返回请求结果，包含 {@link AdResponse} 对象表示加载的广告
     */
    public Result<AdResponse> startLoad(Context context, AdData params) {
        // These fields are assigned before createTask because building the request and handling
        // the reply depend on them.
        this.context = context;
        this.params = params;
        startTime = System.currentTimeMillis();
        // 创建任务并执行请求
        Result<AdResponse> result = createTask();
        // A null result tracks no event and is returned as null.
        if (result != null) {
            // 统计成功事件
            if (result.isSuccess()) {
                AdReporter.AnalyticsTracker.trackEvent(
                        params.payload,
                        StringDecryptor.decrypt2(new byte[]{}, 119),
                        StringDecryptor.decrypt2(new byte[]{}, 29),
                        startTime, ""
                );
            }
            // 统计响应总数事件
            else if (result.getData() != null && result.getData().getTotal() != 0) {
                AdReporter.AnalyticsTracker.trackEvent(
                        params.payload,
                        StringDecryptor.decrypt2(new byte[]{}, 180),
                        StringDecryptor.decrypt2(new byte[]{}, 205),
                        startTime,
                        "" + result.getData().getTotal()
                );
            }
            // 其他情况，统计错误类型
            else {
                AdReporter.AnalyticsTracker.trackEvent(
                        params.payload,
                        XorCipher.xorDecode(new byte[]{}, 53),
                        StringDecryptor.decrypt2(new byte[]{}, 145),
                        startTime,
                        result.getError().name()
                );
            }
        }
        return result;
    }

    @Override
    public void onResponse(HttpResponse response, long startTime) {
        // The base handling runs first; the extra logging and tracking apply only to a non-null,
        // unsuccessful response.
        super.onResponse(response, startTime);
        // 处理请求失败的情况，记录错误日志并上传统计信息
        if (response != null && !response.isSuccess()) {
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 62), StringDecryptor.decrypt2(new byte[]{}, 149));
            // Here startTime is the method parameter, not the field set in startLoad. The detail
            // joins a fixed prefix with the HTTP status code, for example a 500 reply adds "500".
            AdReporter.AnalyticsTracker.trackEvent(
                    params.payload,
                    StringDecryptor.decrypt2(new byte[]{}, 200),
                    StringDecryptor.decrypt2(new byte[]{}, 70),
                    startTime,
                    StringDecryptor.decrypt2(new byte[]{}, 122) + response.getStatusCode()
            );
        }
    }

    /**
     * 创建 HTTP 请求
     * <p>
     * 构建并配置 HTTP 请求，包括请求方法和请求参数。
     *
     * @return 返回配置好的 {@link HttpRequest} 对象
     */
    @Override
    public HttpRequest createRequest() {
        // 创建 HTTP POST 请求
        HttpRequest request = HttpRequest.a(path);
        request.a(HttpRequest.Method.POST);
        try {
            // 构建请求数据内容
            JSONObject object = new JSONObject();
            // The request body combines base device parameters, identifiers, app data, the info
            // array, extra info and collected device data for the slot code.
            object.put(StringDecryptor.decrypt2(new byte[]{}, 15), buildBaseParams());  // 基础参数
            object.put(StringDecryptor.decrypt2(new byte[]{}, 228), DeviceInfoJson.buildIdentifierJson(context));
            object.put(XorCipher.xorDecode(new byte[]{}, 78), DeviceInfoJson.buildAppJson(context));
            object.put(StringDecryptor.decrypt2(new byte[]{}, 149), buildInfoArray()); // 构建信息数组
            object.put(StringDecryptor.decrypt2(new byte[]{}, 172), buildExtraInfo()); // 额外信息
            // 收集设备信息
            object.put(XorCipher.xorDecode(new byte[]{}, 231), DeviceInfoCollector.collect(context, params.slotCode));
            // The whole body is sent as one serialized JSON string, with the payload and the
            // constant version "2.1" as separate parameters.
            request.b(StringDecryptor.decrypt2(new byte[]{}, 33), object.toString());
            request.b(XorCipher.xorDecode(new byte[]{}, 105), params.payload);
            request.b(StringDecryptor.decrypt2(new byte[]{}, 228), String.valueOf(2.1));
            request.a(StringDecryptor.decrypt2(new byte[]{}, 101), XorCipher.xorDecode(new byte[]{}, 160));
            // 调试模式下打印请求内容
            if (SdkContext.isDebugMode()) {
                AppLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 65), StringDecryptor.decrypt2(new byte[]{}, 214), object.toString());
                AppLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 136), StringDecryptor.decrypt2(new byte[]{}, 15), request.toString());
            }
        } catch (Exception e) {
            // A failure while building is only logged, and the request is still returned with
            // whatever parameters were added before it.
            AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 0), StringDecryptor.decrypt2(new byte[]{}, 78), e);
        }
        return request;
    }

    public Result<AdResponse> createTask() {
        // Delegates to the inherited execute method with the stored context and two fixed strings,
        // so startLoad must have set the context first.
        return execute(context, XorCipher.xorDecode(new byte[]{}, 3), StringDecryptor.decrypt2(new byte[]{}, 116));
    }

    @Override
    public String getTagPrefix() {
        // 返回标签前缀
        return XorCipher.xorDecode(new byte[]{}, 238);
    }
}
