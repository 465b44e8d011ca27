/*
 * Ends the payment flow after real-name verification. Both outcomes remove the activity's
 * CallModel entry, hand the stored resultCode and a message for that outcome to the optional
 * PayCallback, then close the screen with no animation. Success and failure differ only in the
 * message text passed to onResult.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.CallModel;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 支付界面认证完成监听器
 */
public class PayRealNameFinishListener implements OnRealNameVerifyProcessListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;
    public final com.xiaomi.gamecenter.sdk.pay.PayCallback payCallback;
    /**
     * This value is passed unchanged to payCallback.onResult in both outcomes, and this listener
     * never inspects it.
     */
    public final int resultCode;

    public PayRealNameFinishListener(PayListActivity activity, com.xiaomi.gamecenter.sdk.pay.PayCallback payCallback, int resultCode) {
        this.activity = activity;
        this.payCallback = payCallback;
        this.resultCode = resultCode;
    }

    @Override
    public void closeProgress() {
    }

    @Override
    public void onSuccess() {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1075, new Class[0], void.class).a) {
            return;
        }
        String result = "";
        // The entry is removed before the callback runs, and also when payCallback is null, so the
        // call record is cleared on every path past the patch check.
        CallModel.remove(PayListActivity.getCallModelKey(activity));
        // With a null callback no result is delivered, but the screen is still finished below.
        if (payCallback != null) {
            result = XorCipher.decrypt(new byte[]{}, 25);
            payCallback.onResult(resultCode, result);
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onFailure() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1076, new Class[0], void.class).a) {
            return;
        }
        String result = "";
        CallModel.remove(PayListActivity.getCallModelKey(activity));
        if (payCallback != null) {
            result = StringDecryptor.decode(new byte[]{}, 133);
            payCallback.onResult(resultCode, result);
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

}
