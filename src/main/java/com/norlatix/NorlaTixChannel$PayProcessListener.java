/*
 * Receives the pay result code from MiCommplatform.miUniPay and turns it into an order mode and
 * summary, which the owning channel reports through notifyPayResult. The fields hold everything
 * needed to re-run the same purchase. The -102 branch uses them to log in again and, through
 * LoginRetryCallback, restart the pay flow one more time.
 */
package com.norlatix;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.bridge2.ReaderSettings;

public class NorlaTixChannel$PayProcessListener implements OnPayProcessListener {
    public final NorlaTixChannel owner;
    public final ReaderSettings order;
    /**
     * True when the flow comes from beginPurchase and false when LoginRetryCallback restarts it,
     * so login is retried at most once per purchase.
     */
    public final boolean retryLogin;
    public final Activity activity;
    public final MiBuyInfo info;

    public NorlaTixChannel$PayProcessListener(NorlaTixChannel owner, ReaderSettings order, boolean retryLogin, Activity activity, MiBuyInfo info ) {
        this.owner = owner;
        this.order = order;
        this.retryLogin = retryLogin;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void finishPayProcess(int code) {
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 132), XorCipher.xorDecode(new byte[]{}, 191)+code);
        switch (code) {
            // Both codes map to mode 2; every other nonzero code except -102 falls to the default
            // and gets mode 1.
            case -18004:
            case -12:
                order.setSummary(XorCipher.xorDecode(new byte[]{}, 120));
                order.setMode(2);
                owner.notifyPayResult(order);
                break;

            case -102:
                // With retryLogin false, code -102 sets no mode and sends no result.
                if (retryLogin) {
                    owner.loginSdk(activity, new NorlaTixChannel$PayProcessListener$LoginRetryCallback(this));
                }
                break;

            case 0:
                order.setSummary(XorCipher.xorDecode(new byte[]{}, 14));
                order.setMode(0);
                owner.notifyPayResult(order);
                // Only the success case also reports the order to the SDK, with the order's author
                // value as the CP order id and delivery set to true.
                owner.reportOrderToSdk(order.getAuthor(), StringDecryptor.decrypt2(new byte[]{}, 224), true);
                break;

            default:
                order.setSummary(XorCipher.xorDecode(new byte[]{}, 23));
                order.setMode(1);
                owner.notifyPayResult(order);
        }
    }
}
