/*
 * Extends the landing page's JavaScript callee so that, when a page starts a download, a
 * JSON-based copy of the ad info stamped with the start time goes to PopupManager as pending info.
 */
package adsdk.common.internal.core.impl.view.web;

import android.content.Context;
import android.webkit.WebView;

import com.miui.zeus.landingpage.sdk.js.LPJsCallee;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.cache.PopupManager;

public class AdJsCallee extends LPJsCallee {

    public BaseAdInfo adInfo;

    public AdJsCallee(Context context, WebView webView, BaseAdInfo adInfo) {
        super(context, webView);
        this.adInfo = adInfo;
    }

    @Override
    public void downloadStart(String url) {
        super.downloadStart(url);
        // Stamping a copy leaves the shared adInfo field unchanged; a null adInfo gives null,
        // which is still passed on.
        BaseAdInfo adInfo = copyAdInfo(this.adInfo);
        if (null != adInfo) {
            adInfo.setDownloadStartTime(System.currentTimeMillis());
        }
        PopupManager.getInstance().addPendingInfo(adInfo);
    }

    public final BaseAdInfo copyAdInfo(BaseAdInfo adInfo) {
        if (null == adInfo) {
            return null;
        }
        return adInfo.cloneByJson();
    }

}
