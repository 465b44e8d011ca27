/*
 * Drives UnityBridgeActivity's plug-in calls under Robolectric against a GameStandInServer on a
 * free port. setUp clears SdkBridge.gameManager and the AdBridge account so each test starts the
 * app anew. It then drains the activities the start launched, starts UnityMessages to capture what
 * reaches Unity, and points the game-system URL at the server. Each test makes one or two activity
 * calls. It then awaits an exact text sent to Unity, inspects the next started Intent or checks
 * the server's request log. The EventBus subscribers PushState and QuestionEvents record chosen
 * SdkEvent codes.
 */
package app.sdk.core.base.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.bridge.AdBridge;
import app.sdk.bridge.SdkBridge;
import app.sdk.bridge.SdkEvent;
import standin.GameStandInServer;

/** The plug-in modules that the app's start sets, reached through Unity's calls, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PluginModulesTest {
    private GameStandInServer server;
    private UnityBridgeActivity activity;
    /**
     * Started in setUp and stopped in tearDown, so its await calls only see texts sent to Unity
     * during the test.
     */
    private final UnityMessages unity = new UnityMessages();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; url() builds addresses on that port.
        server = new GameStandInServer(0);
        SdkBridge.gameManager = null; // each test starts the app anew
        AdBridge.sharedInstance().account = "";
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        // Each getNextStartedActivity call removes one recorded Intent, so the loop empties the
        // queue and later checks see only the test's own launches.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own screens
        }
        unity.start();
        // The URL is set after setup, so every later call in the test talks to this server.
        activity.setGameSystemUrl(server.url(""));
    }

    @After
    public void tearDown() {
        unity.stop();
        server.stop();
    }

    @Test
    public void redPacketRoomsAnswerThroughTheGroupListener() throws Exception {
        activity.getHbGroupMsg(1, "room1");
        // The awaited text joins "0", the room id and the server's JSON with no separators.
        unity.await("0room1{\"roomId\":\"room1\",\"code\":1,\"msgs\":1}");
    }

    @Test
    public void integralWallReportsPointsAndOpensItsPage() throws Exception {
        activity.reportIntegral("ad");
        unity.await("{\"user\":\"guest\",\"points\":10}report 0");
        activity.openIntegralActivity();
        // The page is opened through an Intent whose data is the server's /integral/wall.html
        // address.
        assertEquals(server.url("/integral/wall.html"), UnityMessages.nextStarted().getDataString());
    }

    @Test
    public void ordersOfV1AndV3GoToTheirOwnPlugIns() throws Exception {
        activity.getOrderData("{\"item\":\"p1\"}");
        unity.await("{\"version\":\"v1\",\"pending\":[\"v1-1\"]}data 0");
        activity.getOrderDataV3("{\"item\":\"p2\"}");
        // Each call gets its own version's JSON and its own pending id, v1-1 then v3-2, so the two
        // order calls do not share a route.
        unity.await("{\"version\":\"v3\",\"pending\":[\"v3-2\"]}data 0");
    }

    @Test
    public void theSurveyPageOpensInTheAppsWebView() throws Exception {
        activity.openSurveyH5(server.url("/survey.html"));
        assertEquals("com.syririo.WebViewActivity2", UnityMessages.nextStarted().getComponent().getClassName());
    }

    @Test
    public void notificationSettingsAnswerWhetherTheSystemAllowsThem() {
        // The result follows the system setting: true while notifications are enabled, false once
        // the shadow NotificationManager turns them off.
        assertTrue(activity.openNotificationSettings());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(activity.openNotificationSettings());
    }

    @Test
    public void signInRegistersOnTheRegisterScreenAndSignsTheAccountIn() throws Exception {
        activity.openAuth();
        Intent register = UnityMessages.nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The captured register Intent starts a real RegisterActivity, so its fields can be filled
        // and submitted.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        screen.emailInput.setText("p1@example.com");
        screen.passwordInput.setText("pw");
        screen.confirmInput.setText("pw");
        screen.codeInput.setText("110101199003070000");
        screen.submitButton.performClick();
        // The check runs repeatedly, moving the main looper 100 ms each round, until the screen is
        // finishing; only then is the account read from AdBridge.
        assertTrue(UnityMessages.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen closes a second after its toast
            return screen.isFinishing();
        }));
        assertEquals("p1@example.com", AdBridge.sharedInstance().account);
    }

    @Test
    public void launchListLaunchesItsApps() throws Exception {
        activity.pullLaunchAppList("1001");
        assertEquals(UnityBridgeActivity.class.getName(), UnityMessages.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pushRegistersAtTheStartAndTellsUnityItIsOn() throws Exception {
        PushState push = new PushState();
        EventBus.getDefault().register(push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the start inits push after 3 s
        // Push registration answers asynchronously, so the test waits for event 3 before removing
        // the subscriber.
        UnityMessages.waitFor(() -> push.enabled != null);
        EventBus.getDefault().unregister(push);
        shadowOf(Looper.getMainLooper()).idle(); // EventBus hands the event on to the activity
        // The server's request log is the assertion message, so a failure shows what did arrive.
        assertTrue(server.requests.toString(), server.requests.toString().contains("POST /push/register"));
        assertEquals(Boolean.TRUE, push.enabled);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shownAdsReachTheStatisticsReporter() throws Exception {
        // plugins is private, so it is opened by reflection and the shipped list is changed in
        // place.
        java.lang.reflect.Field plugins = EventDispatcher.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        // the dispatcher's plug-in list is named under a hidden tag (see README): hand it the shipped Umeng one
        List<Object> list = (List<Object>) plugins.get(EventDispatcher.getInstance());
        UmengAnalyticsBridge umeng = new UmengAnalyticsBridge();
        list.add(umeng);
        // RECORDED is cleared so the single expected entry can only come from this openAd.
        MobclickAgent.RECORDED.clear();
        activity.openAd("banner");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge is removed right after the call so it does not keep receiving events in later
        // tests.
        list.remove(umeng);
        // One shown banner must yield exactly one recorded analytics event.
        assertEquals(MobclickAgent.RECORDED.toString(), 1, MobclickAgent.RECORDED.size());
    }

    /** What the push plug-in tells Unity (requestPushInfoCallUnity, event 3), whose text is hidden. */
    public static class PushState {
        /**
         * volatile because EventBus may set it on another thread while the test thread polls it.
         */
        volatile Boolean enabled;

        @Subscribe
        public void onEvent(SdkEvent event) {
            // Only code 3 is kept; its first argument must be a Boolean, or the cast throws.
            if (event.getCode() == 3) {
                enabled = (Boolean) event.getArgs()[0];
            }
        }
    }

    @Test
    public void surveyIsAPlugInOfItsOwnBesideTheQuestionnaire() throws Exception {
        QuestionEvents events = new QuestionEvents();
        EventBus.getDefault().register(events);
        new URL(server.url("/question/answer")).openStream().close(); // the questionnaire page answers, as guest
        activity.getSurveyWinConfig();
        unity.await("{\"state\":0,\"version\":1,\"url\":\"\\/survey.html\",\"show\":true}/survey/winConfig 0");
        activity.getVerForNet();
        unity.await("{\"state\":1,\"version\":1,\"url\":\"\\/question.html\",\"show\":false}/question/version 0");
        EventBus.getDefault().unregister(events);
        // The order matters: the survey answer (16) must arrive before the questionnaire answer
        // (13), matching the order of the two calls.
        assertEquals("[16, 13]", events.codes.toString()); // requestSurveyCallUnity, then requestQuestionCallUnity
        // The stored states match the state fields of the two answers: 0 for the survey and 1 for
        // the questionnaire.
        assertEquals(0, activity.getSurveyResState());
        assertEquals(1, activity.getQuestionResState());
    }

    /** The codes of the events that carry the questionnaire's (13) and the survey's (16) answers to Unity. */
    public static class QuestionEvents {
        /**
         * A CopyOnWriteArrayList lets events be added on a delivery thread while the test reads
         * the list.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(SdkEvent event) {
            if (event.getCode() == 13 || event.getCode() == 16) {
                codes.add(event.getCode());
            }
        }
    }
}
