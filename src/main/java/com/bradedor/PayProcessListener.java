/*
 * Receives the miUniPay result for one payment, maps it onto the PlayerConfig and dispatches it
 * through the owning channel. Status 0 sets error code 0 and reports the order to the SDK as
 * delivered, -18004 and -12 set error code 2, and any other status sets 1. Status -102 instead
 * starts a new login when retryOnFailure is true, and PayRetryCallback then repeats the payment
 * with the retry turned off.
 */
package com.bradedor;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import sdk.common.util.text.codec.StringDecoder;
import sdk.common.util.text.codec.StringDecoder2;
import app.cache.util.LogUtils;
import app.net.request.PlayerConfig;

public class PayProcessListener implements OnPayProcessListener {

    public final NorlaTixChannel owner;
    public final PlayerConfig analytics;
    /**
     * True only for the first attempt from startPurchase; on the repeated payment it is false, so
     * a second -102 dispatches no result.
     */
    public final boolean retryOnFailure;
    public final Activity activity;
    public final MiBuyInfo buyInfo;

    public PayProcessListener(NorlaTixChannel owner, PlayerConfig analytics, boolean retryOnFailure, Activity activity, MiBuyInfo buyInfo) {
        this.owner = owner;
        this.analytics = analytics;
        this.retryOnFailure = retryOnFailure;
        this.activity = activity;
        this.buyInfo = buyInfo;
    }

    @Override
    public void finishPayProcess(int orderStatus) {

        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 56) + orderStatus);
        switch (orderStatus) {
            case 0:

                analytics.setHost(StringDecoder.decode(new byte[]{}, 39));
                analytics.setErrorCode(0);
                owner.dispatchResult(analytics);
                // The order is reported as delivered after the result is dispatched, using the
                // token that startPurchase set as the order id.
                NorlaTixChannel.reportOrderFor(owner, analytics.getToken(), StringDecoder.decode(new byte[]{}, 18), true);
                break;
            case -102:

                // When retry is off this case dispatches nothing, so the caller gets no result for
                // this payment.
                if (retryOnFailure) {
                    NorlaTixChannel.loginFor(owner, activity, new PayRetryCallback(this));
                }

                break;
            case -18004:
            case -12:

                analytics.setHost(StringDecoder2.decode(new byte[]{}, 135));
                analytics.setErrorCode(2);
                owner.dispatchResult(analytics);
                break;
            default:

                analytics.setHost(StringDecoder.decode(new byte[]{}, 168));
                analytics.setErrorCode(1);
                owner.dispatchResult(analytics);
                break;
        }
    }
}
