/*
 * Starts a native ad request and delivers its result to the caller's load listener. loadAd stores
 * that listener, then hands an AdData request, carrying a callback, to the shared AdLoader. The
 * callback moves both outcomes onto the main thread. On success the first ad is passed to the
 * listener's weight method, stored in the presenter and reported through an EmptyStub. An empty
 * result is reported as error 2001. bindView and destroy pass through to the same presenter, which
 * must already hold the ad info when the view is shown or clicked.
 */
package ads.nativead.loader;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ads.request.AdLoadListener;
import app.ads.listener.AdLoader;
import app.ads.response.AdData;
import app.ad.util.AppLog;
import app.ad.util.ThreadUtils;
import app.error.ErrorInfo;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

/**
 * 功能：在线加载广告的入口
 */
public class NativeAdLoader {
    /**
     * Created with the loader, so bindView can be called before or after a load completes. The ad
     * info only arrives through onAdsLoaded.
     */
    public NativeAdPresenter presenter = new NativeAdPresenter();

    /**
     * 绑定广告视图和交互监听
     * @param v 广告视图
     * @param listener 监听器
     */
    public void bindView(View v, NativeAd.NativeAdInteractionListener listener) {
        presenter.bind(v, listener);
    }

    /**
     * 开启一次广告对象请求
     */
    public void loadAd(String src, NativeAd.NativeAdLoadListener listener) {
        // Kept in a field that both callbacks read later. A second loadAd overwrites it, so only
        // the most recent listener hears any outcome.
        adLoadListener = listener;
        AdData load = new AdData();
        load.config = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                // Results are posted to the main thread before the presenter or the listener is
                // touched.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdLoader.this.onAdsLoaded(ads);
                    }
                });
            }

            @Override
            public void onAdError(ErrorInfo e) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reportError(e);
                    }
                });
            }
        };
        load.payload = src;
        // The slot code is the text "1", and the request version is 1.
        load.slotCode = String.valueOf(1);
        load.version = 1;
        AdLoader.getInstance().load(load);
    }

    public final void onAdsLoaded(List<BaseAdInfo> ads) {
        // Only the first entry is used. A null list, an empty list or a null first element all
        // fall through to error 2001.
        if (ads != null && ads.size() > 0) {
            BaseAdInfo info = ads.get(0);
            if (info != null) {
                // Weights are forwarded before the ad is stored and before success is reported.
                invokeDspWeight(info);
                presenter.setAdInfo(info);
                EmptyStub stub = new EmptyStub();
                stub.setInfo(info);
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadSuccess(stub);
                }
                return;
            }
        }
        ErrorInfo e = new ErrorInfo(MimoAdError.ERROR_2001);
        reportError(e);
    }

    public final void reportError(ErrorInfo e) {
        if (adLoadListener != null) {
            adLoadListener.onAdLoadFailed(e.getErrorCode(), e.getErrorMsg());
        }
    }

    public NativeAd.NativeAdLoadListener adLoadListener;

    // 通过反射把DSP权重传给加载监听器
    public final void invokeDspWeight(BaseAdInfo info) {
        JSONArray arr = info.getDspWeight();
        // Without weights, a debug line is logged and nothing is forwarded.
        if (null == arr) {
            AppLog.debug(StringDecryptor.decrypt2(new byte[] {  },2), XorCipher.xorDecode(new byte[] {  },0x82));
            return;
        }
        try {
            // The call goes ahead only when the listener's class description contains the decoded
            // text. Otherwise it returns quietly.
            if (!adLoadListener.getClass().toString().contains(XorCipher.xorDecode(new byte[] {  },0x73))) {
                return;
            }
            // A method taking a JSONArray is looked up by name on a class named at run time, then
            // invoked on the listener itself.
            Class<?> viewCls = Class.forName(StringDecryptor.decrypt2(new byte[] {  },241));
            Method setWeight = viewCls.getMethod(StringDecryptor.decrypt2(new byte[] {  },209), JSONArray.class);
            setWeight.setAccessible(true);
            setWeight.invoke(adLoadListener, arr);
        } catch (Exception e) {
            AppLog.debugWithThrowable(StringDecryptor.decrypt2(new byte[] {  },237),
                    StringDecryptor.decrypt2(new byte[] {  },126), e);
        }
    }


    /**
     * Frees the presenter's receivers and any queued exposure check.
     */
    public void destroy() {
        if (presenter != null) {
            presenter.release();
        }
    }
}
