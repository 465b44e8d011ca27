/*
 * Loads one native ad and hands it to the caller's listener. load stores the listener, builds a
 * request payload whose callbacks move to the main thread, and submits it to the shared load
 * handler. A successful result goes through handleAds, which gives the first ad to the presenter
 * and wraps it in an EventManager for onAdLoadSuccess; errors go through notifyFailed. The
 * presenter created in the constructor is the same one bindView and release use, so clicks and
 * views after bindView are reported against whichever ad handleAds last set.
 */
package nativead.view;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.request.AdLoadListener;
import ad.load.AdLoadHandler;
import ad.response.AdRequestPayload;
import app.util.AppLog;
import app.util.ThreadUtils;
import ads.core.error.ErrorInfo;

import textcodec.core.runtime.decode.impl.SecondaryStringDecoder;
import textcodec.core.runtime.decode.impl.StringDecoder;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdLoader {
    /**
     * Set on each load call and read by every callback; notifyFailed and handleAds skip notifying
     * when it is null.
     */
    public NativeAd.NativeAdLoadListener loadListener;
    public NativeAdPresenter presenter;

    public NativeAdLoader() {
        this.presenter = new NativeAdPresenter();
    }

    // Passes the DSP weights to the listener by reflection when its class matches.
    public final void sendDspWeight(BaseAdInfo baseAdInfo) {
        // Without weights there is nothing to forward, so the method only logs and returns.
        if (baseAdInfo.getDspWeight() == null) {
            String tag = StringDecoder.decode(new byte[0], 223);
            String message = SecondaryStringDecoder.decode(new byte[0], 146);
            AppLog.debugChunked(tag, message);
            return;
        }
        try {
            // The reflective call happens only when the listener's class name contains the decoded
            // text. Any reflection failure, including a missing method, is caught and logged so
            // delivery of the ad continues.
            if (this.loadListener.getClass().toString().contains(StringDecoder.decode(new byte[0], 8))) {
                Method declaredMethod = Class.forName(StringDecoder.decode(new byte[0], 195)).getMethod(SecondaryStringDecoder.decode(new byte[0], 77), JSONArray.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this.loadListener, baseAdInfo.getDspWeight());
            }
        } catch (Exception e) {
            AppLog.debug(StringDecoder.decode(new byte[0], 192), StringDecoder.decode(new byte[0], 48), e);
        }
    }

    public final void notifyFailed(ErrorInfo errorInfo) {
        NativeAd.NativeAdLoadListener nativeAdLoadListener = this.loadListener;
        if (nativeAdLoadListener != null) {
            // Only the code and message from the error info reach the listener.
            nativeAdLoadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    public void load(final String str, final NativeAd.NativeAdLoadListener nativeAdLoadListener) {
        // Overwrites any earlier listener, so a second load started before the first completes
        // sends both results to the newest listener.
        this.loadListener = nativeAdLoadListener;
        final AdRequestPayload adRequestPayload = new AdRequestPayload();
        adRequestPayload.version = 1;
        adRequestPayload.requestToken = str;
        adRequestPayload.adRequest = new AdLoadListener() {
            @Override
            public void onAdLoaded(final List<BaseAdInfo> list) {
                // Results arrive on whatever thread the load handler uses; posting to the main
                // thread means handleAds and the listener callbacks run there.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdLoader.this.handleAds(list);
                    }
                });
            }

            @Override
            public void onAdError(final ErrorInfo errorInfo) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdLoader.this.notifyFailed(errorInfo);
                    }
                });
            }
        };
        AdLoadHandler.getInstance().loadAd(adRequestPayload);
    }

    public final void handleAds(List<BaseAdInfo> list) {
        // A null or empty list is reported with the same ERROR_2001 as a null first entry.
        if (list == null || list.size() == 0) {
            notifyFailed(new ErrorInfo(MimoAdError.ERROR_2001));
            return;
        }
        // Only the first ad is used; any further entries in the list are ignored.
        BaseAdInfo baseAdInfo2 = list.get(0);
        if (baseAdInfo2 == null) {
            notifyFailed(new ErrorInfo(MimoAdError.ERROR_2001));
            return;
        }
        // Weights are sent and the presenter receives the ad before onAdLoadSuccess, so a listener
        // that binds a view inside that callback already has the ad in place.
        sendDspWeight(baseAdInfo2);
        this.presenter.setAdInfo(baseAdInfo2);
        EventManager eventManager = new EventManager();
        eventManager.setAdInfo(baseAdInfo2);
        NativeAd.NativeAdLoadListener nativeAdLoadListener = this.loadListener;
        if (nativeAdLoadListener != null) {
            nativeAdLoadListener.onAdLoadSuccess(eventManager);
        }
    }

    public void release() {
        // Frees the presenter's cache and pending exposure check; the loader keeps its listener.
        NativeAdPresenter nativeAdPresenter = this.presenter;
        if (nativeAdPresenter != null) {
            nativeAdPresenter.release();
        }
    }

    public void bindView(View view, NativeAd.NativeAdInteractionListener nativeAdInteractionListener) {
        // Delegates to the shared presenter, whose ad was set by handleAds.
        this.presenter.bind(view, nativeAdInteractionListener);
    }
}
