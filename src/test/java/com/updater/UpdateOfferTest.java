/*
 * Checks that an update entry in NativeBridge's config is offered in a dialog when
 * UnityBridgeActivity starts, that hideUpdateWin closes it, and that the shipped config offers
 * none.
 */
package com.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cysaren.UnityBridgeActivity;
import com.nativebridge.NativeBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** An update in the config (Unity getUpdateInfo) is offered when the game starts; hideUpdateWin hides it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfferTest {

    @Test
    public void anUpdateInTheConfigIsOfferedAndUnityHidesIt() throws Exception {
        // config is a private static field, so it is set through reflection with a null target
        // before the activity starts and reads it.
        Field config = NativeBridge.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, new JSONObject().put("update", "Version 1.1"));
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        assertTrue(UpdateWindow.isShowing());
        // The dialog's message is the config's update text, unchanged.
        assertEquals("Version 1.1", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        activity.hideUpdateWin();
        assertFalse(UpdateWindow.isShowing());
    }

    @Test
    public void theShippedConfigOffersNoUpdate() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        // With the shipped config the update info is an empty string and no window opens.
        assertEquals("", activity.getUpdateInfo());
        assertFalse(UpdateWindow.isShowing());
        // Hiding with no window up must not throw.
        activity.hideUpdateWin();
    }
}
