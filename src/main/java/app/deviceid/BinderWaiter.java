/*
 * Turns the asynchronous service-binding callback into a blocking call. onServiceConnected puts
 * the delivered binder on a queue, and a thread waiting in takeBinder receives it.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BinderWaiter implements ServiceConnection {
    public boolean bound = false;
    public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

    // Blocks until the service is connected; may only be called once
    public IBinder takeBinder() throws InterruptedException{
        // A second call throws even while the first is still waiting, because bound is set before
        // take blocks.
        if (bound) {
            throw new IllegalStateException();}
        bound = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // The queue has no capacity limit, so put does not wait for space.
            binderQueue.put(iBinder);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
