/*
 * Exposes device-level identifiers and flags by passing calls through to ReflectiveIdReader and to
 * DeviceCheck constants. It also reads two values by reflection on a class and method named by
 * decoded strings, passing in the context's ContentResolver. Both reflective readers swallow every
 * exception, so a missing class or method, or a wrong result type, yields "" or false rather than
 * an error. getVariantName reduces the DeviceCheck flags to one of four labels.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;

import app.device.ReflectiveIdReader;
import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;

import java.util.Arrays;
import java.util.HashSet;

public final class DeviceInfo {

    static {
        new HashSet<>(Arrays.asList(new String[]{StringDecoder.decode(new byte[]{}, 46), StringDecoder2.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 96), StringDecoder2.decode(new byte[]{}, 94), StringDecoder2.decode(new byte[]{}, 44), StringDecoder2.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 49), StringDecoder2.decode(new byte[]{}, 52), StringDecoder2.decode(new byte[]{}, 50), StringDecoder2.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 23), StringDecoder2.decode(new byte[]{}, 145), StringDecoder2.decode(new byte[]{}, 173), StringDecoder2.decode(new byte[]{}, 46), StringDecoder2.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 100), StringDecoder2.decode(new byte[]{}, 184), StringDecoder2.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 197), StringDecoder2.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 90), StringDecoder2.decode(new byte[]{}, 205), StringDecoder2.decode(new byte[]{}, 97), StringDecoder2.decode(new byte[]{}, 160)}));
    }

    public static String getOaid(Context context) {
        return ReflectiveIdReader.readViaFirstMethod(context);
    }

    /**
     * getDeviceIdentifier uses the third reader method and getDeviceIdentifierAlt the second, so
     * the order of the reader methods does not follow the order of these getters.
     */
    public static String getDeviceIdentifier(Context context) {
        return ReflectiveIdReader.readViaThirdMethod(context);
    }

    public static String getDeviceIdentifierAlt(Context context) {
        return ReflectiveIdReader.readViaSecondMethod(context);
    }

    public static boolean isTypeMatch() {
        return DeviceCheck.IS_TYPE_MATCH;
    }

    public static boolean isIncrementalMatch() {
        return DeviceCheck.IS_INCREMENTAL_MATCH;
    }

    public static boolean isPropertyCheck() {
        return DeviceCheck.IS_PROPERTY_CHECK;
    }

    public static boolean hasFlagToken() {
        return DeviceCheck.HAS_FLAG_TOKEN;
    }

    // Invokes a static String method taking a ContentResolver via reflection; "" when unavailable.
    public static String getReflectiveString(Context context) {
        try {
            // The method is invoked as a static method, with a null receiver. Any result that is
            // not a String, including null, falls through to "".
            Object result = Class.forName(StringDecoder2.decode(new byte[]{}, 134)).getDeclaredMethod(StringDecoder2.decode(new byte[]{}, 217), ContentResolver.class).invoke(null, context.getContentResolver());
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Exception unused) {
        }
        return "";
    }

    // Invokes a static boolean method taking a ContentResolver via reflection; false when unavailable.
    public static boolean getReflectiveBoolean(Context context) {
        try {
            // If the method returns null, unboxing throws NullPointerException, and the catch
            // turns that into false as well.
            return ((Boolean) Class.forName(StringDecoder.decode(new byte[]{}, 130)).getDeclaredMethod(StringDecoder2.decode(new byte[]{}, 251), ContentResolver.class).invoke(null, context.getContentResolver())).booleanValue();
        } catch (Exception unused) {
            return false;
        }
    }

    public static String getVariantName() {
        // The flags are tested in a fixed order: property check, then type match, then incremental
        // match, and otherwise a default label. When several flags are true, only the first in
        // that order decides the label.
        return isPropertyCheck() ? StringDecoder2.decode(new byte[]{}, 23) : isTypeMatch() ? StringDecoder2.decode(new byte[]{}, 106) : isIncrementalMatch() ? StringDecoder2.decode(new byte[]{}, 103) : StringDecoder2.decode(new byte[]{}, 186);
    }
}
