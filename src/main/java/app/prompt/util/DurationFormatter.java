package app.prompt.util;

import app.security.strings.codec.decoder.StringDecoder;
import app.security.strings.codec.decoder.StringDecoder2;

public class DurationFormatter {
    public static String format(int seconds) {
        int hours, minutes;
        int remain = seconds % 3600;
        if (seconds >= 3600) {
            hours = seconds / 3600;
            if (remain == 0) {
                minutes = 0;
                remain = 0;
            } else if (remain >= 60) {
                int minutes2 = remain / 60;
                remain %= 60;
                if (remain == 0) {
                    remain = 0;
                }
                minutes = minutes2;
            }
            else {
                minutes = 0;
            }
        }
        else {
            hours = 0;
            minutes = seconds / 60;
            remain = seconds % 60;
            if (remain == 0) {
                remain = 0;
            }
        }
        return hours + StringDecoder2.decode(new byte[]{}, 33) + minutes + StringDecoder2.decode(new byte[]{}, 101) + remain + StringDecoder.decode(new byte[]{}, 202);
    }
}
