/*
 * A Handler bound to the main Looper that forwards each message it handles to every
 * MessageListener in the listeners Vector. It is shared through SingletonHolder, whose INSTANCE
 * the JVM creates once, on first use of that class. dispatch calls listeners on a snapshot array
 * from the last to the first, so the listener added most recently runs first. Listeners that
 * change the Vector during dispatch do not affect the round in progress. A message that arrives
 * with no listeners is only logged.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.Vector;

public class MessageBus extends Handler {

    public Vector<MessageListener> listeners = new Vector<>();
    public static final String TAG = MessageBus.class.getSimpleName();

    public MessageBus() {
        super(Looper.getMainLooper());
        Log.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 29));
    }

    public static MessageBus getInstance() {
        return SingletonHolder.get();
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listenerCount() > 0) {
            dispatch(msg);
        } else {
            Log.e(TAG, XorCipher.xorDecode(new byte[]{}, 49));
        }
    }

    public final void dispatch(Message msg) {
        // Dispatch messages to listeners in reverse list order
        Object snapshot[] = listeners.toArray();
        for(int number = snapshot.length - 1; number >= 0; number--) {
            ((MessageListener) snapshot[number]).handleMsg(msg);
        }
    }

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    public static class SingletonHolder {
        public static final MessageBus INSTANCE = new MessageBus();
        public static MessageBus get() {
            return INSTANCE;
        }
    }
}
