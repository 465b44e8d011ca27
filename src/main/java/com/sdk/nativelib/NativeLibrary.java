package com.sdk.nativelib;

import com.nativebridge.NativeBridge;

/** Native helpers of the native core library. */
public final class NativeLibrary {
    static {
        NativeBridge.loadLibrary();
    }

    private NativeLibrary() {
    }

    /** The app's signing certificate (MD5, hex) as the native layer reads it; "" when unknown. */
    public static native String readSignature();
}
