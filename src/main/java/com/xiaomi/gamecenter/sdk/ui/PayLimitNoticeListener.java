/*
 * Connects the two buttons of the pay-limit notice dialog back to the payment screen. Cancelling
 * reports a pay error with code 3106. Confirming runs the confirm handler only when the stored
 * action equals a decoded constant. Both callbacks reach the screen through the handler's
 * enclosing this$0 reference.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.verifyid.PayLimitNoticeDialog;

import app.crypto.strings.StringDecryptor;

/**
 * 支付限制提示对话框监听器
 */
public class PayLimitNoticeListener implements PayLimitNoticeDialog.Callback{
    /**
     * PatchProxy.a checks this static hook before each callback runs, and a set a flag on its
     * result skips the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity.LimitNoticeHandler activity;
    public final String action;

    public PayLimitNoticeListener(PayListActivity.LimitNoticeHandler activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onCancel() {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1087, new Class[0], void.class).a) {
            return;
        }
        PayListActivity.notifyPayError(activity.this$0, 3106,
                StringDecryptor.decode(new byte[]{}, 127));
    }

    @Override
    public void onConfirm() {
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1088, new Class[0], void.class).a) {
            return;
        }
        // Calling equals on the constant instead of on action means a null action fails the check
        // instead of throwing, so confirming does nothing.
        if (StringDecryptor.decode(new byte[]{}, 65).equals(action)) {
            PayListActivity.handleLimitNoticeConfirm(activity.this$0);
        }
    }
}
