/*
 * Receives interaction events from one shown template ad and turns them into reports on its
 * AdInfo. Clicks report a click, and a show is passed to AdEventBus. Render failures and SDK
 * errors become show errors, with the error code and message when there is one. A dismissal is
 * posted to the main thread through DismissRunnable; the loader argument to the constructor is not
 * kept.
 */
package ad.template.loader;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ads.session.AdInfo;
import app.ad.report.AdEventBus;
import app.crypto.strings.StringDecoder2;
import app.util.LogUtils;
import app.util.MainThreadRunner;

public class TemplateInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {
    /**
     * Read by DismissRunnable to release and report the same ad.
     */
    public final AdInfo adInfo;

    public TemplateInteractionListener(TemplateAdLoader templateAdLoader,final AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void onAdClicked() {
        LogUtils.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 195), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 153));
        adInfo.reportClick();
    }

    @Override
    public void onAdDismissed() {
        LogUtils.info(
                StringDecoder2.XorCipher.xorDecode(new byte[]{}, 119),
                StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 210));

        // Release and dismiss reporting run on the main thread rather than in this SDK callback.
        MainThreadRunner.runOnMainThread( new DismissRunnable(this));
    }

    @Override
    public void onAdLoaded() {
        // Only logs; the loader has already reported the load when the ad list arrived.
        LogUtils.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 195), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 169));
    }


    @Override
    public void onAdRenderFailed() {
        LogUtils.error(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 59),
                StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 82));
        // No SDK error object is available here, so the code and detail fields are left empty.
        adInfo.reportShowError(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 7),
                StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 169), "", "");
    }

    @Override
    public void onAdShow() {
        LogUtils.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 160), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 164));
        // A shown ad is reported through AdEventBus rather than by a method on AdInfo.
        AdEventBus.AdReporter.reportAdInfo(adInfo);
    }

    @Override
    public void onError(MMAdError adError) {
        String errorStr = StringDecoder2.XorCipher.xorDecode(new byte[]{}, 95) + adError.errorCode +
                StringDecoder2.XorCipher.xorDecode(new byte[]{}, 204) + adError.externalErrorCode + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 35) + adError.errorMessage;
        LogUtils.error(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 116), errorStr);
        // Uses the same field layout as a load error: the error code third, then the external code
        // and message joined fourth.
        adInfo.reportShowError(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 226), "", String.valueOf(adError.errorCode),
                StringDecoder2.XorCipher.xorDecode(new byte[]{}, 245) + adError.externalErrorCode + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 188)+ adError.errorMessage);
    }
}
