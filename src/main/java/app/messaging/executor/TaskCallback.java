/*
 * Start and end hooks that BaseTask.run calls around doWork.
 */
package app.messaging.executor;

public interface TaskCallback {
	
	public void onTaskStart(BaseTask task);

	public void onTaskEnd(BaseTask task);
	
}
