/*
 * Activity that shows short toasts centred on screen. Each toast is posted through a Handler
 * created in onCreate, so it is built on that handler's thread. Three ready-made runnables show
 * two fixed messages and whatever pendingMessage holds when they run. The static listener callback
 * is declared for callers to set.
 */
package app.exitprompt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class ToastActivity extends Activity {

    public interface MessageCallback {
        void onMessage(String message);
    }

    public Handler handler;
    public String pendingMessage = "";
    public static MessageCallback listener;
    public ProgressDialog progressDialog;

    public Runnable exitMessageRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(StringDecryptor.decrypt2(new byte[] {}, 223));
        }
    };

    public Runnable timeoutMessageRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(XorCipher.xorDecode(new byte[] {}, 148));
        }
    };

    /**
     * pendingMessage is read when this runs, not when the runnable is created, so later
     * assignments are picked up.
     */
    public Runnable pendingMessageRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(pendingMessage);
        }
    };

    /**
     * This must only be called after onCreate, because handler is null until then.
     */
    public void showToast(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ToastActivity.this, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }
}
