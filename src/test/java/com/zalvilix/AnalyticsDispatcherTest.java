/*
 * Drives the analytics calls Unity makes on UnityBridgeActivity and checks what the Umeng agent
 * recorded and how many records RecordUploader holds. setUp fills the dispatcher's plug-in list
 * when it is empty, runs the application lifecycle calls on it in order, hands MenuLoader two
 * event rules, and then starts the activity. Most tests run the main looper before they assert,
 * and Umeng lines are matched by prefix.
 */
package com.zalvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import app.netconfig.store.RemoteConfigStore;
import app.service.callback.MenuLoader;
import app.stats.upload.RecordUploader;
import app.util.KvStore;
import com.cysaren.UnityBridgeActivity;

/** The analytics jobs of the game's calls, made on the Unity activity as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {
    private Application app;
    private EventDispatcher dispatcher;
    private UnityBridgeActivity game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KvStore.init(app);
        dispatcher = EventDispatcher.getInstance();
        // plugins is private, so it is read through reflection; the dispatcher is a shared
        // instance, and the list is filled only while it is still empty.
        Field field = EventDispatcher.class.getDeclaredField("plugins");
        field.setAccessible(true);
        if (((List<?>) field.get(dispatcher)).isEmpty()) {
            // The shipped asset XML names the plug-ins, but the tag the dispatcher looks them up by is a hidden
            // string (""), which no XML element can have: load the classes the XML names as loadPlugin does.
            Method loadPlugin = EventDispatcher.class.getDeclaredMethod("loadPlugin", String.class, android.content.Context.class);
            loadPlugin.setAccessible(true);
            for (String file : new String[]{"analytics_umeng.xml", "analytics_tracking.xml"}) {
                try (InputStream in = app.getAssets().open(file)) {
                    // The text of each file's first sdk element is the class name handed to
                    // loadPlugin.
                    Element sdk = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                            .getDocumentElement().getElementsByTagName("sdk").item(0);
                    loadPlugin.invoke(dispatcher, sdk.getTextContent(), app);
                }
            }
        }
        // Runs the dispatcher through the application's attach and create steps before init, in
        // the order an application goes through them.
        dispatcher.applicationAttachBaseContext(app, app);
        dispatcher.applicationOnCreate(app);
        dispatcher.init(app);
        // the config's rules (as RemoteConfigManager hands them over): level_gift is known; ad_click is only counted
        MenuLoader.getInstance().handleResponse(new JSONArray(
                "[{\"event\":\"level_gift\"},{\"event\":\"ad_click\",\"type\":2}]"), 1);
        // Started last, after the dispatcher and rules are ready, so its calls go through both.
        game = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches each recorded line by prefix, so a line may carry more text after the expected part.
     */
    private static boolean umengGot(String line) {
        for (String s : MobclickAgent.RECORDED) {
            if (s.startsWith(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void customEventReachesUmengAndIsStored() {
        int stored = RecordUploader.getInstance().getRecordCount();
        game.TJCustomEvent("level_gift");
        idle();
        assertTrue(umengGot("Umeng onEventObject level_gift {"));
        // level_gift is in the rules without a type, and exactly one record is added for it.
        assertEquals(stored + 1, RecordUploader.getInstance().getRecordCount());
    }

    @Test
    public void levelsReachUmeng() {
        // SessionTracker gets them too (TrackingAdapter.trackResult), but their hidden event name ("") makes
        // ReportStore read a hidden key that also holds a number, so with hidden strings they are not stored.
        game.startLevel("3");
        game.finishLevel("3", "forest");
        idle();
        assertTrue(umengGot("Umeng startLevel 3"));
        assertTrue(umengGot("Umeng finishLevel 3"));
    }

    @Test
    public void pageEndRecordsThePageTime() {
        game.onPageStart("shop");
        idle();
        // The shadow clock moves 2500 ms between start and end, and that elapsed time is the
        // number expected in the onPageEnd line.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        game.onPageEnd("shop");
        idle();
        assertTrue(umengGot("Umeng onPageEnd shop 2500"));
    }

    @Test
    public void eventsTheRulesFilterOutAreNotStored() {
        int stored = RecordUploader.getInstance().getRecordCount();
        game.TJCustomEvent("ad_click");
        game.TJCustomEvent("not_in_rules");
        idle();
        assertTrue(umengGot("Umeng onEventObject ad_click"));
        // ad_click still reaches Umeng, yet neither it (type 2) nor an event absent from the rules
        // adds a record.
        assertEquals(stored, RecordUploader.getInstance().getRecordCount());
    }

    @Test
    public void economyLevelAndProfileCallsReachUmeng() {
        HashMap<String, String> values = new HashMap<>();
        values.put("a", "1");
        game.TJBonus(12.5, 3);
        game.TJBonus("gem", 2, 1.5, 10);
        game.TJBuy("sword", 2, 9.9);
        game.TJUse("potion", 2, 1.5);
        game.TJPay("6", "60", 1);
        game.TJPayAndBuy(6.0, "gem", 3, 2.0, 101);
        game.TJEventValue("ev1", values, 5);
        game.TJProfileSignIn("u1", "qq");
        game.TJProfileSignOff();
        game.failLevel("4", "boss");
        idle();
        // Each expected line is a prefix of what the agent recorded for one of the calls above.
        for (String line : new String[]{"bonus 12.5 3", "bonus gem 2 1.5 10", "buy sword 2 9.9", "use potion 2 1.5",
                "pay 6.0 60.0 21", "pay 6.0 gem 3 2.0 51", "onEventValue ev1 {a=1} 5", "onProfileSignIn u1 qq",
                "onProfileSignOff", "failLevel 4"}) {
            assertTrue(line, umengGot("Umeng " + line));
        }
    }

    @Test
    public void eventValueOfJsonIsAValueEventAndWithMinusOneACustomEvent() {
        game.TJEventValue("ev2", "{\"b\":\"2\"}", 7);
        game.TJEventValue("ev3", "{\"c\":\"3\"}", -1);
        idle();
        // A non-negative value gives a value event with the JSON turned into a map; -1 gives a
        // plain custom event.
        assertTrue(umengGot("Umeng onEventValue ev2 {b=2} 7"));
        assertTrue(umengGot("Umeng onEventObject ev3 {"));
    }

    @Test
    public void chargeResultOfAnOrderIsReportedOnce() {
        int before = MobclickAgent.RECORDED.size();
        game.TJChargeResult("order7");
        // Read with no looper run, so the report must be recorded during the first call; the
        // second call for the same order adds nothing.
        int reported = MobclickAgent.RECORDED.size();
        assertTrue(reported > before);
        game.TJChargeResult("order7");
        assertEquals(reported, MobclickAgent.RECORDED.size());
    }

    @Test
    public void trackArtifactsMergeWithTheKeptOnesForTheTracker() {
        game.setTrackArtifact("{\"x\":\"1\"}");
        // remoteParams is cleared between the calls, so x can come back only from the artifacts
        // kept by the first call.
        RemoteConfigStore.getInstance().remoteParams.clear();
        game.setTrackArtifact("{\"y\":\"2\"}");
        assertEquals("1", RemoteConfigStore.getInstance().remoteParams.get("x"));
        assertEquals("2", RemoteConfigStore.getInstance().remoteParams.get("y"));
    }

    @Test
    public void abTestActionHandsTheConfigValueToTheTracker() {
        game.reportAbTestAction("channel"); // sdk_config.json: "channel": "mi"
        // The tracker's local params get the value read from the config for that key.
        assertTrue(RemoteConfigStore.getInstance().localParams.containsValue("mi"));
    }

    @Test
    public void reportUserDataAnswersThroughReportUserDataCallUnity() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Unity messages are printed to standard output, so it is captured here and restored in
        // finally even when the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            game.reportUserData("vip");
            // no game server is set: the report takes the error path and its answer goes back to the game
            for (int i = 0; i < 50 && !printed.toString().contains("vip#"); i++) {
                // Waits up to 5 s in 100 ms steps, running the main looper each time, until the
                // answer for vip shows up.
                Thread.sleep(100);
                idle();
            }
        } finally {
            System.setOut(out);
        }
        // (?s) lets .* cross line breaks, since the captured output spans many lines.
        assertTrue(printed.toString(), printed.toString().matches("(?s).*UnitySendMessage .*vip#.*"));
    }
}
