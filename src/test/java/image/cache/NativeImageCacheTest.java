package image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ad images load through ImageCache.loadBitmap from the URL the ad gives (here a stand-in server on 127.0.0.1).
 * The URL's path separator and charset are hidden strings (""), so the request cannot be built: the load must
 * end in onLoadFailed for the caller instead of leaving it waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeImageCacheTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad.png", exchange -> {
            hits.incrementAndGet();
            byte[] body = new byte[]{(byte) 0x89, 'P', 'N', 'G'};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadBitmapOfAnAdImageAnswersTheCaller() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
        final String[] failed = new String[1];
        final Bitmap[] loaded = new Bitmap[1];
        ImageCache.defaultInstance().loadBitmap(RuntimeEnvironment.getApplication(), url, new ImageCache.LoadCallback() {
            @Override
            public void onBitmapLoaded(String key, Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onLoadFailed(String key, String msg) {
                failed[0] = key;
            }
        });
        ShadowLooper.idleMainLooper();

        assertEquals(url, failed[0]);
        assertNull(loaded[0]);
        assertEquals(0, hits.get());
        assertEquals(0, ImageCache.getPendingCallbacks(ImageCache.defaultInstance()).size());
    }
}
