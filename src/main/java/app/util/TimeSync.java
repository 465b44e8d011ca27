/*
 * Keeps a corrected wall-clock time by pairing one offset-adjusted time with the elapsedRealtime
 * at which it was taken. syncTime queries each host in turn on a BackgroundExecutor and records
 * the first successful answer in elapsedBase and serverBase, and currentDate adds the time elapsed
 * since then. Before a sync, currentDate falls back to System.currentTimeMillis. hosts starts
 * empty, so syncTime records nothing until it is filled.
 */
package app.util;

import android.os.SystemClock;

import java.util.Date;

import app.core.common.base.concurrent.BackgroundExecutor;

import app.crypto.strings.XorCipher;

public class TimeSync {
    /**
     * Zero means no sync yet; currentDate tests this field rather than synced.
     */
    public long elapsedBase;

    public long serverBase;
    public String[] hosts = {};
    public static String TAG = "DNTimeUtils";
    public static TimeSync instance = null;
    public boolean synced = false;

    public TimeSync() {
    }

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    public Date currentDate() {
        long elapsed = SystemClock.elapsedRealtime();
        if (elapsedBase == 0) {
            return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsed);
        }
        // E.g. a sync at elapsed 10000 with serverBase S, read at elapsed 15000, returns S + 5000.
        return new Date(elapsed - elapsedBase + serverBase);
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public void syncTime() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NtpClient client = new NtpClient();
                for (String host : hosts) {
                    if (client.queryServer(host, 30000)) {
                        // ntpTime is used only for the log, which prints it in seconds.
                        long ntpTime = client.getCorrectedTime() + SystemClock.elapsedRealtime() - client.getLastRealtime();
                        Logger2.d(TAG, XorCipher.decode(new byte[]{}, 45) + ntpTime / 1000);
                        elapsedBase = SystemClock.elapsedRealtime();
                        // The local clock plus the measured offset, paired with the elapsedBase
                        // taken just before it.
                        serverBase = System.currentTimeMillis() + client.getClockOffset();
                        synced = true;
                        // Stops at the first host that answers; hosts that fail are skipped.
                        break;
                    }
                }
            }
        });
    }
}
