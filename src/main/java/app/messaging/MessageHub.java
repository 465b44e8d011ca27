/*
 * Process-wide Handler on the main looper that forwards every Message it handles to a list of
 * listeners. The single instance is made when getInstance first loads InstanceHolder, and messages
 * sent from any thread reach handleMessage on the main thread. Listeners are added and removed
 * directly on the public vector.
 */
package app.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

import app.strings.StringDecoder;

public class MessageHub extends Handler {
    
    public static final String TAG = MessageHub.class.getSimpleName();
    
    public Vector<MessageListener> listeners = new Vector<>();
    
    public MessageHub() {
        super(Looper.getMainLooper());
        Log.e(TAG, StringDecoder.decode(new byte[]{}, 230));
    }
    
    public static class InstanceHolder {
        public static final MessageHub INSTANCE = new MessageHub();

        public static MessageHub getInstance() {
            return INSTANCE;
        }
    }

    public static MessageHub getInstance() {
        return InstanceHolder.getInstance();
    }
    
    public interface MessageListener {
        
        void handleMsg(Message msg);
        
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(getListenerCount() > 0) {
            dispatch(msg);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 91));
        }
    }

    public synchronized int getListenerCount() {
        return listeners.size();
    }
    
    /**
     * Looping over a toArray copy lets a listener add or remove listeners during its callback
     * without disturbing the loop.
     */
    public final void dispatch(Message msg) {
        // Notify a snapshot of the listeners, last one first.
        Object[] observerArray = listeners.toArray();
        for(int i = observerArray.length - 1;i >= 0;i--) {
            ((MessageListener)observerArray[i]).handleMsg(msg);
        }
    }
    
}
