/*
 * Process-wide holder of three pools: two fixed threads, an unbounded cached pool and a single
 * thread. BaseTasks go to the pool chosen by code, the cached one by default, and plain Runnables
 * are wrapped in a BaseTask that waits out a delay first.
 */
package app.messaging.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.util.LogUtils;

import app.strings.StringDecoder;

public class TaskExecutor {
	
	public static final class InstanceHolder {
		public static final TaskExecutor INSTANCE = new TaskExecutor();

		public static TaskExecutor getInstance() {
			return INSTANCE;
		}
	}

	public static TaskExecutor getInstance() {
		return InstanceHolder.getInstance();
	}

	public ExecutorService fixedPool = null;

	public ExecutorService cachedPool = null;

	public ExecutorService singlePool = null;

	public TaskExecutor() {
		fixedPool = Executors.newFixedThreadPool( 2 );
		cachedPool = Executors.newCachedThreadPool();
		singlePool = Executors.newSingleThreadExecutor();
	}

	public void execute(BaseTask task) {
		executeOnPool( task, 2 );
	}

	public void executeRunnable(Runnable r) {
		executeDelayed(r, 0);
	}
	
	// Pool codes: 1 = single thread, 2 = cached, 3 = fixed; other codes are ignored.
	public void executeOnPool(BaseTask task, int pool) {
		switch (pool) {
		case 3:
			fixedPool.execute( task );
			break;
		case 2:
			cachedPool.execute( task );
			break;
		case 1:
			singlePool.execute( task );
			break;
		}
	}

	/**
	 * The wait holds a pool thread for the whole delay; an interrupt ends it early and r still
	 * runs, while a negative delay makes Thread.sleep throw so r never runs. A null r is ignored.
	 */
	public void executeDelayed(final Runnable r, final long delay) {
		if ( r != null ) {
			BaseTask task = new BaseTask() {
				
				@Override
				public void doWork() {
					try {
						Thread.sleep( delay );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
					String msg = StringDecoder.decode(new byte[]{}, 136)
							+ getPriority();
				    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 167), msg);
					r.run();
				}
			};
			// Priority is epoch seconds cast to int: 1,700,000,000,000 ms gives 1,700,000,000,
			// below Integer.MAX_VALUE.
			task.setPriority(new Long(System.currentTimeMillis()/1000).intValue());
			
			execute(task);
		}
	}
}
