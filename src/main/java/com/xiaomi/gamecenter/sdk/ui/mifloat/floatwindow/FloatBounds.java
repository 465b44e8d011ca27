/*
 * Holds four public, mutable edge values for the area where MiFloatView may be shown, and formats
 * them as a labelled string for logs.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * MiFloatView可显示区域
 */
public class FloatBounds {

    public static ChangeQuickRedirect changeQuickRedirect;

    public int left;

    public int top;

    public int right;

    public int bottom;

    public String toString() {
        // If the patch dispatch handles the call, the string it returns is used in place of the
        // one built below.
        PatchProxyResult result = PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1200, new Class[0], String.class);
        if (result.a) {
            return (String) result.b;
        }
        // Builds label-value pairs in the order left, top, right, bottom, and closes them with a
        // brace.
        StringBuilder append = new StringBuilder().append(XorCipher.xorDecode(new byte[]{}, 93)).append(left).append(XorCipher.xorDecode(new byte[]{}, 119)).append(top).append(StringDecryptor.decrypt2(new byte[]{}, 136)).append(right).append(StringDecryptor.decrypt2(new byte[]{}, 136)).append(bottom).append("}");
        return append.toString();
    }

}
