/*
 * Ties a MiFloatView to the start and end of its expand animation. On start the view is flagged as
 * animating, set to DISABLE status and made unclickable. On end it is re-enabled, returned to
 * NORMAL, its float listener is told the animation finished, and its background is cleared. Both
 * callbacks first offer the call to PatchProxy and skip their own body when that reports the call
 * handled.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 展开动画监听器
 */
public class ExpandAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The view whose state both callbacks change; it is set once in the constructor.
     */
    public final MiFloatView floatView;

    public ExpandAnimationListener(MiFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (PatchProxy.a(new Object[]{animation}, this, changeQuickRedirect, false, 1311, new Class[]{Animation.class}, Void.TYPE).a) {
            return;
        }
        String tag = MiFloatView.getLogTag();
        String xorDecode = XorCipher.xorDecode(new byte[]{}, 3);
        Logger.i(tag, xorDecode);
        // The animating flag is what FloatViewClickListener checks, so taps are ignored while the
        // expand runs.
        MiFloatView.setAnimating(this.floatView, true);
        this.floatView.status = MiFloatView.STATUS.DISABLE;
        this.floatView.setEnabled(false);
        this.floatView.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.a(new Object[]{animation}, this, changeQuickRedirect, false, 1312, new Class[]{Animation.class}, Void.TYPE).a) {
            return;
        }
        String tag = MiFloatView.getLogTag();
        String decrypt2 = StringDecryptor.decrypt2(new byte[]{}, 128);
        Logger.i(tag, decrypt2);
        this.floatView.setEnabled(true);
        MiFloatView.setAnimating(this.floatView, false);
        this.floatView.status = MiFloatView.STATUS.NORMAL;
        // There is no null check here, so a float listener must be set on the view before the
        // expand animation ends.
        MiFloatView.getFloatListener(this.floatView).onAnimationFinished();
        // Zero is a fully transparent color, so the background is cleared once the expand
        // finishes.
        this.floatView.setBackgroundColor(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
