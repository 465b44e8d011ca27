/*
 * Loads an implementation class by reflection once, in the static initializer, creates an instance
 * with its no-argument constructor, and later invokes one of its Context-taking methods to get an
 * identifier. Four methods are looked up, but only one is kept, in idMethod. A failure during
 * loading is logged and not rethrown. If it happens before idMethod is assigned, idMethod stays
 * null, and getDeviceId then returns null instead of throwing.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;

import android.util.Log;

import guard.strings.runtime.codec.impl.StringCipher;
import guard.strings.runtime.codec.impl.StringDecoder;

import java.lang.reflect.Method;

public class ReflectiveDeviceIdLoader {
    public static Method idMethod;
    public static Object implInstance;
    public static Class<?> implClass;

    static {
        try {
            implClass = Class.forName(StringCipher.decode(new byte[]{}, 193));
            implInstance = implClass.newInstance();
            // The looked-up Method is discarded. If the method is absent, getMethod throws, which
            // skips every later assignment in this block.
            implClass.getMethod(StringCipher.decode(new byte[]{},
                    228), Context.class);
            idMethod = implClass.getMethod(StringCipher.decode(new byte[]{}, 253), Context.class);
            implClass.getMethod(StringCipher.decode(new byte[]{}, 254), Context.class);
            implClass.getMethod(StringCipher.decode(new byte[]{},
                    79), Context.class);
        } catch (Exception e) {
            Log.e(StringCipher.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 253), e);
        }
    }

    /**
     * Returns null when the method or the instance is missing, when the call returns null, or when
     * the call throws. A non-String result also gives null, because the failing cast sits inside
     * the try.
     */
    public static String invokeIdMethod(Context context, Method method) {
        Object instance;
        if (method == null || (instance = implInstance) == null) {
            return null;
        }
        try {
            Object result = method.invoke(instance, context);
            if (result != null) {
                return (String) result;
            }
            return null;
        } catch (Exception e) {
            Log.e(StringCipher.decode(new byte[]{}, 137), StringCipher.decode(new byte[]{},
                    28), e);
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return invokeIdMethod(context, idMethod);
    }
}
