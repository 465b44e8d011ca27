/*
 * Receives the final outcome of a payment, records a tracking counter for it, and then forwards it
 * to PayListActivity. Success logs counter 3083 before notifyPaySuccess. An error logs 3085 when
 * the code is 185 and 3084 for any other code, then passes the original code and message to
 * notifyPayError unchanged.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.hy.dj.PayResultCallback;

import app.crypto.strings.StringDecryptor;

/**
 * 支付结果回调对象
 */
public class PayResultTracker implements PayResultCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayResultTracker(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String result) {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[]{result}, this, changeQuickRedirect, false, 1072, new Class[]{String.class}, void.class).a) {
            return;
        }
        DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                .num(3083)
                .eventType(StringDecryptor.decode(new byte[]{}, 105)).build());
        PayListActivity.notifyPaySuccess(activity, result);
    }

    @Override
    public void onError(final int code, final String message) {
        // The code is boxed as an Integer while int.class is declared in the type array, so the
        // patch hook sees the primitive parameter type.
        if (PatchProxy.a(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 1071,
                new Class[]{int.class, String.class}, void.class).a) {
            return;
        }
        // Code 185 is counted apart from all other errors, and the counter is recorded before
        // forwarding, so it is logged even if notifyPayError throws.
        if (code == 185) {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                    .num(3085)
                    .eventType(StringDecryptor.decode(new byte[]{}, 141))
                    .build());
        } else {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                    .num(3084)
                    .eventType(StringDecryptor.decode(new byte[]{}, 64))
                    .build());
        }

        // Both branches reach this call, so the activity gets every error with its original code
        // and message.
        PayListActivity.notifyPayError(activity, code, message);
    }
}
