/*
 * Handles the click that keeps orientation sensing on. It closes the dialog, then looks up the
 * system sensor service and stores it in the manager. It registers the manager's sensor listener
 * on the first accelerometer, logs the outcome, saves true under a preference key and notifies the
 * optional callback. Because the sensor manager is written into MiFloatManager here,
 * DialogDisableClickListener can later unregister the same listener through it.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.List;

// 取消弹窗继续识别
public class DialogEnableClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public final Dialog dialog;
    public final MiFloatManager.DismissCallback callback;

    public DialogEnableClickListener(MiFloatManager manager, Dialog dialog, MiFloatManager.DismissCallback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1252, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        // getSystemService can return null; the check below then skips registration, but the
        // preference is still saved.
        MiFloatManager.setSensorManager(manager, (SensorManager) MiFloatManager.getContext(manager).getSystemService(StringDecryptor.decrypt2(new byte[]{}, 169)));
        if (MiFloatManager.getSensorManager(manager) != null) {
            List<Sensor> sensors = MiFloatManager.getSensorManager(manager).getSensorList(Sensor.TYPE_ACCELEROMETER);
            String text;
            // There are three logged outcomes: a null list, an empty list where nothing is
            // registered, or a non-empty list.
            if (sensors == null) {
                text = StringDecryptor.decrypt2(new byte[]{}, 109);
            } else if (sensors.size() != 0) {
                // Only the first accelerometer is used, at SENSOR_DELAY_UI rate; the boolean
                // returned by registerListener is appended to the log text, so a failed
                // registration shows up as false.
                text = StringDecryptor.decrypt2(new byte[]{}, 182) + MiFloatManager.getSensorManager(manager).registerListener(MiFloatManager.getSensorListener(manager), sensors.get(0), SensorManager.SENSOR_DELAY_UI);
            } else {
                text = StringDecryptor.decrypt2(new byte[]{}, 54);
            }
            Logger.e(text);
        }

        // This is written whatever the sensor lookup returned, so the saved flag can be true even
        // when no listener was registered.
        SharedPreferences sp = MiFloatManager.getContext(manager).getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 113), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(XorCipher.xorDecode(new byte[]{}, 123), true);
        editor.apply();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
