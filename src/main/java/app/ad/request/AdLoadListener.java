/*
 * Receives load outcomes: a list of loaded ads, or an error describing the failure.
 */
package app.ad.request;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ads.core.error.ErrorInfo;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<BaseAdInfo> cacheList);
    void onAdError(ErrorInfo error);
}
