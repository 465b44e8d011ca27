/*
 * Loads ads through one shared instance that checks the network before passing a request payload
 * to a queue. getInstance creates the instance on first use. loadAd reports a failed network setup
 * to the payload's listener and stops. Otherwise it logs a warning when neither network type
 * passes, then submits the payload to the queue either way. Any exception inside loadAd is only
 * logged, so the listener hears nothing in that case.
 */
package ad.load;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import app.ad.request.AdLoadQueue;
import ad.response.AdRequestPayload;
import app.util.AppContext;
import app.util.AppLog;
import ads.core.error.ErrorInfo;
import ads.core.net.NetworkUtils;
import lib.text.codec.strings.decoder.StringDecoder;
import lib.text.codec.strings.decoder.StringDecoder2;

public class AdLoadHandler implements AdLoader {
    /**
     * Null until the first getInstance call; after that, every caller gets this one object.
     */
    public static AdLoadHandler instance;
    public AdLoadQueue delegate = new AdLoadQueue();

    /**
     * The null check is repeated inside the lock so that two threads that both saw null cannot
     * each create an instance.
     */
    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoadHandler.class) {
                if (instance == null) {
                    instance = new AdLoadHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAd(AdRequestPayload payload) {
        AppLog.infoChunked(StringDecoder.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 112));
        try {
            boolean ready = true;
            Context context = AppContext.getContext();
            // When network setup fails, the listener gets an ErrorInfo and nothing is queued.
            if(!NetworkUtils.initNetwork(context)) {
                AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 8));
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorMessage(StringDecoder.decode(new byte[]{}, 204));
                // A null listener here throws, and the catch below only logs that.
                payload.adRequest.onAdError(errorInfo);
                return;
            }
            // Neither Wi-Fi nor 4G passes the check: only a warning is logged, loading goes on
            if(!NetworkUtils.isNetTypeAllowed(context, AdNetType.NETWORK_WIFI.value())
                    && !NetworkUtils.isNetTypeAllowed(context, AdNetType.NETWORK_4G.value())){
                ready = false;
            }

            if (!ready) {
                AppLog.warnChunked(StringDecoder.decode(new byte[]{55, 111, 102, 113, 104, 99,
                        83, 103, 54, 89, 102, 120, 110, 118, 87, 81, 52, 103, 61, 61, 10}, 163),
                        StringDecoder.decode(new byte[]{}, 26));
            }

            AppLog.infoChunked(StringDecoder2.decode(new byte[]{}, 153), StringDecoder2.decode(new byte[]{}, 237));
            // Every payload that gets past the setup check reaches the queue, whatever the
            // network-type result was.
            delegate.submit(payload);
        } catch (Exception e) {
            // Exceptions from the listener callback or from submit end here, and no error callback
            // follows.
            AppLog.error(StringDecoder.decode(new byte[]{}, 232),
                    StringDecoder2.decode(new byte[]{}, 95), e);
        }
    }
}
