/*
 * Checks HttpClientManager's post against a one-shot loopback socket server. A background thread
 * accepts one connection, records the request line, reads past the headers and writes a fixed 200
 * reply with a two-byte body. The test then asserts the method and path that arrived, and the code
 * and body read from the reply.
 */
package app.http.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The app's HTTP client: a POST goes out as a POST and its answer is read as text. */
public class AnalyticsHttpClientTest {
    @Test
    public void postSendsAPostAndReadsTheBody() throws Exception {
        final AtomicReference<String> requestLine = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection the test makes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    requestLine.set(in.readLine());
                    // Reading up to the first empty line consumes the headers, so the reply goes
                    // out only after the whole request head has arrived; a null ends the loop if
                    // the client closes early.
                    for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) {
                        // headers
                    }
                    OutputStream out = s.getOutputStream();
                    // Content-Length 2 matches the two bytes of "ok", and Connection: close tells
                    // the client that the body ends with the socket.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            t.start();
            HttpResponse response = HttpClientManager.getInstance().post("http://127.0.0.1:" + server.getLocalPort() + "/stats");
            // The wait is capped at 5 s; the request line written inside the thread is read back
            // through the AtomicReference.
            t.join(5000);
            assertEquals("POST /stats HTTP/1.1", requestLine.get());
            assertEquals(200, response.getCode());
            assertEquals("ok", response.getBody());
        }
    }
}
