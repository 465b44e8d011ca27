/*
 * Looks up a class and a static method by names decoded at runtime, calls that method through
 * reflection with a Context to get a channel id string, and logs the result.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Method;

import app.strings.StringDecoder2;

public class ChannelIdReader {
    public static String getChannelId(Context context) {
        String channelId;
        channelId = null;

        String className = StringDecoder2.decode(new byte[]{}, 52);
        Class statusIdReaderClass;
        // A failure to find the class or method, or an exception from the call, returns the id as
        // it stands at that point instead of throwing, so callers must handle null.
        try {
            statusIdReaderClass = Class.forName(className);
        } catch (Exception ignored) {
            return channelId;
        }
        String methodName = StringDecoder2.decode(new byte[]{}, 252);
        try {
            Method readMethod;
            readMethod = statusIdReaderClass.getMethod(methodName, Context.class);
            channelId = (String) readMethod.invoke(null, (Object) context);
        } catch (Exception ignored) {
            return channelId;
        }
        String tag = StringDecoder2.decode(new byte[]{}, 83);
        // A failure while logging is swallowed, so it cannot change the returned value.
        try {
            AppLog.debugChunked(tag, StringDecoder2.decode(new byte[]{}, 202) + channelId);
        } catch (Exception ignored) {

        }
        return channelId;
    }
}
