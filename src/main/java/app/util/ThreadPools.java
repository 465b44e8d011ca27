/*
 * Creates two process-wide executors when the class is first loaded: a bounded worker pool sized
 * from the CPU count, and a single minimum-priority thread for scheduled tasks.
 */
package app.util;

import app.strings.StringDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ScheduledExecutorService scheduledPool;
    public static final ExecutorService workerPool;

    static {
        int corePoolSize;
        corePoolSize = Runtime.getRuntime().availableProcessors();
        if (corePoolSize < 4) {
            corePoolSize = 4;
        }
        // Core size is max(cores, 4) + 1 and the maximum is 2 * max(cores, 4) + 1; for example 8
        // cores give core 9 and maximum 17, and 2 cores give core 5 and maximum 9.
        corePoolSize++;
        int maximumPoolSize;
        maximumPoolSize = ((corePoolSize - 1) * 2) + 1;
        ThreadFactory threadFactory;
        threadFactory = new ThreadFactory() {
            public final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, StringDecoder.decode(new byte[]{}, 88) + this.threadCounter.getAndIncrement());
                thread.setPriority(7);
                return thread;
            }
        };
        // Threads beyond the core count start only after the 256-slot queue is full, extra threads
        // that sit idle for one second end, and a task that arrives while every thread is busy and
        // the queue is full is dropped without an error.
        workerPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(256), threadFactory, new ThreadPoolExecutor.DiscardPolicy());
        ThreadFactory scheduledThreadFactory;
        scheduledThreadFactory = new ThreadFactory() {
            @Override // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, StringDecoder.decode(new byte[]{}, 66));
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        };
        scheduledPool = Executors.newSingleThreadScheduledExecutor(scheduledThreadFactory);
    }
}
