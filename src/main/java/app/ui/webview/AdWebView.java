/*
 * Frame layout holding one WebView that renders ad HTML with JavaScript enabled and exposes a
 * bridge object to the page's scripts. The constructor builds the WebView and adds it as a
 * full-size child. loadHtml installs a new bridge bound to the current listener and loads the
 * markup. Detaching from the window tears the WebView down. The listener has to be set before
 * loadHtml, because the bridge captures it when it is created.
 */
package app.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import shared.sdk.common.support.lib.template.web.AdTracker;
import shared.sdk.common.support.lib.template.web.TemplateJsBridge;

import text.codec.support.core.decode.StringCipher;
import text.codec.support.core.decode.StringDecoder;

public class AdWebView extends EventRecordFrameLayout {

    public WebView webView;

    /**
     * With any client set, link navigation stays inside this WebView instead of being handed to
     * another app.
     */
    public WebViewClient webViewClient = new WebViewClient() {
    };

    public AdTracker.TemplateAdActionListener adListener;

    public AdWebView(Context context) {
        super(context);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView(Context context) {
        // The WebView is given the application context rather than the passed one.
        webView = new WebView(context.getApplicationContext());
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // Saving passwords and file access are both switched off for the hosted page.
        webView.getSettings().setSavePassword(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
    }

    public void loadHtml(String html) {
        // Null or empty HTML does nothing, and whatever was loaded before stays in place.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // Drop previously registered JavaScript interfaces before adding the bridge
        webView.removeJavascriptInterface(StringCipher.decode(new byte[]{}, 50));
        webView.removeJavascriptInterface(StringCipher.decode(new byte[]{}, 119));
        webView.removeJavascriptInterface(StringCipher.decode(new byte[]{}, 239));

        // The bridge keeps the listener held at this moment, so a later listener change reaches
        // scripts only after the next loadHtml.
        TemplateJsBridge actionReceiver = new TemplateJsBridge(adListener);
        webView.addJavascriptInterface(actionReceiver, StringDecoder.decode(new byte[]{}, 163));
        // Passing a null base URL makes the page load with an about:blank origin, and the null
        // history URL adds no history entry.
        webView.loadDataWithBaseURL(null, html, StringDecoder.decode(new byte[]{}, 229),
                StringDecoder.decode(new byte[]{}, 208), null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is removed from this layout before it is destroyed.
        removeAllViews();
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            // Nulling the field makes the teardown run only once, even if the view is detached
            // again.
            webView = null;
        }
    }

    public void setTemplateUIControllerAdListener(AdTracker.TemplateAdActionListener adListener) {
        this.adListener = adListener;
    }
}
