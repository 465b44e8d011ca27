/*
 * Checks the game activity's start through the application and its link to Unity. The Application
 * must be an AdTracker, and the built activity must be resumed, with a UnityPlayer as the first
 * content view and itself as UnityPlayer.currentActivity. Toasts asked for by Unity must appear,
 * and SDK events posted on the default EventBus must come back to Unity as printed messages. Once
 * the activity is destroyed, it must no longer be registered on the bus.
 */
package com.cysaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import adsdk.activity.AdTracker;
import app.sdk.bridge.SdkEvent;

@RunWith(RobolectricTestRunner.class)
public class SpineStartTest {

    @Test
    public void startThroughTheApplicationShowsTheUnityView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AdTracker);
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void unityShowsAToast() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        activity.showToast("hi");
        // The latest toast is read only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkResultsGoBackToUnityWhileTheActivityLives() {
        ActivityController<UnityBridgeActivity> controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is redirected only around the post, so the activity's start-up prints do not
        // count.
        System.setOut(new PrintStream(out, true));
        try {
            // Event code 21 with payload pos-1; the assertion needs only some UnitySendMessage
            // output that contains the payload.
            EventBus.getDefault().post(new SdkEvent(21, "pos-1"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("UnitySendMessage") && out.toString().contains("pos-1"));
        controller.pause().stop().destroy();
        // After destroy the activity must be unregistered, so later events no longer reach it.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
