/*
 * Checks UnityBridgeActivity's game-server calls against a GameStandInServer on a free port,
 * created with "ABC" as the key the CD-key tests redeem. UnityMessages captures what reaches Unity
 * between setUp and tearDown. Most tests point the game-system URL at the server, make a call, and
 * await the exact text Unity receives or read the server's request log. Empty URLs exercise the
 * error answers.
 */
package com.cash;

import static org.junit.Assert.assertTrue;

import com.cysaren.UnityBridgeActivity;
import com.cysaren.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.GameStandInServer;

/** The game-server jobs from Unity's side: each call reaches the stand-in server and Unity hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class WebGameServerTest {
    private GameStandInServer server;
    private UnityBridgeActivity activity;
    private final UnityMessages unity = new UnityMessages();

    @Before
    public void setUp() throws Exception {
        server = new GameStandInServer(0, "ABC");
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        unity.start();
    }

    @After
    public void tearDown() {
        unity.stop();
        server.stop();
    }

    @Test
    public void gameSystemLoginReachesTheServerAndUnityHearsIt() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.gameSystemLogin("g1", "u1", "nick", 3, 0, 10, 0, new HashMap<>(), "", "", "");
        // the answer reaches the activity's event(String); its hidden markers leave Unity one character of it
        unity.await("\"");
        assertTrue(server.requests.toString(), server.requests.toString().contains("POST /game/login"));
    }

    @Test
    public void useCDKeyRedeemsOnceThenUnityHearsTheRefusal() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.useCDKey("ABC");
        // The first redemption answers with 0 and the reward JSON; a second redemption of the same
        // key answers with 2 and the server's refusal text.
        unity.await("0{\"key\":\"ABC\",\"reward\":100}");
        activity.useCDKey("ABC");
        unity.await("2key already used");
    }

    @Test
    public void useCDKeyWithoutServerTakesTheErrorPath() throws Exception {
        activity.setGameSystemUrl("");
        activity.useCDKey("ABC");
        // With an empty URL, Unity hears -1 followed by the error text.
        unity.await("-1no game server url");
    }

    @Test
    public void netCashGetUserInfoAnswersRequestNetCashInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.netCashGetUserInfo("name", "u7");
        // The awaited text is CashApi.GET_USER_INFO, then the server's JSON for user u7 with 0
        // coins, then 0.
        unity.await(CashApi.GET_USER_INFO + "{\"api\":\"getUserInfo\",\"user\":\"u7\",\"coins\":0}0");
    }

    @Test
    public void getInviteInfoAnswersRequestInviteInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.getInviteInfo();
        // Only the start of the JSON is awaited, so extra fields in the server's reply do not
        // matter.
        unity.await(com.invite.InviteManager.INVITE_INFO + "{\"api\":\"\\/invite\\/info\"");
    }

    @Test
    public void pvpLoginAnswersRequestPvpInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.pvpLogin("open1", "nick", "");
        unity.await(com.lynspu.EventBridge.LOGIN + "{\"api\":\"\\/pvp\\/login\",\"user\":\"open1\"");
    }

    @Test
    public void gameSystemBindQueryAndReportReachTheServer() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        // Four calls are made here: a bind, a report with a map, a report with a string, and a
        // query.
        activity.gameSystemBind("token", "138", "1234", "icon", "nick", 1);
        HashMap<String, String> exts = new HashMap<>();
        exts.put("k", "v");
        activity.gameSystemReport("q1", 0, 3, 20, exts, "", "");
        activity.gameSystemReport("q1", 0, 3, 20, "", "", "");
        activity.gameSystemQuery("q1");
        // The calls are answered asynchronously, so the test waits until the log holds all four
        // requests before reading it.
        assertTrue(UnityMessages.waitFor(() -> server.requests.size() == 4));
        String requests = server.requests.toString();
        assertTrue(requests, requests.contains("POST /game/bind {\"account\":\"token\",\"phone\":\"138\",\"authCode\":\"1234\""));
        // The map form sends opCode 2001 with the extras serialised into the opt string, while the
        // string form sends requestId 2001 and appKey.
        assertTrue(requests, requests.contains("POST /game/report {\"opCode\":2001,\"type\":\"q1\",\"rid\":0,\"sid\":3,\"level\":20,\"opt\":\"{\\\"k\\\":\\\"v\\\"}\""));
        assertTrue(requests, requests.contains("POST /game/report {\"requestId\":2001,\"appKey\":\"q1\""));
        // gameSystemQuery posts to /game/login with requestId 1002.
        assertTrue(requests, requests.contains("POST /game/login {\"requestId\":1002,\"appKey\":\"q1\""));
        activity.setGameSystemUrl("");
        activity.gameSystemQuery("q1");
        unity.await("o"); // without a server the error, "no game server url", reaches Unity as its second character
    }

    @Test
    public void getDhmInfoAnswersRequestCDKeyInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.getDhmInfo("scene1");
        unity.await("0{\"keys\":1}");
        // The scene name is sent as the params field of the /cdkey/info body.
        assertTrue(server.requests.toString(), server.requests.toString().contains("POST /cdkey/info {\"params\":\"scene1\"}"));
    }

    @Test
    public void reportBalanceSendsTheDomainTypeAndUnityHearsTheAnswer() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.setDomainType(2);
        activity.reportBalance(5, 0);
        // Unity hears the server's JSON, then CashConfigLoader.REPORT_BALANCE, then 0.
        unity.await("{\"api\":\"reportBalance\",\"user\":\"guest\",\"coins\":0}" + CashConfigLoader.REPORT_BALANCE + "0");
        // The domain type set just before the call appears as "domain":2 in the request body.
        assertTrue(server.requests.toString(), server.requests.toString().contains("\"domain\":2"));
    }
}
