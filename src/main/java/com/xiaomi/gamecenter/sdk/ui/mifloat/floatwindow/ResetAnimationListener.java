/*
 * Puts MiFloatView into NORMAL status when its reset animation starts, and logs when it ends.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;

/**
 * 复位动画监听器
 */
public class ResetAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public ResetAnimationListener(MiFloatView view) {
        this.floatView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // This is done at start and outside the PatchProxy check, so the view counts as NORMAL for
        // the whole reset animation.
        this.floatView.status = MiFloatView.STATUS.NORMAL;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the log is skipped when the patch dispatch handles the call; status was already set
        // at start.
        if (PatchProxy.a(new Object[]{animation}, this, changeQuickRedirect, false, 1315, new Class[]{Animation.class}, Void.TYPE).a) {
            return;
        }
        String tag = MiFloatView.getLogTag();
        String decrypt2 = StringDecryptor.decrypt2(new byte[]{}, 138);
        Logger.i(tag, decrypt2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
