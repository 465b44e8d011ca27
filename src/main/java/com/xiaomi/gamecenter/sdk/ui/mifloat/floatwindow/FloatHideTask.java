/*
 * A Runnable that detaches the shared static float view from whatever parent holds it, logs, and
 * then clears the manager's showing flag, so the flag turns false only after the view has been
 * removed.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;

import app.crypto.strings.XorCipher;

public class FloatHideTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager miFloatManager;

    public FloatHideTask(MiFloatManager miFloatManager) {
        this.miFloatManager = miFloatManager;
    }

    @Override
    public void run() {
        // A supported PatchProxy result skips the removal and leaves the showing flag unchanged.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1266, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FloatViewUtils.removeFromParent(MiFloatManager.mFloatView);
        Logger.d(MiFloatManager.getTag(), XorCipher.decode(new byte[]{}, 30));
        MiFloatManager.setShowing(this.miFloatManager, false);
    }
}
