/*
 * Checks that UnityBridgeActivity.gameHolidays shows HolidayNotice's dialog once the main looper
 * has run its pending work, and that the dialog's message contains the holiday_notice string.
 */
package app.sdk.compliance.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysaren.UnityBridgeActivity;
import com.ss.jlycj.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealnameHolidayTest {

    @Test
    public void gameHolidaysShowsTheHolidayPlayTimeNotice() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        activity.gameHolidays();
        // The dialog is shown from work queued on the main looper, so that work is run before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HolidayNotice.getInstance().dialog.isShowing());
        assertTrue(shadowOf(HolidayNotice.getInstance().dialog).getMessage().toString()
                .contains(activity.getString(R.string.holiday_notice)));
    }
}
