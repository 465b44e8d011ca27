/*
 * Loads one template ad through the shared AdLoadHandler and renders it into a caller-supplied
 * ViewGroup. load stores the caller's listener and sends an AdRequestPayload whose callback sends
 * results to handleDspWeight, handleLoaded or handleError, each of which reports to that listener.
 * The chosen ad is kept in adInfo, so render must follow a successful load, and onExposed tears
 * down the renderer afterwards.
 */
package app.ad.template;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.request.AdLoadListener;
import ad.load.AdLoadHandler;
import ad.response.AdRequestPayload;
import app.util.AppLog;
import ads.core.error.ErrorInfo;
import codec.StringDecoder;
import codec.StringDecoder2;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class TemplateAdLoader {

    /**
     * Null until a load succeeds; written only by handleLoaded and read by render.
     */
    public BaseAdInfo adInfo;
    /**
     * Replaced on every load call, so callbacks from an earlier request report to whichever
     * listener was set most recently.
     */
    public TemplateAd.TemplateAdLoadListener listener;

    public TemplateAdView renderer = new TemplateAdView();

    public final void handleLoaded(BaseAdInfo adInfo) {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 14));
        this.adInfo = adInfo;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public final void handleDspWeight(BaseAdInfo baseAdInfo) {
        // With no weights there is nothing to forward, so the method returns before any
        // reflection.
        if (baseAdInfo.getDspWeight() == null) {
            AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 200),
                    StringDecoder2.decode(new byte[]{}, 113));
            return;
        }
        // Hands the DSP weights to the listener through reflection when its class matches
        try {
            // A null listener makes getClass throw, and the catch below logs that instead of
            // propagating it; a listener whose class does not match is skipped without a log.
            if (!listener.getClass().toString().contains(StringDecoder2.decode(new byte[]{}, 193))) {
                return;
            }
            Class targetClass = Class
                    .forName(StringDecoder2.decode(new byte[]{}, 81));

            Method method = targetClass.getMethod(StringDecoder2.decode(new byte[]{}, 176), JSONArray.class);
            method.setAccessible(true);
            method.invoke(listener, baseAdInfo.getDspWeight());
        } catch (Exception e) {
            AppLog.logException(StringDecoder2.decode(new byte[]{}, 35),
                    StringDecoder2.decode(new byte[]{}, 22), e);
        }
    }

    public final void handleError(ErrorInfo errorInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, 193)).append(errorInfo.getErrorCode())
                .append(StringDecoder.decode(new byte[]{}, 101)).append(errorInfo.getErrorMessage());
        // The listener gets the raw code and message; the joined string is only logged.
        AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 126), sb.toString());
        if (listener != null) {
            listener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    public void load(final String req, final TemplateAd.TemplateAdLoadListener listener) {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 43));
        this.listener = listener;
        AdRequestPayload payload = new AdRequestPayload();
        payload.version = 1;
        payload.requestToken = req;
        payload.adRequest = new AdLoadListener() {
            @Override
            public void onAdLoaded(List<BaseAdInfo> baseAdInfos) {
                // A null or empty list and a null first entry both end as ERROR_2001; if several
                // ads arrive, say three, only index 0 is used and the other two are dropped.
                if (baseAdInfos == null || baseAdInfos.size() == 0) {
                    handleError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                BaseAdInfo baseAdInfo = baseAdInfos.get(0);
                if (baseAdInfo == null) {
                    handleError(new ErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 194),
                        StringDecoder.decode(new byte[]{}, 198));
                // Weights are forwarded before handleLoaded, so the listener already has them when
                // onAdLoaded fires.
                handleDspWeight(baseAdInfo);
                handleLoaded(baseAdInfo);
            }

            @Override
            public void onAdError(ErrorInfo errorInfo) {
                String message = StringDecoder2.decode(new byte[]{}, 198) + errorInfo.getErrorCode();
                AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 241), message);
                handleError(errorInfo);
            }
        };
        // The request goes through the shared handler instance, and results come back only through
        // the anonymous callback above.
        AdLoadHandler.getInstance().loadAd(payload);
    }

    public void render(ViewGroup viewGroup, TemplateAd.TemplateAdInteractionListener listener) {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 191));
        // Passes whatever adInfo holds, which is still null if no load has succeeded yet.
        renderer.render(adInfo, viewGroup, listener);
    }

    public void onExposed() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 188));
        // renderer is set at construction but is a public field, so it may have been replaced with
        // null.
        if (renderer != null) {
            renderer.destroy();
        }
    }
}
