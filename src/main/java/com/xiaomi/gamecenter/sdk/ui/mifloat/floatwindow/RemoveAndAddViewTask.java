/*
 * Detaches the manager's float view from the root layout and adds it back with new layout params.
 * It then rebinds the manager's float listener to the view and restarts handler message 1008 with
 * a 500 ms delay.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.ViewGroup;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.XorCipher;

/**
 * 移除并重新添加MiFloatView
 *
 */
public class RemoveAndAddViewTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;

    public RemoveAndAddViewTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1241, new Class[0], Void.TYPE).a) {
            MiFloatManager.getRootLayout(this.manager).removeView(MiFloatManager.getFloatView(this.manager));
            // Width and height come from bounds.left and bounds.top, the same two fields that
            // ShowFloatTask treats as the area's width and height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.manager.bounds.left, this.manager.bounds.top);
            String xorDecode;
            // After removeView the view should have no parent; if it still has one, an error is
            // logged, and the addView below would then throw IllegalStateException.
            if (MiFloatManager.getFloatView(this.manager).getParent() != null) {
                String tag = MiFloatManager.getLogTag();
                xorDecode = XorCipher.xorDecode(new byte[]{}, 36);
                Logger.e(tag, xorDecode);
            }
            MiFloatManager.getRootLayout(this.manager).addView(MiFloatManager.getFloatView(this.manager), layoutParams);
            MiFloatManager.getFloatView(this.manager).setFloatListener(MiFloatManager.getFloatListener(this.manager));
            // Removing before sending keeps only one 1008 message queued, so repeated runs push it
            // back to 500 ms after the latest run.
            MiFloatManager.getHandler(this.manager).removeMessages(1008);
            MiFloatManager.getHandler(this.manager).sendEmptyMessageDelayed(1008, 500);
        }
    }

}
