/*
 * Relays keyboard show and hide events from the keyboard-change workaround to the keyboard change
 * listener held by MiFloatView, logging each event with the int value it carries. Each callback
 * defers to PatchProxy first and returns at once when that reports the call handled.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.AndroidBug54971Workaround;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 键盘事件监听器
 */
public class KeyboardListener implements AndroidBug54971Workaround.OnKeyboardChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public KeyboardListener(MiFloatView floatView1) {
        this.floatView = floatView1;
    }

    /**
     * The int argument is passed through unchanged; this class uses it only for the log line.
     */
    @Override
    public void onKeyboardShown(int i) {
        if (PatchProxy.a(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1303, new Class[]{Integer.TYPE}, Void.TYPE).a) {
            return;
        }
        String tag = MiFloatView.getLogTag();
        String xorDecode = XorCipher.xorDecode(new byte[]{}, 186);
        StringBuilder stringBuilder = new StringBuilder().append(xorDecode).append(i);
        Logger.d(tag, stringBuilder.toString());
        // The view may have no listener registered; in that case the event is only logged.
        if (MiFloatView.getKeyboardChangeListener(this.floatView) != null) {
            MiFloatView.getKeyboardChangeListener(this.floatView).onKeyboardShown(i);
        }
    }

    @Override
    public void onKeyboardHidden(int i) {
        if (PatchProxy.a(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1304, new Class[]{Integer.TYPE}, Void.TYPE).a) {
            return;
        }
        String tag = MiFloatView.getLogTag();
        String decrypt2 = StringDecryptor.decrypt2(new byte[]{}, 199);
        StringBuilder stringBuilder = new StringBuilder().append(decrypt2).append(i);
        Logger.d(tag, stringBuilder.toString());
        // Uses the same null guard as onKeyboardShown, so a hidden event with no listener is only
        // logged.
        if (MiFloatView.getKeyboardChangeListener(this.floatView) != null) {
            MiFloatView.getKeyboardChangeListener(this.floatView).onKeyboardHidden(i);
        }
    }

}
