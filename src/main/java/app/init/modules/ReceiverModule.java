/*
 * Registers a PopupInstallReceiver on the application for two broadcast actions filtered by one
 * data scheme; ModuleInitializer runs it on the worker pool at start-up.
 */
package app.init.modules;

import android.app.Application;
import android.content.IntentFilter;

import app.ads.model.PopupInstallReceiver;

import lib.text.strings.codec.decode.StringDecoder;

public class ReceiverModule implements Module {
    /**
     * Static flag, so repeated init calls in the same process register the receiver only once.
     */
    public static boolean registered = false;

    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public void init(Application application) {
        if (registered) {
            return;
        }

        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, 226));
        filter.addAction(StringDecoder.decode(new byte[]{}, 75));
        filter.addDataScheme(StringDecoder.decode(new byte[]{}, 223));
        application.registerReceiver(new PopupInstallReceiver(), filter);
    }
}
