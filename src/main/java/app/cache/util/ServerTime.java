/*
 * Keeps an estimate of server wall-clock time. syncTime tries each entry in urls on the
 * TaskExecutor until one NtpClient request succeeds. It then records the device time plus the
 * client's offset, paired with the elapsed-realtime reading taken at that moment. getServerDate
 * adds the realtime elapsed since then, so later changes to the device clock do not shift the
 * result.
 */
package app.cache.util;

import android.os.SystemClock;

import app.messaging.StringDecoder;
import app.messaging.executor.TaskExecutor;

import java.util.Date;

public class ServerTime {
  /**
   * Empty by default, so syncTime does nothing until this is filled in.
   */
  public String[] urls = {};

  public static ServerTime instance;

  /**
   * Created lazily on first call.
   */
  public static ServerTime getInstance() {
    if (instance == null) instance = new ServerTime();

    return instance;
  }

  public static String TAG = "DNTimeUtils";

  public long syncedElapsed;

  public long syncedWallTime;

  public boolean synced = false;

  /** 返回系统启动以来的毫秒数 */
  public long elapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }

  /** 从服务器同步时间 */
  public void syncTime() {
    TaskExecutor.getInstance()
        .executeRunnable(
            new Runnable() {

              @Override
              public void run() {
                NtpClient client = new NtpClient();

                for (String uri : urls) {
                  boolean isFetch = client.requestTime(uri, 30000);

                  if (isFetch) {
                    // Computed only for the trace log, in seconds.
                    long currentTime =
                        client.getNtpTime()
                            + SystemClock.elapsedRealtime()
                            - client.getSyncElapsedRealtime();

                    LogUtils.logTrace(
                        TAG,
                        StringDecoder.decode(new byte[] {}, 169) + ((currentTime) / 1000));

                    syncedElapsed = SystemClock.elapsedRealtime();

                    syncedWallTime = System.currentTimeMillis() + client.getClockOffset();

                    synced = true;

                    break;
                  }
                }
              }
            });
  }

  /** 获取服务端时间. */
  public Date getServerDate() {
    long currentElapsed = SystemClock.elapsedRealtime();

    // Before a successful sync this reduces to about System.currentTimeMillis().
    if (syncedElapsed == 0)
      return new Date(
          (System.currentTimeMillis() - SystemClock.elapsedRealtime() + currentElapsed));

    // For example, syncedWallTime 1,000,000, syncedElapsed 5,000 and a current elapsed time of
    // 8,000 give 1,003,000.
    return new Date(currentElapsed - syncedElapsed + syncedWallTime);
  }
}
