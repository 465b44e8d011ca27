package device.info;

import app.util.PrefsStore;
import strings.crypto.core.codec.impl.StringDecoder;
import strings.crypto.core.codec.impl.StringDecoder2;

public class LogUtil {
    public static PrefsStore logger = new PrefsStore(StringDecoder2.decode(new byte[]{}, 153));

    public static void log(String string) {
        logger.putString(StringDecoder2.decode(new byte[]{}, 219), string);
    }

    public static String getStoredValue() {
        return logger.getString(StringDecoder.decode(new byte[]{}, 78), "");
    }
}
