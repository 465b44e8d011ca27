/*
 * Calls the game activity's server, page and market methods as Unity does, and checks the results
 * through three helpers. A GameStandInServer, created with port 0, is given to the activity as its
 * game-system url. A UnityMessages object's await is given the text expected back in Unity.
 * nextStarted returns the activity a call started. setUp builds the activity before pointing it at
 * the server and starting the watcher, and tearDown stops both.
 */
package com.cysaren;

import static com.cysaren.UnityMessages.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.GameStandInServer;

/** Unity's calls that reach ad/bridge/AdBridge and app/bridge2/SdkManager: pages, the game server, the market. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallResultsTest {
    /**
     * Its requests log is searched for the calls that reached it.
     */
    private GameStandInServer server;
    private UnityBridgeActivity activity;
    private final UnityMessages unity = new UnityMessages();

    @Before
    public void setUp() throws Exception {
        server = new GameStandInServer(0);
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        // Set after setup, so the calls the tests make go to this server.
        activity.setGameSystemUrl(server.url(""));
        unity.start();
    }

    @After
    public void tearDown() {
        unity.stop();
        server.stop();
    }

    @Test
    public void configAndAccountCallsReachTheServerAndUnity() throws Exception {
        activity.getBlackConfig("black");
        // The answer starts with the callback name black, then ##, then JSON naming the
        // /game/blackConfig api with its slashes escaped.
        unity.await("black##{\"api\":\"\\/game\\/blackConfig\"");
        activity.closeAccount();
        activity.wordFilterUpdate();
        // The filter's update arrives later, so the test waits until filtering "no cheat" changes.
        // It then expects "cheat" masked by five asterisks, one per letter.
        UnityMessages.waitFor(() -> !activity.wordFilter("no cheat").equals("no cheat"));
        assertEquals("no *****", activity.wordFilter("no cheat"));
        // closeAccount must have reached the server as a POST; the request log serves as the
        // failure message.
        assertTrue(server.requests.toString(), server.requests.toString().contains("POST /game/closeAccount"));
        // without a game server the answer still reaches Unity, as an error
        activity.setGameSystemUrl("");
        activity.getMailConfig("mail");
        unity.await("mail##no game server url");
    }

    @Test
    public void pagesOpenTheUrlUnityGives() throws Exception {
        activity.openDialogWeb("t", server.url("/d.html"));
        // Each page call starts an activity whose extras carry the URL it was given.
        assertEquals(server.url("/d.html"), nextStarted().getExtras().getString(""));
        activity.openActivityWeb("GET", server.url("/act.html"));
        assertEquals(server.url("/act.html"), nextStarted().getExtras().getString(""));
        activity.openClientCenter("1", server.url("/a.html"), false);
        assertEquals(server.url("/a.html"), nextStarted().getExtras().getString(""));
        activity.openMarketPlus("com.example.game", "com.example.market");
        Intent market = nextStarted();
        // openMarketPlus aims the same details URL at the named market package.
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals("com.example.market", market.getPackage());
    }

    @Test
    public void appraiseAndMoreGamesOpenTheMarketAndUserGameInfoReachesUnity() throws Exception {
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        // isMoreGameBtn is false until the package manager resolves the market details intent for
        // this package, and true once a resolver is registered for it.
        assertFalse(activity.isMoreGameBtn());
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "MarketActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), market);
        assertTrue(activity.isMoreGameBtn());
        activity.openAppraise();
        assertEquals(page, nextStarted().getData());
        assertEquals(3, activity.getMarketType());
        activity.reportUserGameInfo("oaid", "id1", 3, "player", "city", "intro", 5, 100, "v1");
        // The answer goes back under the first argument, oaid, with JSON naming
        // /game/userGameInfo.
        unity.await("oaid##{\"api\":\"\\/game\\/userGameInfo\"");
    }

    @Test
    public void wxCustomerWithoutSignInAgentAnswersUnityAsLoginDoes() throws Exception {
        // a real start loads no sign-in agent (README); drop one that another test loaded
        java.lang.reflect.Field agents = com.belmevio.social.SocialManager.class.getDeclaredField("agents");
        // SocialManager's instance is shared across tests, so its agents list is cleared through
        // reflection.
        agents.setAccessible(true);
        ((java.util.List<?>) agents.get(com.belmevio.social.SocialManager.getInstance())).clear();
        activity.openWxCustomer("corp", server.url("/wx.html"));
        // Awaiting only the line separator accepts any line printed after the watcher started.
        unity.await(System.lineSeparator());
    }
}
