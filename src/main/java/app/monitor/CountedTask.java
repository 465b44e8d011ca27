package app.monitor;

import java.util.concurrent.Future;

/**
 * Polling task of the pay channel: runs on a schedule until a stop is requested or it has run
 * {@link #MAX_RUNS} times, then cancels its schedule and tells its callback.
 */
public class CountedTask implements Runnable {
    public static final int MAX_RUNS = 50;
    private Future<?> future;
    private Callback callback;
    private volatile boolean stopRequested;
    private int runs;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setStopRequested(boolean stop) {
        stopRequested = stop;
    }

    @Override
    public void run() {
        if (!stopRequested && ++runs < MAX_RUNS) return;
        if (future != null) future.cancel(false);
        if (callback != null) callback.onStop();
    }
}
