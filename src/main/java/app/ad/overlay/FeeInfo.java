/*
 * JavaScript bridge whose @JavascriptInterface methods can be called by page script once the
 * object is registered on a WebView. Each method only writes a debug log.
 */
package app.ad.overlay;

import android.webkit.JavascriptInterface;

import app.ad.util.AdLog;
import textcodec.runtime.core.impl.decode.StringDecoder;
import textcodec.runtime.core.impl.decode.StringDecoder2;

// JavaScript 回调接口，各回调仅记录日志
public class FeeInfo {

    @JavascriptInterface
    public void clickAppPermission() {
        AdLog.debug(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 195));
    }

    @JavascriptInterface
    public void clickAppPrivacy() {
        AdLog.debug(StringDecoder2.decode(new byte[]{}, 214), StringDecoder2.decode(new byte[]{}, 125));
    }

    @JavascriptInterface
    public void onClick(String url) {
        // The url argument is ignored, and only a fixed log entry is written.
        AdLog.debug(StringDecoder2.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 195));
    }

    @JavascriptInterface
    public void onClose() {
        AdLog.debug(StringDecoder.decode(new byte[]{}, 6), StringDecoder2.decode(new byte[]{}, 35));
    }

}
