/*
 * Detaches the floating container and the panel view, clears the manager's panel reference and
 * attached flag, relays out the icon when reopen is true, and resets the icon's position if it is
 * still attached. Any exception is caught and logged, so a failure partway through leaves the
 * later steps undone.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;

import app.crypto.strings.XorCipher;

// 重置Float View
public class FloatResetTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public final boolean reopen;

    public FloatResetTask(MiFloatManager manager, boolean reopen) {
        this.manager = manager;
        this.reopen = reopen;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            FloatViewUtils.removeView(MiFloatManager.getFloatContainer(manager));
            FloatViewUtils.removeView(MiFloatManager.getPanelView(manager));

            // Clearing the reference matters because toggleFloat treats a null panel as closed and
            // opens a new one on the next tap.
            MiFloatManager.setPanelView(manager, null);
            MiFloatManager.setPanelAttached(manager, false);
            if (reopen) {
                MiFloatManager.updateFloatLayout(manager);
            }
            // This runs whether or not reopen is set.
            if (MiFloatManager.isFloatAttached(manager)) {
                MiFloatManager.mFloatView.resetPosition();
            }
        } catch (Exception e) {
            Logger.e(MiFloatManager.getTag(), XorCipher.xorDecode(new byte[]{}, 53) + Logger.getStackTraceString(e));
        }
    }
}
