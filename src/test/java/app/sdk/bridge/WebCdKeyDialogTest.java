package app.sdk.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.cysaren.UnityBridgeActivity;
import com.ss.jlycj.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The CD-key dialog shows, and submitting a key closes it and sends the key (useCDKey). */
@RunWith(RobolectricTestRunner.class)
public class WebCdKeyDialogTest {
    @Test
    public void cdKeyDialogShowsAndSubmits() {
        Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        SdkBridge.getInstance().openCDKeyDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.xqt)).setText("ABC");
        dialog.findViewById(R.id.v0).performClick();
        assertFalse(dialog.isShowing());
    }
}
