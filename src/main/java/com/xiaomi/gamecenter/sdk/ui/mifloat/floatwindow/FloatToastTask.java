/*
 * Shows a long toast with a fixed message, using the manager's context; as a Runnable it can be
 * posted to a thread that has a Looper, which Toast requires.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;

// 显示提示toast
public class FloatToastTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public FloatToastTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1250, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The message is built and shown on each run, so repeated runs show repeated toasts.
        Toast.makeText(MiFloatManager.getContext(manager), StringDecryptor.decrypt2(new byte[]{}, 139), Toast.LENGTH_LONG).show();
    }
}
