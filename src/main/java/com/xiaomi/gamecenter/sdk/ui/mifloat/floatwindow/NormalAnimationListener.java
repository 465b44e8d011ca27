/*
 * Sets MiFloatView back to NORMAL status when its normal-size animation starts, and logs when it
 * ends.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.XorCipher;

/**
 * 正常尺寸动画监听器
 */
public class NormalAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public NormalAnimationListener(MiFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Status is set at start and without the PatchProxy check used in onAnimationEnd, so the
        // change happens on each start.
        this.floatView.status = MiFloatView.STATUS.NORMAL;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end callback only logs; it leaves the enabled state and the animating flag as they
        // are, unlike ExpandAnimationListener.
        if (PatchProxy.a(new Object[]{animation}, this, changeQuickRedirect, false, 1306, new Class[]{Animation.class}, Void.TYPE).a) {
            return;
        }
        String tag = MiFloatView.getLogTag();
        String xorDecode = XorCipher.xorDecode(new byte[]{}, 48);
        Logger.i(tag, xorDecode);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
