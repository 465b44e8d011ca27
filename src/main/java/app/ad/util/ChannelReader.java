/*
 * Reads a channel string by reflection: it loads a class, calls a static method on it that takes a
 * Context, logs the value at debug level and returns it.
 */
package app.ad.util;

import android.content.Context;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class ChannelReader {

    public static String readChannel(Context context) {
        String channelName = StringDecryptor.decrypt2(new byte[]{}, 145);
        String channel = null;
        
        try {
            Class<?> clazz = Class.forName(channelName);
            String methodName = XorCipher.xorDecode(new byte[]{}, 57);
            channel = (String) clazz.getMethod(methodName, Context.class).invoke(null, context);
        } catch (Exception e) {
            return channel;
        }
        
        try {
            AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 176), StringDecryptor.decrypt2(new byte[]{}, 54) + channel);
        } catch (Exception e) {
            // Silent fail
        }
        
        return channel;
    }
}
