/*
 * Handles the click that turns orientation sensing off: it stores false under a preference key,
 * unregisters the manager's sensor listener, closes the dialog and then notifies the optional
 * dismiss callback. The context, sensor manager and sensor listener are all read through static
 * accessors on MiFloatManager, so the manager must already hold a sensor manager when this runs.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.XorCipher;

// 取消屏幕方向的识别
public class DialogDisableClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public final Dialog dialog;
    public final MiFloatManager.DismissCallback callback;

    public DialogDisableClickListener(MiFloatManager manager, Dialog dialog, MiFloatManager.DismissCallback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // When the patch proxy reports the call as supported, the whole body is skipped.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1251, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences sp = MiFloatManager.getContext(manager).getSharedPreferences(XorCipher.xorDecode(new byte[]{}, 57), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(XorCipher.xorDecode(new byte[]{}, 9), false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process already see false.
        editor.apply();
        MiFloatManager.getSensorManager(manager).unregisterListener(MiFloatManager.getSensorListener(manager));
        dialog.dismiss();
        // The callback is optional; a null callback only skips the notification.
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
