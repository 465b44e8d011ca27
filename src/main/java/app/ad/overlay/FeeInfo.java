package app.ad.overlay;

import android.webkit.JavascriptInterface;

import app.util.AppLog;
import textcodec.runtime.core.impl.decode.StringDecoder;
import textcodec.runtime.core.impl.decode.StringDecoder2;

// JavaScript 回调接口，各回调仅记录日志
public class FeeInfo {

    @JavascriptInterface
    public void clickAppPermission() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 195));
    }

    @JavascriptInterface
    public void clickAppPrivacy() {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 214), StringDecoder2.decode(new byte[]{}, 125));
    }

    @JavascriptInterface
    public void onClick(String url) {
        AppLog.debugChunked(StringDecoder2.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 195));
    }

    @JavascriptInterface
    public void onClose() {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 6), StringDecoder2.decode(new byte[]{}, 35));
    }

}
