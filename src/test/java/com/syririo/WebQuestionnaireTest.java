/*
 * Starts the questionnaire screen with a page URL and checks that its WebView loads that URL with
 * mixed content in compatibility mode, and that the page's JS call showDescription marks the
 * shared ConfirmState as confirmed.
 */
package com.syririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.bridge.ConfirmState;

@RunWith(RobolectricTestRunner.class)
public class WebQuestionnaireTest {
    @Test
    public void questionnaireLoadsItsPageAndItsJsConfirms() {
        // The URL goes in the extra keyed "", the key the screen loads its page from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class).putExtra("", "http://127.0.0.1:1/q.html");
        WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
        WebView webView = page.findViewById(com.ss.jlycj.mi.R.id.hb_);
        assertEquals("http://127.0.0.1:1/q.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        ((WebViewActivity2.JsBridge) shadowOf(webView).getJavascriptInterface("")).showDescription("");
        // ConfirmState is shared, so this reads the flag the JS bridge call just set.
        assertTrue(ConfirmState.getInstance().isConfirmed());
    }
}
