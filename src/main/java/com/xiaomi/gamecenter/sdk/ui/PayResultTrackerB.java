/*
 * Reports a payment's final outcome to tracking and then to PayListActivity, with the same
 * structure as PayResultTracker but its own counters. Success records 3080, error code 185 records
 * 3082, and every other error code records 3081. Results and errors reach the activity unmodified.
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
public class PayResultTrackerB implements PayResultCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayResultTrackerB(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String result) {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[]{result}, this, changeQuickRedirect, false, 1074, new Class[]{String.class}, void.class).a) {
            return;
        }
        // The counter is recorded before notification, so success is tracked whatever
        // notifyPaySuccess then does with the result.
        DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                .num(3080)
                .eventType(StringDecryptor.decode(new byte[]{}, 51)).build());

        PayListActivity.notifyPaySuccess(activity, result);
    }

    @Override
    public void onError(final int code, final String message) {
        if (PatchProxy.a(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 1073,
                new Class[]{int.class, String.class}, void.class).a) {
            return;
        }
        // For example, an error with code 185 records counter 3082, while code 186 or any other
        // value records 3081. Both then reach notifyPayError.
        if (code == 185) {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                    .num(3082)
                    .eventType(StringDecryptor.decode(new byte[]{}, 72))
                    .build());
        } else {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                    .num(3081)
                    .eventType(StringDecryptor.decode(new byte[]{}, 108))
                    .build());
        }

        // The original code and message are forwarded whichever counter was recorded.
        PayListActivity.notifyPayError(activity, code, message);
    }
}
