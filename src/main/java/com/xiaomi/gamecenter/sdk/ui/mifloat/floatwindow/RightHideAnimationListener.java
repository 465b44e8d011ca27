/*
 * Marks MiFloatView as RIGHT_HIDE when its right-hide animation starts. At the end it swaps the
 * icon image for a drawable looked up by name, but only if the icon is visible, and then logs.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;
import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 收缩到右侧的动画监听器
 */
public class RightHideAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public RightHideAnimationListener(MiFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Status is set at start without the PatchProxy check, so other code sees RIGHT_HIDE while
        // the animation is still running.
        this.floatView.status = MiFloatView.STATUS.RIGHT_HIDE;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.a(new Object[]{animation}, this, changeQuickRedirect, false, 1305, new Class[]{Animation.class}, Void.TYPE).a) {
            return;
        }
        // An invisible or gone icon keeps its old image; the drawable id is looked up through
        // ResourceUtils with the view's context on each call.
        if (MiFloatView.getIconView(this.floatView).getVisibility() == View.VISIBLE) {
            MiFloatView.getIconView(this.floatView).setImageResource(ResourceUtils.getDrawableId(this.floatView.getContext(), StringDecryptor.decrypt2(new byte[]{}, 149)));
        }
        String tag = MiFloatView.getLogTag();
        String xorDecode = XorCipher.xorDecode(new byte[]{}, 114);
        Logger.d(tag, xorDecode);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
