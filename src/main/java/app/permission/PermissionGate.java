package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.pelnefen.PelneFenActivity;

import java.lang.ref.WeakReference;

//接入隐私权限检查机制
public class PermissionGate {
    public WeakReference<Context> contextRef;

    public PermissionCallback callback;

    public PermissionGate(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public static PermissionGate instance;

    public static PermissionGate getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionGate(context);
        }
        return instance;
    }

    //java 层面的dp2px
    public static int dpToPx(Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void request(final Activity activity, int requestCode, PermissionCallback callback) {
        if (!PermissionGate.getInstance(activity).isGranted()) {
            PermissionGate.getInstance(activity).callback = callback;
            Intent intent = new Intent(activity, PelneFenActivity.class);
            intent.putExtra(app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 177), requestCode);
            activity.startActivity(intent);
            return;
        }
        callback.onGranted();
    }

    public boolean isGranted() {
        if (this.contextRef.get() != null) {
            return this.contextRef.get().getSharedPreferences(app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 182), Context.MODE_PRIVATE).getBoolean(app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 182), false);
        }
        return false;
    }

    public void setGranted() {
        if (contextRef.get() != null) {
            SharedPreferences.Editor edit = contextRef.get().getSharedPreferences(app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 149), Context.MODE_PRIVATE).edit();
            edit.putBoolean(XorCipher.xorDecode(new byte[]{}, 197), true);
            edit.commit();
        }
    }

    public void clearGranted() {
        if (this.contextRef.get() != null) {
            SharedPreferences.Editor edit = this.contextRef.get().getSharedPreferences(app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 187), Context.MODE_PRIVATE).edit();
            edit.putBoolean(StringDecryptor.decrypt2(new byte[]{}, 53), false);
            edit.commit();
        }
    }
}
