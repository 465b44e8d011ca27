package app.monitor;

import java.util.concurrent.Future;

/** Polling task the pay channel runs while its sign-in is open; the channel cancels it when done. */
public class ForegroundWatcher implements Runnable {
    private Future<?> future;
    public int runs;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancelFuture(boolean interrupt) {
        if (future != null) future.cancel(interrupt);
    }

    @Override
    public void run() {
        runs++;
    }
}
