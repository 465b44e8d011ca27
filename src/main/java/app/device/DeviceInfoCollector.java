package app.device;

import android.content.Context;

import app.ad.util.ChannelReader;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONObject;

/**
 * collect device info
 */
public class DeviceInfoCollector {
    /**
     * collect device info
     *
     * @param context context
     * @param extra   extra info
     * @return device info
     */
    public static JSONObject collect(final Context context, final String extra) {
        final JSONObject result = new JSONObject();
        putSystemInfo(context, result);
        putOaid(context, result);
        putDeviceIds(context, result);
        putExtra(result, extra);
        return result;
    }


    /**
     * put system info
     *
     * @param context context
     * @param result  collector result
     */
    public static void putSystemInfo(final Context context, final JSONObject result) {
        try {
            result.put(StringDecryptor.decrypt(new byte[]{}, 41), DeviceInfo.buildSystemInfo(context));
        } catch (final Exception ex) {
        }
    }


    /**
     * put oaid
     */
    public static void putOaid(final Context context, final JSONObject result) {
        try {
            result.put(XorCipher.decrypt(new byte[]{}, 22), DeviceInfo.getOaid(context));
        } catch (final Exception ex) {
        }
    }

    /**
     * put device ids
     *
     * @param context context
     * @param result  collector result
     */
    public static void putDeviceIds(final Context context, final JSONObject result) {
        try {
            result.put(StringDecryptor.decrypt(new byte[]{}, 199),
                    ChannelReader.readChannel(context));
        } catch (final Exception ex) {
        }
    }

    /**
     * 添加 extra
     */
    public static void putExtra(final JSONObject result, final String extra) {
        try {
            result.put(XorCipher.decrypt(new byte[]{}, 26), extra);
        } catch (final Exception ex) {
        }
    }
}
