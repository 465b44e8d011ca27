/*
 * Checks that the report and mini-game config calls go to the game server URL Unity set last, and
 * that calls with an empty URL, event or platform send nothing. Requests are counted on a local
 * server, so the three calls meant to be dropped must send nothing for the total to be four.
 */
package com.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysaren.UnityBridgeActivity;
import com.cysaren.UnityMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameStandInServer;

/** kafkaReport, exposure, xyxAdClickExposure and requestXyxConfig go to the game server Unity set. */
@RunWith(RobolectricTestRunner.class)
public class ReportsGameServerTest {
    private GameStandInServer server;

    @After
    public void tearDown() {
        // Each test starts its own server, so it is stopped after every test.
        server.stop();
    }

    @Test
    public void reportsAndMiniGameConfigReachTheServerUnitySet() throws Exception {
        server = new GameStandInServer(0);
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        activity.setGameSystemUrl("");
        activity.kafkaReport(7, "dropped");
        activity.setGameSystemUrl(server.url(""));
        activity.exposure("", "no event");
        activity.requestXyxConfig("");
        activity.kafkaReport(7, "level 3");
        activity.exposure("open_shop", "menu");
        activity.xyxAdClickExposure(true, "ad1");
        activity.requestXyxConfig("p1");
        // Polls for up to 5 s, running the main looper, until four requests have arrived and the
        // config answer is stored; the assertions below then report what was received.
        UnityMessages.waitFor(() -> server.requests.size() >= 4 && !activity.getXyxConfigString().isEmpty());

        String requests = server.requests.toString();
        assertEquals(requests, 4, server.requests.size());
        assertTrue(requests, requests.contains("POST /log {\"logId\":7,\"content\":\"level 3\""));
        assertTrue(requests, requests.contains("POST /exposure {\"event\":\"open_shop\",\"extra\":\"menu\""));
        assertTrue(requests, requests.contains("POST /exposure {\"event\":\"xyx_click\",\"extra\":\"ad1\""));
        // The stored config string is the server's answer for platform p1, kept unchanged.
        assertEquals("{\"platform\":\"p1\",\"appId\":\"xyxp1\"}", activity.getXyxConfigString());
    }
}
