package app.messaging.bus.lifecycle;

import android.content.Context;

/**
 * The play-time (anti-addiction) service: the seconds played so far, adding played seconds,
 * and starting the clock that shows the notices when the time is up.
 */
public interface AppService {
    int getTotalCount();

    void reportCount(int count);

    void startPolling(Context context) throws InterruptedException;
}
