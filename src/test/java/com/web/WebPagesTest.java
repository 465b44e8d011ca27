/*
 * Checks the screens opened by Unity's web calls: the WebGL game, a plain URL, the questionnaire
 * and the privacy pages. Each test gets a new local server and a started UnityBridgeActivity.
 * Calls that start a screen are checked through nextStarted, and the game and privacy screens are
 * then built from the very intents they were started with, so their WebViews, clients and JS
 * bridges can be driven directly.
 */
package com.web;

import static com.cysaren.UnityMessages.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cysaren.UnityBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sdk.bridge.SdkBridge;
import standin.GameStandInServer;

/** Web pages opened from Unity's calls, with pages of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private GameStandInServer server;
    private UnityBridgeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameStandInServer(0);
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openWebGLGameShowsTheGameAndItsJsBridgeReachesJava() throws Exception {
        String url = server.url("/game.html");
        activity.OpenWebGLGame(url);
        // nextStarted waits up to 5 s, running the main looper, and gives null if no start was
        // recorded.
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the screen reads the extras openWebGLGame put in.
        WebActivity game = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = game.findViewById(com.ss.jlycj.mi.R.id.en7);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        // a link or redirect of the game page is left to the WebView to load
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url("/a.html")));
        // an image of the page that fails to load brings up no error dialog
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A failed sub-resource request with a null error; comparing the latest dialog before and
        // after shows that none was added.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, subresource(url + "/a.png"), null);
        assertEquals(before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // the page's JS calls exitGame on the JS thread; the exit dialog comes up on the UI thread
        WebActivity.JsBridge bridge = (WebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("");
        // exitGame runs on its own thread and is joined, so the call has returned before the
        // looper runs what it queued for the UI thread.
        Thread js = new Thread(bridge::exitGame);
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The failure message carries the exit support flag and the latest dialog, to show why no
        // dialog is up.
        assertTrue("supportExit=" + SdkBridge.getInstance().isSupportExit() + " dialog=" + dialog, dialog != null && dialog.isShowing());
    }

    @Test
    public void openUrlOpensThePage() throws Exception {
        String url = server.url("/a.html");
        activity.openUrl(url);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void openQuestionnaireOpensTheQuestionnaireScreen() throws Exception {
        String url = server.url("/question.html");
        // The questionnaire is opened through SdkBridge, not the activity, and its URL is passed
        // on in the extra keyed "".
        SdkBridge.getInstance().openQuestionnaire(url);
        Intent intent = nextStarted();
        assertEquals(com.syririo.WebViewActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(""));
    }

    @Test
    public void openPrivacyPolicyAndUserAgreementOpenTheirPagesOnTheHiddenUrl() throws Exception {
        // Each nextStarted follows its own call, so the two intents keep the order of the calls.
        activity.openPrivacyPolicy();
        Intent privacy = nextStarted();
        activity.openUserAgreement();
        Intent agreement = nextStarted();
        assertEquals(com.braratra.WebViewActivity2.class.getName(), privacy.getComponent().getClassName());
        assertEquals(com.braratra.WebViewActivity2.class.getName(), agreement.getComponent().getClassName());
        // the page's url is hidden: the screen loads "" and the WebView shows its own error
        com.braratra.WebViewActivity2 page = Robolectric.buildActivity(com.braratra.WebViewActivity2.class, privacy).setup().get();
        WebView webView = page.findViewById(com.ss.jlycj.mi.R.id.fjo);
        assertEquals("", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        // an image of the page that fails to load leaves the page up
        shadowOf(webView).getWebViewClient().onReceivedError(webView, subresource(server.url("/a.png")), null);
        // The failure is in a sub-resource, and the view p97 must stay GONE after it.
        assertEquals(android.view.View.GONE, page.findViewById(com.ss.jlycj.mi.R.id.p97).getVisibility());
        // a download prompt closed with Back comes up again for the next download
        android.webkit.DownloadListener download = shadowOf(webView).getDownloadListener();
        // The arguments are URL, user agent, content disposition, MIME type and a length of 0.
        download.onDownloadStart(server.url("/a.apk"), "", "", "", 0);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // cancel is what Back does to a cancelable dialog, so the prompt is closed the way Back
        // closes it.
        prompt.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        download.onDownloadStart(server.url("/b.apk"), "", "", "", 0);
        // A new dialog object means the second download raised its own prompt instead of being
        // held back by the cancelled one.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != prompt);
    }

    /**
     * Builds a request that is not for the main frame, with no redirect or gesture, method GET and
     * empty headers, for the error callbacks above.
     */
    private static WebResourceRequest subresource(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }
}
