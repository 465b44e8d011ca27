/*
 * Re-runs setup and then show on the MiFloatManager singleton, using the context taken from this
 * task's manager. Any Throwable, including errors, is caught and logged with its stack trace, so a
 * failure does not reach the thread running the task.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;

// 更新悬浮图标
public class FloatRefreshTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public FloatRefreshTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1249, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The singleton is used for both calls; the held manager only supplies the context.
            MiFloatManager.getInstance().setup(MiFloatManager.getContext(manager));
            MiFloatManager.getInstance().show();
        } catch (Throwable e) {
            Logger.e(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 251) + Logger.getStackTraceString(e));
        }
    }
}
