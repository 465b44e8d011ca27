/*
 * Sends ad analytics. reportAdInfo merges an ad request's id, type and package name into the
 * shared AdInfoHolder map, logs the map and posts it as a stats event. reportDailyActive compares
 * a stored day string with today's formatted date and, when they differ, logs two stored counters,
 * resets counters to zero and saves the new date. Both methods use KvStore, LogUtils and
 * StatsReporter as static services, and take their keys and messages from the string decoders.
 */
package app.ad.report;

import app.ad.report.AdInfoHolder;

import ad.bridge.AdBridge;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.StatsReporter;
import ad.manager.AdRequest;
import app.common.core.util.strings.StringDecoder;
import app.common.core.util.strings.StringDecoder2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AdReporter {
  /**
   * Does nothing when AdInfoHolder.adInfoMap is null. Otherwise it overwrites the same three
   * entries in that shared map, so values from an earlier request are replaced rather than
   * accumulated.
   */
  public static void reportAdInfo(AdRequest adInfo) {
    HashMap map = AdInfoHolder.adInfoMap;
    if (map != null) {
      map.put(StringDecoder.decode(new byte[]{}, 83), adInfo.getAdId());
      map.put(StringDecoder.decode(new byte[]{}, 189), String.valueOf(adInfo.getAdType()));
      map.put(StringDecoder.decode(new byte[]{}, 9), adInfo.getPackageName());
      LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 0) + map);
      StatsReporter.reportEvent(AdBridge.sharedInstance().getContext(), StringDecoder.decode(new byte[]{}, 31), map);
    }
  }

  public static void reportDailyActive() {
    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder2.decode(new byte[]{}, 30));
    String today = sdf.format(new Date());
    String saveDay = KvStore.getString(StringDecoder2.decode(new byte[]{}, 135), "");
    // The reset block runs only when the stored day differs from today's formatted date; otherwise
    // the call has no effect.
    if (!today.equals(saveDay)) {
      String msg = StringDecoder2.decode(new byte[]{}, 183) + KvStore.getInt(StringDecoder.decode(new byte[]{}, 160), 0)
          + StringDecoder2.decode(new byte[]{}, 197) + KvStore.getInt(StringDecoder.decode(new byte[]{}, 159), 0);
      LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 56), msg);
      KvStore.putInt(StringDecoder.decode(new byte[]{}, 159), 0);
      KvStore.putInt(StringDecoder2.decode(new byte[]{}, 66), 0);
      KvStore.putString(StringDecoder.decode(new byte[]{}, 132), sdf.format(new Date()));
      LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 150), StringDecoder2.decode(new byte[]{}, 254));
    }
  }
}
