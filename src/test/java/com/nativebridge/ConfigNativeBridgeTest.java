package com.nativebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import ad.bridge.AdBridge;
import app.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class ConfigNativeBridgeTest {
    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2, 3};
    private HttpServer server;
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdBridge.sharedInstance().attach(app);
        KvStore.init(app);
        AdBridge.sharedInstance().registerHandler((NativeBridge.ResponseListener) answers::add);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** downloadApp: the APK is saved, handed to the installer, and the answer names the file. */
    @Test
    public void downloadAppSavesAndOpensTheApk() throws Exception {
        NativeBridge.downloadApp(url("/a.apk"));
        JSONObject answer = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(0, answer.getInt("code"));
        File file = new File(answer.getString("path"));
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** A failed download answers code 1 and opens nothing. */
    @Test
    public void failedDownloadAnswersAnError() throws Exception {
        NativeBridge.downloadApp(url("/missing.apk"));
        JSONObject answer = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.getString("msg").contains("404"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
