/*
 * Checks that NativeBridge.downloadApp reports a failed download through the shared AdBridge
 * response listener. setUp swaps in a listener that queues each answer and starts a local HTTP
 * server with no handlers; tearDown stops the server and puts the earlier listener back.
 */
package com.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import ad.bridge.AdBridge;

@RunWith(RobolectricTestRunner.class)
public class ConfigNativeBridgeTest {
    private HttpServer server;
    private Object previous;
    /**
     * add throws once four answers are queued; the one test here expects a single answer.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        // AdBridge is a shared instance, so the listener found here is restored in tearDown.
        previous = AdBridge.sharedInstance().getListener("response");
        AdBridge.sharedInstance().registerHandler((NativeBridge.ResponseListener) answers::add);
        // Port 0 lets the OS pick a free port; with no handler registered, every request is
        // answered 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AdBridge.sharedInstance().registerHandler(previous);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A failed download answers code 1 and opens nothing. */
    @Test
    public void failedDownloadAnswersAnError() throws Exception {
        NativeBridge.downloadApp(url("/missing.apk"));
        // poll gives null after 10 s, so a missing answer fails the test instead of hanging it.
        JSONObject answer = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.getString("msg").contains("404"));
        // No activity start was recorded, so the failed download opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
