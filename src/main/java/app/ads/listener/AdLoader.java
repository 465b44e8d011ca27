/*
 * Receives ad requests through a lazily created shared instance, checks network state and queues
 * each accepted request on its AdQueueManager. A failed network refresh is reported back through
 * the request's listener and ends the request, while missing Wi-Fi or 4G permission only logs a
 * warning before queuing.
 */
package app.ads.listener;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import ads.request.AdQueueManager;
import app.ads.response.AdData;
import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.error.ErrorInfo;
import app.util.net.NetworkUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 广告加载入口
 */
public class AdLoader implements AdCallback {
    public static AdLoader instance;
    public AdQueueManager loader = new AdQueueManager();

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building one.
     */
    public static AdCallback getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void onAdLoaded(AdData info) {
        AppLog.info(StringDecryptor.decrypt(new byte[]{}, 20), XorCipher.decode(new byte[]{}, 96));

        try {
            Context context = SdkContext.getContext();
            // Stops here when the refresh fails, so the queue never gets this request; the error
            // goes to the caller's listener instead.
            if (!NetworkUtils.refreshNetState(context)) {
                AppLog.error(XorCipher.decode(new byte[]{}, 12), StringDecryptor.decrypt(new byte[]{}, 253));
                ErrorInfo error = new ErrorInfo();
                error.setErrorMsg(StringDecryptor.decrypt(new byte[]{}, 189));
                info.config.onAdError(error);
                return;
            }

            boolean hasNetworkAllowed = NetworkUtils.isNetAllowed(context, AdNetType.NETWORK_WIFI.value())
                    || NetworkUtils.isNetAllowed(context, AdNetType.NETWORK_4G.value());
            if (!hasNetworkAllowed) {
                AppLog.warn(XorCipher.decode(new byte[]{}, 240), StringDecryptor.decrypt(new byte[]{}, 21));
            }
            AppLog.info(XorCipher.decode(new byte[]{}, 46), StringDecryptor.decrypt(new byte[]{}, 87));
            loader.submit(info);
        } catch (Exception e) {
            AppLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 39), XorCipher.decode(new byte[]{}, 162), e);
        }
    }
}
