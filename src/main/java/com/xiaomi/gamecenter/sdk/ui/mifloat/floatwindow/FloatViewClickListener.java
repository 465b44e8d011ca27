/*
 * Forwards taps on MiFloatView to its float listener's onFloatClick, after logging which listener
 * is currently set.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;

/**
 * MiFloatView点击事件
 */
public class FloatViewClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public FloatViewClickListener(MiFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View view) {
        // The whole body runs only when the patch dispatch does not report the call as handled.
        if (!PatchProxy.a(new Object[]{view}, this, changeQuickRedirect, false, 1309, new Class[]{View.class}, Void.TYPE).a) {
            String tag = MiFloatView.getLogTag();
            String decrypt2 = StringDecryptor.decrypt2(new byte[]{}, 130);
            StringBuilder stringBuilder = new StringBuilder().append(decrypt2).append(MiFloatView.getFloatListener(this.floatView));
            Logger.d(tag, stringBuilder.toString());
            // A tap is dropped while an animation runs, while status is NOTHING_CAN_DO, or when no
            // float listener is set; the null check keeps the onFloatClick call below from
            // failing.
            if (MiFloatView.isAnimating(this.floatView) || this.floatView.status == MiFloatView.STATUS.NOTHING_CAN_DO || MiFloatView.getFloatListener(this.floatView) == null) {
                return;
            }
            MiFloatView.getFloatListener(this.floatView).onFloatClick();
        }
    }

}
