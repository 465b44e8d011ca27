/*
 * Holds two timestamps for the shared instance: the first launch ever, persisted through KvStore,
 * and the current launch. init fills both, and KvStore.init calls it. The elapsed-time getters
 * return 0 when the clock reads at or before the stored time.
 */
package app.util;

import app.base.AdSingletonBase;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 时间相关统计数据
 */
public class FirstLaunchTimer extends AdSingletonBase {
    public long launchTime;
    public long firstLaunchTime;

    /**
     * Returns the one instance kept by AdSingletonBase.
     */
    public static FirstLaunchTimer getInstance() {
        return AdSingletonBase.getInstance(FirstLaunchTimer.class);
    }

    /**
     * 单位：毫秒
     */
    public long getMillisSinceFirstLaunch() {
        long curTime = System.currentTimeMillis();
        return (curTime > firstLaunchTime ? curTime - firstLaunchTime : 0);
    }

    /**
     * 单位：秒
     */
    public int getSecondsSinceLaunch() {
        long curTime = System.currentTimeMillis();
        // Whole seconds, truncated. For example, 2500 ms after launch gives 2.
        return (curTime > launchTime ? (int) ((curTime - launchTime) / 1000) : 0);
    }

    public void init() {
        long curTime = System.currentTimeMillis();

        // A stored 0 means no first launch is recorded yet, so the current time is saved and used.
        firstLaunchTime = KvStore.getLong(XorCipher.decrypt(new byte[]{}, 53), 0);
        if (0 == firstLaunchTime) {
            KvStore.putLong(StringDecryptor.decrypt(new byte[]{}, 77), curTime);
            firstLaunchTime = curTime;
        }

        long lastLaunchTime = KvStore.getLong(XorCipher.decrypt(new byte[]{}, 108), 0);
        int compared = (0L < lastLaunchTime ? -1 : (0L == lastLaunchTime ? 0 : 1));
        // The current time replaces the stored previous-launch value after that value has been
        // read on the line above.
        KvStore.putLong(StringDecryptor.decrypt(new byte[]{}, 67), curTime);
        launchTime = curTime;
    }
}
