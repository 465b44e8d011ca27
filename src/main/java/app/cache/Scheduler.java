/*
 * Runs a Runnable repeatedly through a java.util.Timer and hands each run to the main thread's
 * handler. Each schedule call replaces the previous timer and task, so at most one schedule is
 * active per instance.
 */
package app.cache;

import app.util.MainThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务管理器，任务在主线程执行
 */
public class Scheduler {


    public Timer timer;
    public TimerTask task;


    /**
     * 重新安排定时任务，
     */
    public void schedule(long latency, long delay, final Runnable runnable) {
        // A cancelled Timer or TimerTask cannot be scheduled again, so cancel nulls both and the
        // checks below always build new ones.
        cancel();

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    if (runnable != null) {
                        // Timer runs tasks on its own background thread, so the work is posted to
                        // the main thread.
                        Scheduler.this.postToMainThread(runnable);
                    }
                }
            };
        }

        if (timer != null) {
            // latency is the first delay in ms and delay is the period between runs, with
            // fixed-delay repetition.
            timer.schedule(task, latency, delay);
        }
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Posts asynchronously, so each run happens on the main looper after the timer tick.
     */
    public final void postToMainThread(final Runnable runnable) {
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }


}
