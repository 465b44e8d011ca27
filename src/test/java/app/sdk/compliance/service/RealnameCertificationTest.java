/*
 * Checks RealNameAuth's verification against a local HttpServer. Its /realname handler stores the
 * request body and replies with the JSON in answer. AdBridge's app id is set to the server's base
 * URL, so the verification request reaches this handler. One test goes through
 * UnityBridgeActivity.certification and watches System.out for the UnitySendMessage line carrying
 * the reply. The other calls verify directly and reads the status from its callback for a refusal,
 * a stopped server and an empty name.
 */
package app.sdk.compliance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysaren.UnityBridgeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.bridge.AdBridge;

@RunWith(RobolectricTestRunner.class)
public class RealnameCertificationTest {

    HttpServer server;
    /**
     * Both fields are volatile because the server's handler thread reads answer and writes
     * request, while the test thread does the opposite.
     */
    volatile String answer;
    volatile String request;

    @Before
    public void startServer() throws Exception {
        RealNameAuth.instance = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/realname", exchange -> {
            request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // answer must be set before a request arrives, or getBytes is called on null.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Giving the exact length makes the server send a fixed-length body, which the
            // try-with-resources stream then completes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AdBridge.sharedInstance().setAppId("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void certificationAsksTheServerAndUnityHearsTheAnswer() throws Exception {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        answer = "{\"code\":0,\"msg\":\"ok\"}";
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The message to Unity is observed as printed text, so System.out is swapped for an
        // autoflushing buffer; the finally restores the real stream even when a call fails.
        System.setOut(new PrintStream(printed, true));
        try {
            activity.certification("Zhang San", "11010519491231002X");
            // Tries up to 100 times with 50 ms sleeps, about 5 s, running the main looper each
            // round so callbacks posted there can print, until the reply text appears.
            for (int i = 0; i < 100 && !printed.toString().contains(answer); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setOut(stdout);
        }
        assertTrue(request, request.contains("idcard=11010519491231002X"));
        assertTrue(printed.toString(), printed.toString().contains("UnitySendMessage"));
        assertTrue(printed.toString().contains(answer));
        // A code-0 answer leaves the player both verified and, for this ID, adult.
        assertTrue(RealNameAuth.getInstance().isVerified());
        assertTrue(RealNameAuth.getInstance().isAdult());
    }

    @Test
    public void refusedOrUnreachableVerificationLeavesThePlayerUnverified() throws Exception {
        answer = "{\"code\":1,\"msg\":\"no match\"}";
        assertEquals(1, verify("Li Si", "11010520200101002X"));
        // With the server stopped, the request cannot connect and both later calls report -1, the
        // empty name included.
        server.stop(0);
        assertEquals(-1, verify("Li Si", "11010520200101002X"));
        assertEquals(-1, verify("", "11010520200101002X"));
        // Neither the refusal, which reports status 1, nor the failures leave the player verified
        // or adult.
        assertFalse(RealNameAuth.getInstance().isVerified());
        assertFalse(RealNameAuth.getInstance().isAdult());
    }

    int verify(String name, String id) throws Exception {
        // 99 stays only if the callback never sets a status; the latch holds the test for up to 5
        // s until the callback, possibly on another thread, counts it down.
        final int[] status = {99};
        final CountDownLatch done = new CountDownLatch(1);
        RealNameAuth.getInstance().verify(name, id, (message, resultStatus) -> {
            status[0] = resultStatus;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return status[0];
    }
}
