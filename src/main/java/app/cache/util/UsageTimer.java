/*
 * Records first and latest launch times in the storage inherited from AdSingletonBase. init must
 * run first, because before it both fields are 0 and the getters measure from the epoch.
 */
package app.cache.util;

import app.messaging.StringDecoder;
import app.messaging.StringDecoder2;
import app.base.AdSingletonBase;

/**
 * 使用计时器
 *
 * <p>记录应用的首次启动时间和最后一次启动时间。
 */
public class UsageTimer extends AdSingletonBase {

  /**
   * 获取单例实例
   *
   * @return UsageTimer 实例
   */
  public static UsageTimer obtain() {
    return getInstance(UsageTimer.class);
  }

  /** 首次启动时间 */
  public long firstLaunchTime;

  /** 最后一次启动时间 */
  public long lastLaunchTime;

  /**
   * 获取距首次启动的毫秒数
   *
   * @return 毫秒数
   */
  public long getMillisSinceFirstLaunch() {
    long curr = System.currentTimeMillis();
    // Clamps to 0 if the device clock reads earlier than the stored first launch.
    return (curr > firstLaunchTime) ? (curr - firstLaunchTime) : 0;
  }

  /**
   * 获取距上次启动的秒数
   *
   * @return 秒数
   */
  public int getSecondsSinceLastLaunch() {
    long curr = System.currentTimeMillis();
    // Integer division truncates, so 2,999 ms gives 2 seconds.
    return (int) ((curr > lastLaunchTime) ? ((curr - lastLaunchTime) / 1000) : 0);
  }

  @Override
  public void init() {
    // One timestamp feeds both fields, so on a first launch they are equal.
    long now = System.currentTimeMillis();
    this.firstLaunchTime = storage.getLong(StringDecoder2.decode(new byte[] {}, 55), 0);
    // A stored 0, the default when nothing is saved, marks a first launch, so now is saved and
    // used.
    if (0 == firstLaunchTime) {
      storage.putLong(StringDecoder2.decode(new byte[] {}, 112), now);
      this.firstLaunchTime = now;
    }
    // 读取但不使用该值
    storage.getLong(StringDecoder.decode(new byte[] {}, 178), 0);

    // Overwritten with now on every init, so getSecondsSinceLastLaunch measures from this init,
    // not the previous launch.
    storage.putLong(StringDecoder2.decode(new byte[] {}, 183), now);
    this.lastLaunchTime = now;
  }
}
