/*
 * Resumes or stops a pending payment depending on how real-name verification ended. Success calls
 * PayListActivity.continuePay, and failure reports error code -1001 through notifyPayError.
 * Neither path finishes the activity here.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;

/**
 * 支付界面实名认证完成监听器
 */
public class PayRealNameVerifyListener implements OnRealNameVerifyProcessListener{
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayRealNameVerifyListener(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeProgress() {

    }

    @Override
    public void onSuccess() {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1070, new Class[0], void.class).a) {
            return;
        }
        // Only this path goes on with the payment, and the activity stays open for it.
        PayListActivity.continuePay(activity);
    }

    @Override
    public void onFailure() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1069, new Class[0], void.class).a) {
            return;
        }
        PayListActivity.notifyPayError(activity, -1001, StringDecryptor.decode(new byte[]{}, 65));
    }

}
