/*
 * Handles the Android back key for an SdkWebView. On a back-key press, a view that is no longer
 * alive is finished. Otherwise the SDK's own history helper is tried first, and the embedded
 * WebView's navigation history is the fallback. Returning true consumes the key, while false
 * leaves it to the default handling. An installed hot patch can take over the whole call before
 * any of this runs.
 */
package com.xiaomi.gamecenter.sdk.web.webview;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class BackKeyListener implements View.OnKeyListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final SdkWebView webView;

    public BackKeyListener(SdkWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Hands the call to an installed hot patch, if any
        PatchProxyResult proxy = PatchProxy.
                a(new Object[]{v, new Integer(keyCode), event}, BackKeyListener.this,
                        changeQuickRedirect, false, 2019,
                        new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        // When a patch has handled the call, its boxed boolean is returned as is and none of the
        // logic below runs.
        if (proxy.a) {
            return (Boolean) proxy.b;
        } else if (event.getAction() == 0) {
            // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so only the press is acted
            // on; the matching release falls through to return false.
            if (keyCode == 4) {
                // A dead view is closed with a message and the key is consumed, so no navigation
                // is attempted on it.
                if (!SdkWebView.isAlive(webView)) {
                    Logger.e(XorCipher.xorDecode(new byte[]{}, 223));
                    webView.finishWithMessage(StringDecryptor.decrypt2(new byte[]{}, 186));
                    return true;
                } else {
                    Logger.e(StringDecryptor.decrypt2(new byte[]{}, 98),
                            XorCipher.xorDecode(new byte[]{}, 15));
                    Logger.e(StringDecryptor.decrypt2(new byte[]{}, 224));
                    // An empty or null URL from the history helper means it has nothing to go back
                    // to, so control moves on to the WebView's own history.
                    String backurl = webView.historyHelper.gobackHistory();
                    Logger.e(StringDecryptor.decrypt2(new byte[]{}, 6) + backurl);
                    if (!TextUtils.isEmpty(backurl)) {
                        webView.loadUrl(backurl);
                        return true;
                    }

                    // When neither history can go back, the method returns false and the host
                    // handles the key, for example by closing the screen.
                    if (webView.getWebView().canGoBack()) {
                        webView.getWebView().goBack();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
