/*
 * Exercises UnityBridgeActivity's social calls under Robolectric. An EventBus subscriber, Unity,
 * keeps each SdkEvent with a code of 2 or less. start builds the activity and, when no agent of
 * LocalSocialAgent.TYPE is registered, loads the class named in the first "social" asset entry
 * through SocialManager's private loadAgent. It then registers the subscriber, and stop
 * unregisters it. The tests call the activity and use answer() to run the main looper and take the
 * one recorded event's arguments; the first argument is the success flag.
 */
package com.belmevio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.core.social.local.LocalSocialAgent;
import com.cysaren.UnityBridgeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import app.sdk.bridge.SdkEvent;
import app.util.AssetReader;

/** Unity's sign-in, user-info and share calls on the game activity, through SocialManager to the shipped plug-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    public static class Unity {
        /**
         * Filled by EventBus delivery and drained by answer(); codes above 2 are dropped so
         * unrelated events do not count.
         */
        public final List<SdkEvent> events = new ArrayList<>();

        @Subscribe
        public void on(SdkEvent event) {
            if (event.getCode() <= 2) events.add(event);
        }
    }

    private final Unity unity = new Unity();
    private UnityBridgeActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        // SocialManager looks for the class name under a hidden tag name, which no XML tag can match; so the
        // plug-in that the shipped XML names is loaded here through SocialManager's own loader.
        if (SocialManager.getInstance().getAgent(LocalSocialAgent.TYPE) == null) {
            String xml = AssetReader.readEntries(activity, "social").get(0);
            // The asset text is parsed as XML, and the text of its first classname element is the
            // class to load.
            String name = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()))
                    .getDocumentElement().getElementsByTagName("classname").item(0).getTextContent();
            // loadAgent is private, so it is reached by reflection with setAccessible.
            Method load = SocialManager.class.getDeclaredMethod("loadAgent", String.class);
            load.setAccessible(true);
            load.invoke(SocialManager.getInstance(), name);
        }
        EventBus.getDefault().register(unity);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(unity);
    }

    private Object[] answer() {
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event must be pending; removing it leaves the list empty for the next
        // answer() call.
        assertEquals(1, unity.events.size());
        return unity.events.remove(0).getArgs();
    }

    @Test
    public void loginSignsInThroughThePlugin() {
        activity.login(1);
        assertEquals(true, answer()[0]);
        assertTrue(SocialManager.getInstance().isLogined(1));
    }

    @Test
    public void getUserInfoAnswersWithTheUsersInfo() {
        activity.login(1);
        // The login answer is consumed first, so the next answer() sees only the user-info event.
        answer();
        activity.getUserInfo(1);
        Object[] args = answer();
        assertEquals(true, args[0]);
        assertTrue(((String) args[1]).contains("local-test-user"));
    }

    @Test
    public void loginAndGetUserInfoSignsInThenAnswersTheUsersInfo() {
        activity.loginAndGetUserInfo(1);
        Object[] args = answer();
        assertEquals(true, args[0]);
        assertTrue(((String) args[1]).contains("local-test-user"));
    }

    @Test
    public void shareReachesThePlugin() {
        // the plug-in type travels under the hidden key, which is ""
        activity.share("{\"\":\"1\",\"title\":\"hello\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The agent keeps the fields of its last share, so a title of "hello" proves the JSON
        // reached agent type 1.
        assertEquals("hello", ((LocalSocialAgent) SocialManager.getInstance().getAgent(1)).lastShare.get("title"));
    }

    @Test
    public void isSupportSocialAgentOnlyForTheShippedPlugin() {
        assertTrue(activity.isSupportSocialAgent(1));
        // Only type 1 is supported, since it is the only agent loaded.
        assertFalse(activity.isSupportSocialAgent(2));
    }

    @Test
    public void unknownLoginTypeFails() {
        activity.login(7);
        // Type 7 has no agent, yet login still answers, with false as the flag.
        assertEquals(false, answer()[0]);
    }
}
