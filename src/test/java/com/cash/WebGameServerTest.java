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
        unity.await("0{\"key\":\"ABC\",\"reward\":100}");
        activity.useCDKey("ABC");
        unity.await("2key already used");
    }

    @Test
    public void useCDKeyWithoutServerTakesTheErrorPath() throws Exception {
        activity.setGameSystemUrl("");
        activity.useCDKey("ABC");
        unity.await("-1no game server url");
    }

    @Test
    public void netCashGetUserInfoAnswersRequestNetCashInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.netCashGetUserInfo("name", "u7");
        unity.await(CashApi.GET_USER_INFO + "{\"api\":\"getUserInfo\",\"user\":\"u7\",\"coins\":0}0");
    }

    @Test
    public void getInviteInfoAnswersRequestInviteInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.getInviteInfo();
        unity.await(com.invite.InviteManager.INVITE_INFO + "{\"api\":\"\\/invite\\/info\"");
    }

    @Test
    public void pvpLoginAnswersRequestPvpInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.pvpLogin("open1", "nick", "");
        unity.await(com.lynspu.EventBridge.LOGIN + "{\"api\":\"\\/pvp\\/login\",\"user\":\"open1\"");
    }

    /** Waits until the stand-in server has had a request holding this text. */
    private void awaitRequest(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !server.requests.toString().contains(text); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests.toString(), server.requests.toString().contains(text));
    }

    @Test
    public void netCashCallsAnswerRequestNetCashInfoUnderTheirIds() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.netCashLogin();
        unity.await(CashApi.LOGIN + "{\"api\":\"login\"");
        activity.netCashWXLogin("token", "u1", "nick", "v");
        unity.await(CashApi.WX_LOGIN + "{\"api\":\"wxLogin\",\"user\":\"u1\"");
        activity.netCashBindWX("token", "u1", "nick", "v");
        unity.await(CashApi.BIND_WX + "{\"api\":\"bindWX\",\"user\":\"u1\"");
        activity.netCashBindAL("138");
        unity.await(CashApi.BIND_AL + "{\"api\":\"bindAL\",\"user\":\"138\"");
        activity.netCashEnterWallet();
        unity.await(CashApi.ENTER_WALLET + "{\"api\":\"enterWallet\"");
        activity.netCashAwardCoins(1);
        unity.await(CashApi.AWARD_COINS + "{\"api\":\"awardCoins\",\"user\":\"guest\",\"coins\":10}0");
        activity.netCashGetCoins();
        unity.await(CashApi.GET_COINS + "{\"api\":\"getCoins\",\"user\":\"guest\",\"coins\":10}0");
        activity.netCashQuickAward(1, "guest", 2);
        unity.await(CashApi.QUICK_AWARD + "{\"api\":\"quickAward\",\"user\":\"guest\",\"coins\":20}0");
        activity.netCashGetPiggly();
        unity.await(CashApi.GET_PIGGLY + "{\"api\":\"getPiggly\"");
        activity.netCashGetPigglyInfo();
        unity.await(CashApi.GET_PIGGLY_INFO + "{\"api\":\"getPigglyInfo\"");
        activity.netCashGetWithDrawConfig();
        unity.await(CashApi.GET_WITHDRAW_CONFIG + "{\"api\":\"getWithDrawConfig\"");
        activity.netCashWithdraw("guest", 1, 5f);
        unity.await(CashApi.WITHDRAW + "{\"api\":\"withdraw\",\"user\":\"guest\",\"coins\":15}0");
        activity.netCashWithDrawCoins("guest", 1, 5f);
        unity.await(CashApi.WITHDRAW_COINS + "{\"api\":\"withDrawCoins\",\"user\":\"guest\",\"coins\":10}0");
        activity.netCashLimitWithdraw("guest", 1, 5f);
        unity.await(CashApi.LIMIT_WITHDRAW + "{\"api\":\"limitWithdraw\",\"user\":\"guest\",\"coins\":5}0");
        activity.netCashCustomWithDraw("guest", 9f);
        unity.await(CashApi.CUSTOM_WITHDRAW + "not enough coins3");
        activity.netCashGetNewWithDraw("guest", "goods", 5f);
        unity.await(CashApi.GET_NEW_WITHDRAW + "{\"api\":\"getNewWithDraw\",\"user\":\"guest\",\"coins\":0}0");
        activity.netCashGetRequireWithDraw("cash", "goods", 0);
        unity.await(CashApi.GET_REQUIRE_WITHDRAW + "{\"api\":\"getRequireWithDraw\"");
        activity.netCashGetRecordRequire("all");
        unity.await(CashApi.GET_RECORD_REQUIRE + "{\"api\":\"getRecordRequire\"");
    }

    @Test
    public void cashConfigAndCashMoneyAnswerRequestCashInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.getCashConfig();
        unity.await("{\"api\":\"config\",\"user\":\"guest\",\"coins\":0}" + CashConfigLoader.LOAD_CONFIG + "0");
        activity.cashMoney(1, "order1", "goods", 1.5f, 0);
        unity.await("{\"api\":\"requestCash\",\"user\":\"guest\",\"coins\":0}" + CashConfigLoader.REQUEST_CASH + "0");
        awaitRequest("\"info\":\"order1\",\"sdkInfo\":\"goods\",\"cash\":1.5");
    }

    @Test
    public void inviteCallsAnswerRequestInviteInfoUnderTheirIds() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.inviteLogin();
        unity.await(com.invite.InviteManager.LOGIN + "{\"api\":\"\\/invite\\/login\"");
        activity.inviteBindWX("token", "open1", "nick", "v");
        unity.await(com.invite.InviteManager.BIND_WX + "{\"api\":\"\\/invite\\/bindWx\"");
        activity.getInviteDrawList(0, 10);
        unity.await(com.invite.InviteManager.DRAW_LIST + "{\"api\":\"\\/invite\\/drawList\"");
        activity.getInviteDevoteList(0, 10);
        unity.await(com.invite.InviteManager.DEVOTE_LIST + "{\"api\":\"\\/invite\\/devoteList\"");
        activity.inviteVisit();
        unity.await(com.invite.InviteManager.VISIT + "{\"api\":\"\\/invite\\/visit\"");
        activity.inviteShare();
        unity.await(com.invite.InviteManager.SHARE + "{\"api\":\"\\/invite\\/share\"");
        activity.invitePassReport(4);
        unity.await(com.invite.InviteManager.PASS_REPORT + "{\"api\":\"\\/invite\\/passReport\"");
        activity.inviteADReport(2);
        unity.await(com.invite.InviteManager.AD_REPORT + "{\"api\":\"\\/invite\\/adReport\"");
        activity.inviteGetRankInfo();
        unity.await(com.invite.InviteManager.RANK_INFO + "{\"api\":\"\\/invite\\/rank\"");
        activity.inviteWithDraw(3, 1.5f);
        unity.await(com.invite.InviteManager.WITHDRAW + "{\"api\":\"\\/invite\\/withDraw\"");
        awaitRequest("POST /invite/withDraw {\"money\":3,\"ratio\":1.5}");
    }

    @Test
    public void pvpCallsAnswerRequestPvpInfoUnderTheirIds() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.pvpBindWX("q1", "g1", "u1");
        unity.await(com.lynspu.EventBridge.BIND_WX + "{\"api\":\"\\/pvp\\/bindWX\",\"user\":\"q1\"");
        activity.pvpGameStart("v1");
        unity.await(com.lynspu.EventBridge.GAME_START + "{\"api\":\"\\/pvp\\/gameStart\"");
        activity.pvpReceiveAward("task1");
        unity.await(com.lynspu.EventBridge.RECEIVE_AWARD + "{\"api\":\"\\/pvp\\/receiveAward\"");
        activity.pvpTicketReport(1, 2);
        unity.await(com.lynspu.EventBridge.TICKET_REPORT + "{\"api\":\"\\/pvp\\/ticketReport\"");
        activity.pvpAdReport(1);
        unity.await(com.lynspu.EventBridge.AD_REPORT + "{\"api\":\"\\/pvp\\/adReport\"");
        activity.pvpWithDraw("5");
        unity.await(com.lynspu.EventBridge.WITHDRAW + "{\"api\":\"\\/pvp\\/withDraw\"");
        activity.pvpWithDrawList(0, 10);
        unity.await(com.lynspu.EventBridge.WITHDRAW_LIST + "{\"api\":\"\\/pvp\\/withDrawList\"");
    }

    @Test
    public void gameSystemBindQueryAndReportReachTheServer() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.gameSystemBind("token", "138", "1234", "icon", "nick", 1);
        awaitRequest("POST /game/bind {\"account\":\"token\",\"phone\":\"138\",\"authCode\":\"1234\"");
        HashMap<String, String> exts = new HashMap<>();
        exts.put("k", "v");
        activity.gameSystemReport("q1", 0, 3, 20, exts, "", "");
        awaitRequest("POST /game/report {\"opCode\":2001,\"type\":\"q1\",\"rid\":0,\"sid\":3,\"level\":20,\"opt\":\"{\\\"k\\\":\\\"v\\\"}\"");
        activity.gameSystemReport("q1", 0, 3, 20, "", "", "");
        awaitRequest("POST /game/report {\"requestId\":2001,\"appKey\":\"q1\"");
        activity.gameSystemQuery("q1");
        awaitRequest("POST /game/login {\"requestId\":1002,\"appKey\":\"q1\"");
        unity.await("\"");
    }

    @Test
    public void getDhmInfoAnswersRequestCDKeyInfo() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.getDhmInfo("scene1");
        unity.await("0{\"keys\":1}");
        awaitRequest("POST /cdkey/info {\"params\":\"scene1\"}");
    }

    @Test
    public void reportBalanceSendsTheDomainTypeAndUnityHearsTheAnswer() throws Exception {
        activity.setGameSystemUrl(server.url(""));
        activity.setDomainType(2);
        activity.reportBalance(5, 0);
        unity.await("{\"api\":\"reportBalance\",\"user\":\"guest\",\"coins\":0}" + CashConfigLoader.REPORT_BALANCE + "0");
        assertTrue(server.requests.toString(), server.requests.toString().contains("\"domain\":2"));
    }
}
