package com.zalvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import ad.bridge.AdBridge;
import app.service.callback.MenuLoader;
import app.stats.upload.RecordUploader;
import app.util.KvStore;
import com.nativebridge.NativeBridge;

/** The analytics jobs of the game's calls, through the dispatcher as SdkBridge calls it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {
    private Application app;
    private EventDispatcher dispatcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KvStore.init(app);
        dispatcher = EventDispatcher.getInstance();
        Field field = EventDispatcher.class.getDeclaredField("plugins");
        field.setAccessible(true);
        if (((List<?>) field.get(dispatcher)).isEmpty()) {
            // The shipped asset XML names the plug-ins, but the tag the dispatcher looks them up by is a hidden
            // string (""), which no XML element can have: load the classes the XML names as loadPlugin does.
            Method loadPlugin = EventDispatcher.class.getDeclaredMethod("loadPlugin", String.class, android.content.Context.class);
            loadPlugin.setAccessible(true);
            for (String file : new String[]{"analytics_umeng.xml", "analytics_tracking.xml"}) {
                try (InputStream in = app.getAssets().open(file)) {
                    Element sdk = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                            .getDocumentElement().getElementsByTagName("sdk").item(0);
                    loadPlugin.invoke(dispatcher, sdk.getTextContent(), app);
                }
            }
        }
        dispatcher.applicationAttachBaseContext(app, app);
        dispatcher.applicationOnCreate(app);
        dispatcher.init(app);
        // the config's rules (as RemoteConfigManager hands them over): level_gift is known; ad_click is only counted
        MenuLoader.getInstance().handleResponse(new JSONArray(
                "[{\"event\":\"level_gift\"},{\"event\":\"ad_click\",\"type\":2}]"), 1);
    }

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
        dispatcher.event(app, "level_gift");
        assertTrue(umengGot("Umeng onEventObject level_gift {"));
        assertEquals(stored + 1, RecordUploader.getInstance().getRecordCount());
    }

    @Test
    public void levelsReachUmeng() {
        // SessionTracker gets them too (TrackingAdapter.trackResult), but their hidden event name ("") makes
        // ReportStore read a hidden key that also holds a number, so with hidden strings they are not stored.
        dispatcher.startLevel("3");
        dispatcher.finishLevel("3", "forest");
        assertTrue(umengGot("Umeng startLevel 3"));
        assertTrue(umengGot("Umeng finishLevel 3"));
    }

    @Test
    public void pageEndRecordsThePageTime() {
        dispatcher.onPageStart("shop");
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        dispatcher.onPageEnd("shop");
        assertTrue(umengGot("Umeng onPageEnd shop 2500"));
    }

    @Test
    public void eventsTheRulesFilterOutAreNotStored() {
        int stored = RecordUploader.getInstance().getRecordCount();
        dispatcher.event(app, "ad_click");
        dispatcher.event(app, "not_in_rules");
        assertTrue(umengGot("Umeng onEventObject ad_click"));
        assertEquals(stored, RecordUploader.getInstance().getRecordCount());
    }

    @Test
    public void reportUserDataAnswersThroughTheSendListener() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<String> answer = new AtomicReference<>();
        // as SdkBridge.setJniCallBack registers it (its answer becomes reportUserDataCallUnity)
        AdBridge.instance().registerCallback(new NativeBridge.SendListener() {
            @Override
            public void onSend(String key, int code, String data) {
                answer.set(key + "#" + code);
                answered.countDown();
            }
        });
        AdBridge.sharedInstance().setAccount("vip");
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // no game server is set: the report takes the error path
        assertEquals("vip#-1", answer.get());
    }
}
