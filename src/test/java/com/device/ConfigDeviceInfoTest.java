/*
 * Checks two things DeviceInfo reports under Robolectric: the network type as the shadowed
 * ConnectivityManager's active network changes, and the run count, which refreshAll must leave
 * unchanged. The first test swaps the active NetworkInfo between reads, so each assertion sees
 * only the state set just above it.
 */
package com.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigDeviceInfoTest {
    /** getNetState: 0 without a network, 1 on Wi-Fi, 2 on mobile data. */
    @Test
    @SuppressWarnings("deprecation")
    public void netStateFollowsTheActiveNetwork() {
        // The shadow of the application's ConnectivityManager lets the test set the active network
        // directly.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, DeviceInfo.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, DeviceInfo.getNetworkType());
        // A null active network is the no-connection case, which getNetworkType reports as 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, DeviceInfo.getNetworkType());
    }

    /** A session start (refreshAll) reads the run count again but does not count the same app start twice. */
    @Test
    public void aSessionStartDoesNotCountTheRunAgain() {
        // Read before refreshAll, so a second increment for the same start would show up as a
        // mismatch.
        int count = DeviceInfo.getRunCount();
        DeviceInfo.getInstance().refreshAll();
        assertEquals(count, DeviceInfo.getRunCount());
    }
}
