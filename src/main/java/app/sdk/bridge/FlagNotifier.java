/*
 * Lazily created singleton holding one FlagListener, to which notifyFlag forwards a boolean.
 */
package app.sdk.bridge;

import app.crypto.strings.StringDecryptor;

public class FlagNotifier {
    public static FlagNotifier instance;

    public FlagListener listener;

    public FlagNotifier() {
        StringDecryptor.decrypt2(new byte[]{},40);
        listener = null;
    }

    public static FlagNotifier getInstance() {
        if (instance == null) {
            instance = new FlagNotifier();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener, so only the latest one receives flags.
     */
    public void setListener(FlagListener listener) {
        this.listener = listener;
    }

    /**
     * A listener must be set first; with none, this call throws NullPointerException.
     */
    public void notifyFlag(boolean flag) {
        listener.onFlag(flag);
    }

    public static interface FlagListener {
        void onFlag(boolean flag);
    }
}
