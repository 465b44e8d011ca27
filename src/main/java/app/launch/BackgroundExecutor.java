/*
 * Provides one shared thread pool, which every execute call on the singleton feeds.
 */
package app.launch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    public static final ExecutorService executor;

    static {
        int cores = Runtime.getRuntime().availableProcessors();
        // At least 4 cores are assumed, so the pool never drops below 5 core and 9 maximum
        // threads; with 8 cores the sizes are 9 and 17.
        if (cores < 4) cores = 4;
        // Threads beyond the core size start only once the 128-slot queue is full, and extra idle
        // threads end after one second.
        executor = new ThreadPoolExecutor(
                cores + 1,
                cores * 2 + 1,
                1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(128)
        );
        Executors.newSingleThreadExecutor();
    }

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
