package app.sdk.core.base.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.account.RegisterActivity;
import com.umeng.analytics.MobclickAgent;
import com.ye.analytics.UmengAnalyticsBridge;
import com.zalvilix.EventDispatcher;
import com.cysaren.UnityBridgeActivity;
import com.cysaren.UnityMessages;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ad.bridge.AdBridge;
import app.sdk.bridge.SdkBridge;
import app.sdk.bridge.SdkEvent;
import standin.GameStandInServer;

/** The plug-in modules that the app's start sets, reached through Unity's calls, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PluginModulesTest {
    private GameStandInServer server;
    private UnityBridgeActivity activity;
    private final UnityMessages unity = new UnityMessages();

    @Before
    public void setUp() throws Exception {
        server = new GameStandInServer(0);
        SdkBridge.gameManager = null; // each test starts the app anew
        AdBridge.sharedInstance().account = "";
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own screens
        }
        unity.start();
        activity.setGameSystemUrl(server.url(""));
    }

    @After
    public void tearDown() {
        unity.stop();
        server.stop();
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void redPacketRoomsAnswerThroughTheGroupListener() throws Exception {
        activity.getHbGroupMsg(1, "room1");
        unity.await("0room1{\"roomId\":\"room1\",\"code\":1,\"msgs\":1}");
        activity.getChatList();
        unity.await("0chatList{\"rooms\":[{\"roomId\":\"room1\",\"msgs\":1}]}");
        activity.getHbGroupMsg(1, "");
        unity.await("1no room id");
    }

    @Test
    public void integralWallCountsPointsAndOpensItsPage() throws Exception {
        activity.reportIntegral("ad");
        unity.await("{\"user\":\"guest\",\"points\":10}report 0");
        activity.reportIntegral("");
        unity.await("no sourcereport 1");
        activity.openIntegralActivity();
        assertEquals(server.url("/integral/wall.html"), awaitStarted().getDataString());
    }

    @Test
    public void ordersOfV1AndV3AreKeptApart() throws Exception {
        activity.getOrderData("{\"item\":\"p1\"}");
        unity.await("{\"version\":\"v1\",\"pending\":[\"v1-1\"]}data 0");
        activity.getOrderDataV3("{\"item\":\"p2\"}");
        unity.await("{\"version\":\"v3\",\"pending\":[\"v3-2\"]}data 0");
        activity.updateOrderState("v1-1");
        unity.await("{\"version\":\"v1\",\"pending\":[]}update 0");
        activity.updateOrderStateV3("v1-1");
        unity.await("no such orderupdate 2");
        activity.updateOrderState("");
        unity.await("no order idupdate 1");
    }

    @Test
    public void questionnaireStateAndVersionsComeFromTheServer() throws Exception {
        activity.getVerForNet();
        unity.await("{\"state\":0,\"version\":1,\"url\":\"\\/question.html\",\"show\":true}/question/version 0");
        assertEquals(0, activity.getQuestionResState());
        activity.getSurveyVerForNet();
        unity.await("{\"state\":0,\"version\":1,\"url\":\"\\/survey.html\",\"show\":true}/survey/version 0");
    }

    @Test
    public void pagesSignInAndNotificationsAreTheAppsOwn() throws Exception {
        activity.openSurveyH5(server.url("/survey.html"));
        assertEquals("com.syririo.WebViewActivity2", awaitStarted().getComponent().getClassName());

        assertTrue(activity.openNotificationSettings());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(activity.openNotificationSettings());

        activity.openAuth();
        Intent register = awaitStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        screen.emailInput.setText("p1@example.com");
        screen.passwordInput.setText("pw");
        screen.confirmInput.setText("pw");
        screen.codeInput.setText("110101199003070000");
        screen.submitButton.performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.isFinishing());
        assertEquals("p1@example.com", AdBridge.sharedInstance().account);
    }

    @Test
    public void launchListLaunchesItsAppsAndPushRegisters() throws Exception {
        activity.pullLaunchAppList("");
        activity.pullLaunchAppList("1001");
        Intent launched = awaitStarted();
        assertNotNull(launched);
        assertEquals(UnityBridgeActivity.class.getName(), launched.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PushState push = new PushState();
        EventBus.getDefault().register(push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 100 && push.enabled == null; i++) {
            Thread.sleep(50);
        }
        EventBus.getDefault().unregister(push);
        shadowOf(Looper.getMainLooper()).idle(); // EventBus hands the event on to the activity
        assertTrue(server.requests.toString(), server.requests.toString().contains("POST /push/register"));
        assertEquals(Boolean.TRUE, push.enabled);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shownAdsReachTheStatisticsReporter() throws Exception {
        java.lang.reflect.Field plugins = EventDispatcher.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        // the dispatcher's plug-in list is named under a hidden tag (see README): hand it the shipped Umeng one
        java.util.List<Object> list = (java.util.List<Object>) plugins.get(EventDispatcher.getInstance());
        UmengAnalyticsBridge umeng = new UmengAnalyticsBridge();
        list.add(umeng);
        MobclickAgent.RECORDED.clear();
        activity.openAd("banner");
        shadowOf(Looper.getMainLooper()).idle();
        list.remove(umeng);
        assertEquals(MobclickAgent.RECORDED.toString(), 1, MobclickAgent.RECORDED.size());
    }

    /** What the push plug-in tells Unity (requestPushInfoCallUnity, event 3), whose text is hidden. */
    public static class PushState {
        volatile Boolean enabled;

        @Subscribe
        public void onEvent(SdkEvent event) {
            if (event.getCode() == 3) {
                enabled = (Boolean) event.getArgs()[0];
            }
        }
    }

    @Test
    public void surveyIsAPlugInOfItsOwnBesideTheQuestionnaire() throws Exception {
        QuestionEvents events = new QuestionEvents();
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        new java.net.URL(server.url("/question/answer")).openStream().close(); // the questionnaire page answers, as guest
        activity.getSurveyWinConfig();
        unity.await("{\"state\":0,\"version\":1,\"url\":\"\\/survey.html\",\"show\":true}/survey/winConfig 0");
        activity.getVerForNet();
        unity.await("{\"state\":1,\"version\":1,\"url\":\"\\/question.html\",\"show\":false}/question/version 0");
        org.greenrobot.eventbus.EventBus.getDefault().unregister(events);
        assertEquals("[16, 13]", events.codes.toString()); // requestSurveyCallUnity, then requestQuestionCallUnity
        assertEquals(0, activity.getSurveyResState());
        assertEquals(1, activity.getQuestionResState());
    }

    /** The codes of the events that carry the questionnaire's (13) and the survey's (16) answers to Unity. */
    public static class QuestionEvents {
        final java.util.List<Integer> codes = new java.util.concurrent.CopyOnWriteArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(app.sdk.bridge.SdkEvent event) {
            if (event.getCode() == 13 || event.getCode() == 16) {
                codes.add(event.getCode());
            }
        }
    }
}
