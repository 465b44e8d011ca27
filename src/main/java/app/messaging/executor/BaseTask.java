/*
 * Runnable whose run brackets the subclass's doWork with optional start and end callbacks,
 * carrying an int priority that starts at 0.
 */
package app.messaging.executor;

public abstract class BaseTask implements Runnable {

    public int priority;
    public TaskCallback callback;

    public BaseTask() {
    	priority = 0;
    }

    public int getPriority() {
		return priority;
	}
    
	
	public void setPriority( int priority ) {
    	this.priority = priority;
    }

    abstract public void doWork();

    @Override
    public void run() {
    	if ( callback != null )
    		callback.onTaskStart( this );
        // If doWork throws, onTaskEnd is skipped.
        doWork();
        if ( callback != null )
        	callback.onTaskEnd( this );
    }

}
