package device.info;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceBinderWaiter implements ServiceConnection {
    public final BlockingQueue<IBinder> binderQueue;
    public boolean bound;

    public ServiceBinderWaiter() {
        bound = false;
        binderQueue = new LinkedBlockingQueue<IBinder>();
    }

    public IBinder takeBinder() throws InterruptedException {
        // The binder can only be taken once
        if (bound) {
            throw new IllegalStateException();
        }
        bound = true;

        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            binderQueue.put(binder);
        } catch (InterruptedException e) {
            // Interruption is ignored
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
