/*
 * Millisecond constants for a second, minute, hour and day, plus a timeout check.
 */
package app.ad.util;

/**
 * 时间常量
 */
public final class TimeConstants {
  /** 秒 */
  public static int SECOND_MS = 1000;
  /** 分钟 */
  public static int MINUTE_MS = 60 * SECOND_MS;
  /** 小时 */
  public static int HOUR_MS = 60 * MINUTE_MS;
  /** 天 */
  public static int DAY_MS = 24 * HOUR_MS;

  /** 是否超时 */
  public static boolean isTimeout(long time, long timeout) {
    // Uses the absolute difference, so a future time also counts: a time 5000 ms away with a
    // timeout of 3000 gives true.
    return Math.abs(System.currentTimeMillis() - time) > timeout;
  }
}
