/*
 * Process-wide download manager: a lazily created singleton that, on the first addListener call,
 * registers a DownloadReceiver for one broadcast action and PackageReceiver's receiver for a
 * package broadcast, then collects DownloadListeners in the DownloadReceiver's list. The items
 * map, keyed by package name, is shared with PackageReceiver, which removes entries from it when
 * its broadcast arrives. removeListener has an effect only after addListener has created
 * receiverHolder.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.launch.AppLog;
import app.launch.AppState;
import app.download.receiver.DownloadReceiver;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 下載管理类, 提供全局监听
 */
public class DownloadManager2 {

    /**
     * Set by getInstance on its first call; it is read without a lock first, then checked again
     * under the class lock so that only one thread creates it.
     */
    public static DownloadManager2 instance = null;
    public Context context = AppState.getAppContext();
    public DownloadReceiver receiverHolder;
    /**
     * Becomes true once the receivers are registered and stays true, so later addListener calls
     * skip registration and only add the listener.
     */
    public boolean registered = false;

    /**
     * Keyed by package name; PackageReceiver removes a package's entry when its broadcast names
     * that package.
     */
    public HashMap<String, PriorityItem> items = new HashMap<>();

    public static ConcurrentHashMap<String, String> cacheMap = new ConcurrentHashMap<String, String>();


    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the receivers on first use and adds the listener.
     *
     * @param listener
     */
    public void addListener(DownloadListener listener) {
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 163), XorCipher.xorDecode(new byte[]{}, 0));
        if (!registered) {
            AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 115), XorCipher.xorDecode(new byte[]{}, 198));
            IntentFilter intent = new IntentFilter();
            intent.addAction(XorCipher.xorDecode(new byte[]{}, 80));
            receiverHolder = new DownloadReceiver();
            context.registerReceiver(receiverHolder, intent);
            registered = true;
            // Creates the shared PackageReceiver with the same two-step check that getInstance
            // uses.
            if (PackageReceiver.instance == null) {
                synchronized (PackageReceiver.class) {
                    if (PackageReceiver.instance == null) {
                        PackageReceiver.instance = new PackageReceiver();
                    }
                }
            }
            PackageReceiver packageReceiver = PackageReceiver.instance;
            IntentFilter filter = new IntentFilter();
            filter.addAction(XorCipher.xorDecode(new byte[]{}, 250));
            filter.addDataScheme(XorCipher.xorDecode(new byte[]{}, 59));
            Context ctx = AppState.getAppContext();
            BroadcastReceiver receiver = packageReceiver.receiver;
            // Throws before the second registration if no application is set, because the handler
            // thread's name is built from the application's package name.
            if (AppState.application == null) {
                throw new IllegalStateException(XorCipher.xorDecode(new byte[]{}, 18));
            }
            // Lazily create the background handler the package receiver runs on
            if (AppState.backgroundHandler == null) {
                synchronized (AppState.class) {
                    if (AppState.backgroundHandler == null) {
                        HandlerThread thread = new HandlerThread(StringDecryptor.decrypt2(new byte[]{}, 136) + AppState.application.getPackageName());
                        // The thread has to be running before getLooper is called, because
                        // getLooper waits for the thread to prepare its looper.
                        if (!thread.isAlive()) {
                            thread.start();
                        }
                        AppState.backgroundHandler = new Handler(thread.getLooper());
                    }
                }
            }
            // Passing the handler makes the package receiver's onReceive run on the background
            // thread instead of the main thread.
            ctx.registerReceiver(receiver, filter, null, AppState.backgroundHandler);
        }
        // A null listener is ignored, so addListener(null) only performs the one-time
        // registration.
        if (listener != null) {
            receiverHolder.listeners.add(listener);
        }
    }

    /**
     * Removes the listener from the download receiver.
     *
     * @param listener
     */
    public void removeListener(DownloadListener listener) {
        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 49), StringDecryptor.decrypt2(new byte[]{}, 166));
        try {
            // Before any addListener call, receiverHolder is null and removal does nothing;
            // exceptions from the list are logged, not rethrown.
            if (receiverHolder != null) {
                receiverHolder.listeners.remove(listener);
            }
        } catch (Exception e) {
            AppLog.errorWithStack(XorCipher.xorDecode(new byte[]{}, 145), XorCipher.xorDecode(new byte[]{}, 149), e);
        }
    }

}
