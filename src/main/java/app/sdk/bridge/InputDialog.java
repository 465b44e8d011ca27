/*
 * Dialog that asks for one line of text and hands it to a SubmitListener. onCreate inflates a
 * layout with a text field and submit and cancel image buttons, sizes the window to 90% of the
 * screen width, and lets outside touches cancel it. onClick flashes the tapped view and rejects
 * empty input with a toast. It passes non-empty text to the listener without dismissing, and
 * dismisses on cancel.
 */
package app.sdk.bridge;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.crypto.strings.XorCipher;
import com.ss.jlycj.mi.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    public EditText inputField;
    public ImageView submitButton;
    public ImageView cancelButton;
    public LayoutInflater inflater;

    public SubmitListener listener;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Height wraps content and width is the screen width times ratio, truncated; for example, 1080
     * pixels at 0.9 gives 972.
     */
    public void setWidthRatio(float ratio) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) ((double) metrics.widthPixels * ratio);
        dialogWindow.setAttributes(lp);
    }

    public void initViews() {
        Context context = getContext();
        String packageName = context.getPackageName();
        inflater = (LayoutInflater) context.getSystemService(XorCipher.xorDecode(new byte[]{},229));
        // Inflated with no parent, so the window size comes from setWidthRatio rather than from
        // the layout root.
        ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.ekt, null);
        cancelButton = dialogView.findViewById(R.id.ybe);
        inputField = dialogView.findViewById(R.id.xqt);
        submitButton = dialogView.findViewById(R.id.v0);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setContentView(dialogView);

        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Fades the tapped view in from fully transparent to opaque over 300 ms as click feedback.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300);
        animator.start();

        if (v.getId() == R.id.v0) {
            String inputText = inputField.getText().toString();
            if (TextUtils.isEmpty(inputText)) {
                Toast.makeText(getContext(), XorCipher.xorDecode(new byte[]{},249), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog stays open after submitting; the listener decides whether to dismiss it.
            if (listener != null) {
                listener.onSubmit(inputText);
            }
        } else if (v.getId() == R.id.ybe) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    public static interface SubmitListener {
        void onSubmit(String text);
    }
}
