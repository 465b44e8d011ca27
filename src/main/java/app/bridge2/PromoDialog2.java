/*
 * Builds three buttons in a vertical layout in code, all hidden at first. Each setter both
 * attaches a click listener and reveals its button, so only the buttons the caller wires up
 * appear, always in the order confirm, cancel, close.
 */
package app.bridge2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ss.jlycj.mi.R;

/** Pay-again dialog after a failed order: one button per other pay channel, and close. */
public class PromoDialog2 extends Dialog {
    private final Button confirm, cancel, close;

    public PromoDialog2(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        confirm = button(layout, R.string.pay_retry_first);
        cancel = button(layout, R.string.pay_retry_second);
        close = button(layout, R.string.pay_retry_close);
        setContentView(layout);
    }

    private Button button(LinearLayout layout, int text) {
        Button b = new Button(getContext());
        b.setText(text);
        // GONE rather than INVISIBLE, so unwired buttons take no space in the layout.
        b.setVisibility(View.GONE);
        layout.addView(b);
        return b;
    }

    private void listen(Button b, View.OnClickListener l) {
        b.setOnClickListener(l);
        b.setVisibility(View.VISIBLE);
    }

    /**
     * A second call replaces the listener; none of these setters dismisses the dialog on click by
     * itself.
     */
    public void setConfirmListener(View.OnClickListener l) { listen(confirm, l); }

    public void setCancelListener(View.OnClickListener l) { listen(cancel, l); }

    public void setCloseListener(View.OnClickListener l) { listen(close, l); }
}
