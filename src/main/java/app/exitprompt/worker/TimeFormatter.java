/*
 * Splits a count of seconds into hours, minutes and seconds, then joins them with three separator
 * strings into one text.
 */
package app.exitprompt.worker;

import app.crypto.strings.StringDecryptor;

/**
 * 时间格式化工具类
 */
public class TimeFormatter {

    /**
     * 格式化时间段（小时、分钟、秒）
     */
    public static String formatDuration(int totalSeconds) {
        int hours;
        int minutes;
        int seconds;

        // At one hour or more, hours are taken first and the remainder is split. For example, 3725
        // gives 1 hour with 125 left, which becomes 2 minutes and 5 seconds.
        if (totalSeconds >= 3600) {
            hours = totalSeconds / 3600;
            int remainingSeconds = totalSeconds % 3600;

            if (remainingSeconds == 0) {
                minutes = 0;
                seconds = 0;
            } else if (remainingSeconds >= 60) {
                minutes = remainingSeconds / 60;
                seconds = remainingSeconds % 60;
                if (seconds == 0) {
                    seconds = 0;
                }
            } else {
                minutes = 0;
                seconds = remainingSeconds;
            }
        } else {
            // Below an hour, minutes and seconds come straight from the total, so 120 gives 0
            // hours, 2 minutes and 0 seconds.
            hours = 0;
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
            if (seconds == 0) {
                seconds = 0;
            }
        }

        return hours + StringDecryptor.decrypt2(new byte[] {}, 66) 
         + minutes + StringDecryptor.decrypt2(new byte[] {}, 155) 
         + seconds + StringDecryptor.decrypt2(new byte[] {}, 137);
    }
}
