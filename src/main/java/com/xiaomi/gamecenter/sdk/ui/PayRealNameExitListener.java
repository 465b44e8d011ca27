/*
 * Closes the payment screen once real-name verification ends, whichever way it ends. It then
 * reports error code -1001 through PayListActivity.notifyPayError with a message that depends on
 * the outcome, and closeProgress does nothing.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.XorCipher;

/**
 * 支付界面实名认证结束后关闭界面的监听器
 */
public class PayRealNameExitListener implements OnRealNameVerifyProcessListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayRealNameExitListener(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeProgress() {
    }

    @Override
    public void onSuccess() {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1081, new Class[0], void.class).a) {
            return;
        }
        // The screen is finished before the error is reported, and overridePendingTransition(0, 0)
        // right after finish removes the exit animation.
        activity.finish();
        activity.overridePendingTransition(0, 0);
        PayListActivity.notifyPayError(activity, -1001, XorCipher.decrypt(new byte[]{}, 187));
    }

    @Override
    public void onFailure() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1080, new Class[0], void.class).a) {
            return;
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
        // This sends the same code -1001 as onSuccess, and only the message argument differs
        // between the two outcomes.
        PayListActivity.notifyPayError(activity, -1001, XorCipher.decrypt(new byte[]{}, 120));
    }

}
