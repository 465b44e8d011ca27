package com.cash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysaren.UnityBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import standin.GameStandInServer;

/** The game-server jobs from Unity's side: each call reaches the stand-in server and Unity hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class WebGameServerTest {
    private GameStandInServer server;
    private UnityBridgeActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        server = new GameStandInServer(0, "ABC");
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        server.stop();
    }

    /** Waits until Unity has been sent the message (UnitySendMessage with empty, hidden object/method names). */
    private void awaitUnity(String message) throws InterruptedException {
        for (int i = 0; i < 100 && !out.toString().contains("UnitySendMessage   " + message); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage   " + message));
    }

    @Test
    public void gameSystemLoginReachesTheServerAndUnityHearsIt() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.gameSystemLogin("g1", "u1", "nick", 3, 0, 10, 0, new HashMap<>(), "", "", "");
        // the answer reaches the activity's event(String); its hidden markers leave Unity one character of it
        awaitUnity("\"");
        assertTrue(server.requests.toString(), server.requests.toString().contains("POST /game/login"));
    }

    @Test
    public void useCDKeyRedeemsOnceThenUnityHearsTheRefusal() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.useCDKey("ABC");
        awaitUnity("0{\"key\":\"ABC\",\"reward\":100}");
        activity.useCDKey("ABC");
        awaitUnity("2key already used");
    }

    @Test
    public void useCDKeyWithoutServerTakesTheErrorPath() throws Exception {
        activity.setGameSystemUrl("");
        activity.useCDKey("ABC");
        awaitUnity("-1no game server url");
    }

    @Test
    public void netCashGetUserInfoAnswersRequestNetCashInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.netCashGetUserInfo("name", "u7");
        awaitUnity(CashApi.GET_USER_INFO + "{\"api\":\"getUserInfo\",\"user\":\"u7\",\"coins\":0}0");
    }

    @Test
    public void getInviteInfoAnswersRequestInviteInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.getInviteInfo();
        awaitUnity(com.invite.InviteManager.INVITE_INFO + "{\"api\":\"\\/invite\\/info\"");
    }

    @Test
    public void pvpLoginAnswersRequestPvpInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.pvpLogin("open1", "nick", "");
        awaitUnity(com.lynspu.EventBridge.LOGIN + "{\"api\":\"\\/pvp\\/login\",\"user\":\"open1\"");
    }

    @Test
    public void reportBalanceSendsTheDomainTypeAndUnityHearsTheAnswer() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.setDomainType(2);
        activity.reportBalance(5, 0);
        awaitUnity("{\"api\":\"reportBalance\",\"user\":\"guest\",\"coins\":0}" + CashConfigLoader.REPORT_BALANCE + "0");
        assertTrue(server.requests.toString(), server.requests.toString().contains("\"domain\":2"));
    }
}
