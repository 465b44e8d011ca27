/*
 * Calls the game activity's config, device, permission, market, download, exit and crash-log
 * methods as Unity does, and checks each answer either as a return value or in what the activity
 * prints to the captured standard output. Device state is prepared through Robolectric shadows
 * (secure settings, connectivity, a battery broadcast, the package manager, audio and Wi-Fi)
 * before the call that reads it. setUp builds a fresh activity for each test. Assertions on
 * printed messages or started activities come after idle, so that main-looper work has run. Tests
 * that change process-wide state, namely the security manager, the default uncaught-exception
 * handler and a channel's signed-in flag, put it back in finally.
 */
package com.cysaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Permission;

import app.bridge2.SdkManager;
import app.sdk.bridge.SdkBridge;
import com.bradedor.NorlaTixChannel;

/** The config and device Unity calls, made on the game activity as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUnityCallsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private UnityBridgeActivity activity;

    @Before
    public void setUp() {
        stdout = System.out;
        // Redirected before the activity is built, so its start-up output is captured too.
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private void idle() {
        // Runs only the tasks already due; unlike idleFor it does not move the clock, so delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configValueAnswersTheShippedConfig() {
        assertEquals("200001", activity.getConfigValue("prjid"));
        // A key that is missing from the config answers an empty string, not null.
        assertEquals("", activity.getConfigValue("no_such_key"));
    }

    @Test
    public void initGameConfigSendsItsParamsToUnity() {
        activity.initGameConfig(1);
        idle();
        // Both expected lines are matched literally, including the three spaces after
        // UnitySendMessage.
        assertTrue(out.toString().contains("UnitySendMessage   30"));
        assertTrue(out.toString().contains("UnitySendMessage   5"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void idsAndInfoComeFromTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01be77d403");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network, for which getNetState must answer 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A sticky broadcast with level 30 of scale 50, so the expected battery percentage is 30 *
        // 100 / 50 = 60.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));

        // The package name and version name come from the build under test.
        assertEquals("com.ss.jlycj.mi", activity.getPkgName());
        assertEquals("5f2c9a01be77d403", activity.getAndroidId());
        assertEquals("1.0", activity.getVerName());
        assertEquals(1, activity.getNetState());
        assertEquals(60, activity.getCurBatteryLev());
    }

    @Test
    public void backKeyDoesNothingWhileLocked() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the key is locked, onKeyDown consumes back and returns true. The idle after each
        // setKeyEnable runs any main-looper work it queued before the key is pressed.
        activity.setKeyEnable(true);
        idle();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        activity.setKeyEnable(false);
        idle();
        assertFalse(activity.getKeyEnable());
        // Once unlocked, onKeyDown returns false and leaves back to the default handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    /**
     * The request reaches the system dialog (code 1) and its result comes back to the activity. The answer
     * to Unity is built from a hidden JSON template, so it takes the code's own error path (nothing sent).
     */
    @Test
    public void requestPermissionsReachesTheDialog() {
        activity.requestPermissions("android.permission.CAMERA");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1, request.requestCode);
        // One grant per requested permission, in the same order as the names.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // No assertion follows: the test passes as long as the result callback returns without
        // throwing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void openMarketStartsTheMarket() {
        activity.openMarket("com.example.game");
        idle();
        // The activity that openMarket started is read from the application shadow.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());
    }

    @Test
    public void downloadAppFetchesTheApkAndTellsUnity() throws Exception {
        // A small fixed body served for /a.apk; the assertions look only at the file name and the
        // messages.
        byte[] apk = {'P', 'K', 3, 4};
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk);
            }
        });
        server.start();
        try {
            activity.downloadApp("http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk");
            // Polls for "code":0 in the output for up to ten seconds, idling the looper on each
            // pass so that an answer posted to it can print. When the deadline passes the loop
            // just ends, and the first assertion below then reports the whole output.
            long end = System.currentTimeMillis() + 10000;
            while (!out.toString().contains("\"code\":0") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            // stop(0) closes the server at once, also when the wait throws.
            server.stop(0);
        }
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage"));
        assertTrue(out.toString().contains("a.apk"));
    }

    @Test
    @SuppressWarnings("removal")
    public void applicationExitRunsTheExitCallback() {
        // Starts at -1 so that an exit that is never reached can be told apart from exit(0).
        final int[] status = {-1};
        // checkExit records the status and throws, so System.exit inside applicationExit cannot
        // end the JVM that runs the tests; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            activity.applicationExit();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchOptionGivesTheStartLinksParameters() throws Exception {
        // The start intent carries a link whose query has level=3 and an extra from=push;
        // getLaunchOption must return JSON holding both as strings.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UnityBridgeActivity.class)
                .setData(Uri.parse("game://open?level=3")).putExtra("from", "push");
        UnityBridgeActivity launched = Robolectric.buildActivity(UnityBridgeActivity.class, start).setup().get();
        JSONObject option = new JSONObject(launched.getLaunchOption());
        assertEquals("3", option.getString("level"));
        assertEquals("push", option.getString("from"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void signatureIsTheMd5OfTheSigningCertificate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = {0x30, (byte) 0x82, 1, 2, 3};
        // The package's signatures are replaced with one certificate, so getSignature has a known
        // input.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        // The expected value is built here as lowercase two-digit hex of the MD5 digest (16 bytes
        // give 32 characters), so getSignature must format its result in the same way.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), activity.getSignature());
    }

    @Test
    public void grantedPermissionAndDeviceValuesComeFromTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        assertTrue(activity.grantedPermission(android.Manifest.permission.CAMERA));
        // Only CAMERA was granted, so RECORD_AUDIO must answer false.
        assertFalse(activity.grantedPermission(android.Manifest.permission.RECORD_AUDIO));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertEquals(7, activity.getMusicVolume());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The SSID is set on a connection info, which is then installed in the Wi-Fi shadow for
        // getWifiSSID to read.
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("home", activity.getWifiSSID());
        String uuid = activity.getUuid();
        // A UUID string has 36 characters, 32 hex digits and 4 hyphens. The second call must
        // answer the same value, so it is kept after the first call.
        assertEquals(36, uuid.length());
        assertEquals(uuid, activity.getUuid());
    }

    @Test
    public void openDeepLinkStartsTheLink() {
        // openDeepLink answers 1 for this link, and the started intent carries it as its data.
        assertEquals(1, activity.openDeepLink("game://open?level=3"));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("game://open?level=3", link.getDataString());
    }

    /** With no game-center sign-in the channel's exit path ends the process at once. */
    @Test
    public void openExitGameEndsTheGameWhenNotSignedIn() {
        assertTrue(SdkBridge.getInstance().isSupportExit());
        // Checked before the call, so the later check shows the effect of openExitGame itself.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.openExitGame();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Signed in, the game center's exit dialog answers "exit" and the game's screens close. */
    @Test
    public void openExitGameClosesTheScreensWhenSignedIn() {
        NorlaTixChannel channel = (NorlaTixChannel) SdkManager.getInstance().findChannel(activity.getMarketType());
        // Marks the channel that belongs to the activity's market type as signed in; finally
        // clears the flag again so that other tests see it signed out.
        NorlaTixChannel.setLoggedIn(channel, true);
        try {
            activity.openExitGame();
            idle();
        } finally {
            NorlaTixChannel.setLoggedIn(channel, false);
        }
        assertTrue(activity.isFinishing());
        // The dialog's exit answer finishes the activity without killing the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void openDBKeepsAnUncaughtErrorInTheCrashFolder() throws Exception {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // The saved handler is replaced for the test and restored in finally, so the handler that
        // openDB installs does not outlive the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        try {
            activity.openDB();
            // The handler installed at that point is called directly with a test error, so no
            // thread actually dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        // Exactly one file must appear in files/crash, and it must hold the error's message.
        File[] crashes = new File(activity.getFilesDir(), "crash").listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath())).contains("boom"));
    }
}
