/*
 * Writes a log entry whenever a view it is attached to gains focus, adding the view to a decoded
 * prefix. Losing focus produces no output, and the held MiVerifyActivity is never used.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * ID 认证界面的焦点改变监听器
 */
public class VerifyFocusListener implements View.OnFocusChangeListener{
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiVerifyActivity activity;

    public VerifyFocusListener(MiVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1043,
                new Class[]{View.class, boolean.class}, void.class).a) {
            return;
        }
        if (hasFocus) {
            // Concatenating v appends its toString(), or "null" when v is null.
            Logger.e(StringDecryptor.decode(new byte[]{}, 80), XorCipher.decrypt(new byte[]{}, 232) + v);
        }
    }

}
