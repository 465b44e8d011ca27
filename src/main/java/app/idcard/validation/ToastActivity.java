package app.idcard.validation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.security.strings.codec.decoder.StringDecoder;

public class ToastActivity extends Activity {

    public static ToastCallback callback;
    public Handler handler;
    public ProgressDialog progressDialog;
    public String message = "";

    public Runnable pendingToast = new Runnable() {
        @Override
        public void run() {
            showToast(message);
        }
    };

    public Runnable firstToast = new Runnable() {
        @Override
        public void run() {
            showToast(StringDecoder.decode(new byte[]{}, 150));
        }
    };


    public Runnable secondToast = new Runnable() {
        @Override
        public void run() {
            showToast(StringDecoder.decode(new byte[]{}, 209));
        }
    };

    public interface ToastCallback {
        void show(String account);
    }

    public void showToast(final String format) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ToastActivity.this, format, Toast.LENGTH_SHORT);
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
