/*
 * Sends an ad-info request and reports its outcome to AnalyticsTracker. load stores the context
 * and payload, records the start time, then calls queryCache, which hands the stored context to
 * the base class send. createRequest builds a POST body from device, app, ad, extra and
 * environment sections, and parseBody turns the reply into an AdResponse. These overrides read
 * context, adConfig and startTime, so they only work after load has set those fields.
 */
package app.ad.request;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.net.http.client.ApiResult;
import app.net.http.client.BaseApiRequest;
import app.net.http.client.HttpResponse;
import ad.response.AdRequestPayload;
import ad.response.AdResponse;
import app.util.AppLog;
import app.util.AppContext;
import app.analytics2.AnalyticsTracker;
import app.ad.sdk.core.impl.util.device.DeviceInfoCollector;
import app.ad.sdk.core.impl.util.env.EnvironmentInfo;

import res.text.codec.impl.strings.StringDecoder;
import res.text.codec.impl.strings.StringDecoder2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoRequest extends BaseApiRequest<AdResponse> {

    /**
     * Set by load. Read by queryCache and by the device and environment collectors in
     * createRequest.
     */
    public Context context;
    public AdRequestPayload adConfig;
    /**
     * Wall-clock milliseconds taken in load. Every tracking event except the one in onResponse
     * reports this value, which uses the responseTime it is given instead.
     */
    public long startTime;

    public AdInfoRequest(String requestName) {
        super(requestName);
    }

    /**
     * Trigger the API request
     */
    public ApiResult<AdResponse> load(Context context, AdRequestPayload ad) {
        this.context = context;
        this.adConfig = ad;

        // The timestamp is taken before queryCache runs, so the reported times start before the
        // request is sent.
        startTime  = System.currentTimeMillis();
        ApiResult<AdResponse> cached = queryCache();
        if (cached != null) {
            if (cached.isSuccess()) {
                AnalyticsTracker.trackEvent(adConfig.requestToken, StringDecoder.decode(new byte[]{}, 212), StringDecoder2.decode(new byte[]{}, 215),startTime,"");
            }else {
                if (cached.getData()!=null && cached.getData().getType() != 0) {
                    AnalyticsTracker.trackEvent(adConfig.requestToken, StringDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 244),startTime,cached.getData().getType()+"");
                }else{
                    AnalyticsTracker.trackEvent(adConfig.requestToken, StringDecoder2.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 143),startTime,cached.getError().name());
                }
            }
            return cached;
        }

        return  null;
    }

    /**
     * Passes the stored context to the base class send. A null from send becomes the null that
     * load returns.
     */
    public ApiResult<AdResponse> queryCache() {
        return send(context, StringDecoder2.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 85));
    }

    @Override
    public String getApiName() {
        return StringDecoder2.decode(new byte[]{}, 21);
    }

    @Override
    public AdResponse parseBody(String body) {
        try {
            AdResponse response = AdResponse.parse(body);
            // Apply remote analytics switch if present
            if (response.isSuccess() && response.getExtras() != null) {
                boolean analyticsEnabled = response.getExtras().optBoolean(StringDecoder2.decode(new byte[]{}, 224), true);
                AnalyticsTracker.setEnabled(analyticsEnabled);
            }
            return response;
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 183),StringDecoder2.decode(new byte[]{}, 208), e);
            AnalyticsTracker.trackEvent(adConfig.requestToken, StringDecoder2.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 57),startTime,e.getMessage());
            return null;
        }
    }

    /**
     * Builds a one-element array holding the payload's token and version. If a put fails before
     * the object is added, an empty array is returned.
     */
    public final JSONArray buildAdInfoArray() {
        JSONArray adInfoArray = new JSONArray();
        try {
            JSONObject appObj = new JSONObject();
            appObj.put(StringDecoder.decode(new byte[]{}, 223), adConfig.requestToken);
            appObj.put(StringDecoder.decode(new byte[]{}, 2), adConfig.version);
            adInfoArray.put(appObj);
        } catch (Exception e) {
            AppLog.error(StringDecoder2.decode(new byte[]{}, 194), StringDecoder2.decode(new byte[]{}, 187), e);
        }
        return adInfoArray;
    }

    /**
     * Adds one fixed entry to the collector's system info. A JSONException propagates to
     * createRequest.
     */
    public final JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceInfo = DeviceInfoCollector.getSystemInfo(context);
        deviceInfo.put(
                StringDecoder2.decode(new byte[]{}, 90),
                StringDecoder.decode(new byte[]{}, 195)
        );
        return deviceInfo;
    }

    /**
     * Put failures are swallowed, so the result may be an empty object.
     */
    public final JSONObject buildExtraInfo( ) {
        JSONObject extra = new JSONObject();
        try {
            extra.put(StringDecoder2.decode(new byte[]{}, 144), StringDecoder.decode(new byte[]{}, 252));
        } catch (Exception ignored) {}
        return extra;
    }

    @Override
    public void onResponse(HttpResponse httpResponse, long responseTime) {
        // The base handling runs first. Only non-null, unsuccessful responses are logged, and they
        // are tracked with the status code appended to a fixed prefix.
        super.onResponse(httpResponse, responseTime);
        if (httpResponse!=null && !httpResponse.isSuccess()){
            AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 250), StringDecoder2.decode(new byte[]{}, 206));
            AnalyticsTracker.trackEvent(adConfig.requestToken, StringDecoder2.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 55),responseTime,StringDecoder.decode(new byte[]{}, 232) +httpResponse.getStatusCode());
        }
    }

    @Override
    public  HttpRequest createRequest() {
        HttpRequest httpRequest = HttpRequest.a(requestName);
        httpRequest.a(HttpRequest.Method.POST);
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(new byte[]{}, 143), buildDeviceInfo());
            body.put(StringDecoder.decode(new byte[]{}, 109), DeviceInfoCollector.getDeviceInfo(context));
            body.put(StringDecoder2.decode(new byte[]{}, 142), DeviceInfoCollector.getCurrentAppInfo(context));
            body.put(StringDecoder2.decode(new byte[]{}, 57), buildAdInfoArray());
            body.put(StringDecoder2.decode(new byte[]{}, 228), buildExtraInfo());
            body.put(StringDecoder2.decode(new byte[]{}, 42), EnvironmentInfo.collect(context));

            httpRequest.b(StringDecoder2.decode(new byte[]{}, 49), body.toString());
            httpRequest.b(StringDecoder.decode(new byte[]{}, 251), adConfig.requestToken);
            // String.valueOf(2.1) yields "2.1".
            httpRequest.b(StringDecoder.decode(new byte[]{}, 192), String.valueOf(2.1));
            httpRequest.a(StringDecoder2.decode(new byte[]{88, 106, 70, 102, 75, 48, 52, 103, 86, 72, 107, 116, 86, 67, 82, 66, 10}, 29),StringDecoder2.decode(new byte[]{}, 206));
            // The body and full request are dumped only when debug mode is on.
            if (AppContext.isDebugMode()) {
                AppLog.debugValues(StringDecoder2.decode(new byte[]{}, 47), StringDecoder2.decode(new byte[]{}, 98), body.toString());
                AppLog.debugValues(StringDecoder.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 244), httpRequest.toString());
            }
        } catch (Exception e) {
            AppLog.error(StringDecoder2.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 108), e);
        }
        return httpRequest;
    }
}
