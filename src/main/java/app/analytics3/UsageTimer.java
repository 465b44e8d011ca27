/*
 * Measures time between start and pause and adds it, as the elapsed clock difference divided by
 * 1000, to running totals persisted in KvStore. Each pause adds the interval to the session and
 * overall totals, to the daily total when a stored date key matches today's, and to the recent
 * total when a stored timestamp lies within the last 24 hours.
 */
package app.analytics3;

import android.annotation.SuppressLint;

import com.device.DeviceInfo;

import app.codec.text.core.decoder.StringDecoder;
import app.codec.text.core.decoder.StringDecoder2;
import app.util.KvStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UsageTimer {

    public long dayTime;
    public long recentTime;
    public long totalTime;

    /**
     * Zero means not started; saveElapsed does nothing until start sets it.
     */
    public long startTime;
    public long sessionTime;

    public void start() {
        startTime = DeviceInfo.getElapsedRealtime();
    }

    public void pause() {
        saveElapsed();
    }

    public void resume() {
    }

    public void reset() {
    }

    public boolean isWithinDay() {
        // A stored time 3,600,000 earlier gives true; a stored time in the future gives a negative
        // interval and false.
        long interval = System.currentTimeMillis() -
                KvStore.getLong(StringDecoder2.decode(new byte[]{}, 115), 0);
        // 24 hours in milliseconds
        return interval > 0 && interval <= 86400000L;
    }

    public boolean isToday() {
        String timestamp = KvStore.getString(StringDecoder2.decode(new byte[]{}, 43), "");
        return timestamp.equals(getDateKey());
    }

    public void saveElapsed() {
        if (startTime > 0) {
            // Integer division truncates: start at 10,000 and now 12,700 gives 2, and because
            // startTime then moves to now, the 700 is not counted later.
            long elapsed = (DeviceInfo.getElapsedRealtime() - startTime) / 1000;
            if (elapsed > 0) {
                sessionTime += elapsed;
                // The += updates the field and stores the new sum in one step; the fields start at
                // 0 here, so the stored value is this object's own running sum.
                KvStore.putLong(StringDecoder.decode(new byte[]{}, 199), totalTime += elapsed);
                if (isToday()) {
                    KvStore.putLong(StringDecoder.decode(new byte[]{}, 172), dayTime += elapsed);
                }
                if (isWithinDay()) {
                    KvStore.putLong(StringDecoder.decode(new byte[]{}, 65), recentTime += elapsed);
                }
            }

            startTime = DeviceInfo.getElapsedRealtime();
        }
    }

    public final String getDateKey() {
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 105), Locale.CHINA);
        return format.format(new Date(System.currentTimeMillis()));
    }

}
