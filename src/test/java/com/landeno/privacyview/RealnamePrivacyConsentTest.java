/*
 * Drives the first-start consent flow of UnityBridgeActivity: the privacy dialog must show before
 * play-time polling starts, agreeing stores consent and starts polling, and refusing finishes the
 * activity with nothing stored. Each test builds a fresh activity, and the NoticeDialogManager
 * singleton is cleared first so its polling flag starts out false.
 */
package com.landeno.privacyview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cysaren.UnityBridgeActivity;
import com.ss.jlycj.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.idcard.validation.NoticeDialogManager;

@RunWith(RobolectricTestRunner.class)
public class RealnamePrivacyConsentTest {

    @Before
    public void reset() {
        // Drops the manager an earlier test left behind, so the polling flag read here belongs to
        // this test.
        NoticeDialogManager.instance = null;
    }

    @Test
    public void firstStartAsksConsentAndAgreeingStartsThePlayTimeClock() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        assertFalse(NoticeDialogManager.getInstance().polling);

        dialog.findViewById(R.id.btn_enter).performClick();
        // Runs whatever the click queued on the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivicyHelper.isAgreed(activity));
        assertTrue(NoticeDialogManager.getInstance().polling);
        assertFalse(activity.isFinishing());

        // the next start goes straight to the game
        ShadowDialog.reset();
        // Dialogs were reset just above, so any latest one comes from this second start, which
        // must skip the privacy dialog now that consent is stored.
        Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }

    @Test
    public void refusingClosesTheGame() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit).performClick();
        // Checked with no looper run, so refusing must finish the activity during the click
        // itself.
        assertTrue(activity.isFinishing());
        assertFalse(PrivicyHelper.isAgreed(activity));
        assertFalse(NoticeDialogManager.getInstance().polling);
    }
}
