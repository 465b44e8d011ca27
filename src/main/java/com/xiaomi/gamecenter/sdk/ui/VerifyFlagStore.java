/*
 * Keeps a process-wide map from string keys to boolean flags, set with markTrue or markFalse and
 * read with getFlag. The three methods are static and synchronized on the class, so reads and
 * writes from different threads run one at a time. Each unpatched getFlag call also records a
 * tracking counter: 2094 when the caller passes isSysStart true, and 2092 otherwise.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;

import app.crypto.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 标识存储类
 */
public class VerifyFlagStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This class only ever adds or overwrites entries and never removes them, so a key keeps its
     * last mark for the life of the process.
     */
    private static Map<String, Boolean> flagMap = new HashMap<>();
    private static boolean initialized = false;
    private static final String flagKey = StringDecryptor.decode(new byte[]{}, 238);

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private VerifyFlagStore() {

    }

    public static synchronized void markFalse(String key) {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[]{key}, null, changeQuickRedirect, true, 1090, new Class[]{String.class}, void.class).a) {
            return;
        }
        flagMap.put(key, Boolean.FALSE);
    }

    public static synchronized boolean getFlag(boolean isSysStart, String key) {
        // The boolean is passed to the hook as Byte 1 or 0 while the declared type stays
        // boolean.class, and a patched result is unboxed and returned as the flag.
        PatchProxyResult result = PatchProxy.a(new Object[]{new Byte(isSysStart ? (byte) 1 : (byte) 0), key}, null,
                changeQuickRedirect, true, 1089, new Class[]{boolean.class, String.class}, boolean.class);
        if (result.a) {
            return (Boolean) result.b;
        }
        // The counter is recorded on every unpatched call, whatever the key and whether or not it
        // has been marked.
        if (isSysStart) {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder()
                    .num(2094).eventType(StringDecryptor.decode(new byte[]{}, 235))
                    .build());
        } else {
            DataCollectFactory.getInstance()
                    .trackNum(new OneTrackNumBean.Builder().num(2092)
                            .build());
        }

        Boolean flag = flagMap.get(key);
        // A key that was never marked reads as false, so callers cannot tell it from markFalse.
        // For example, after markTrue("a"), getFlag(false, "a") is true and getFlag(false, "b") is
        // false.
        if (flag == null) {
            return false;
        }
        return flag;
    }


    public static synchronized void markTrue(String key) {
        if (PatchProxy.a(new Object[]{key}, null, changeQuickRedirect, true, 1091, new Class[]{String.class}, void.class).a) {
            return;
        }
        flagMap.put(key, Boolean.TRUE);
    }

}
